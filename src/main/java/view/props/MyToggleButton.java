package view.props;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JToggleButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import view.Borders;
import view.Fonts;

/**
 * This is a JToggleButton with a very specific look. It knows about a one other
 * toggle button. If this button is pushed, the other button is turned off and given
 * new font, background, and foreground colors. 
 */
@SuppressWarnings("serial")
public class MyToggleButton extends JToggleButton implements MouseListener {
	
	private MyToggleButton _other;
	
	static Color peach = PropDisplayer.PEACH_COLOR;
	static  Color selB = Color.white, selF = Color.black;
	static  Color back = Color.darkGray, fore = Color.lightGray;
	
	public static final Border loweredB  = new BevelBorder(BevelBorder.LOWERED, peach, peach, 
			peach.darker(), peach.darker()); 
	/**
	 * Three lowered peach bevels inside a gray line give the selected button its sunken look.
	 */
	public static final Border OnB  = new CompoundBorder(Borders.BRD_LINE_GRAY, 
			new CompoundBorder(loweredB, 
				new CompoundBorder(loweredB,  
					new CompoundBorder(loweredB, new EmptyBorder(5, 20, 5, 20)))));
		
	public static final Border raisedB = new BevelBorder(BevelBorder.RAISED, peach, peach, 
			peach.darker(), peach.darker()); 
	/**
	 * Two raised bevels give the unselected look; less horizontal padding than OnB.
	 */
	public static final Border NrmlB = new CompoundBorder( raisedB, 
			new CompoundBorder( raisedB, new EmptyBorder(5, 15, 5, 15) ));
	
	public MyToggleButton() {
		this("");
	}
	public MyToggleButton( String lbl ) {
		super( lbl );
		addMouseListener( this );
	}
	
	/**
	 * Gives this button the selected look and the other button the normal look.
	 */
	public void setSelectFontColorBorder(boolean b) {
		
		// This button always gets the selected look, even when b is false; only the selection
		// state follows b.
		this.setSelected(b);
		this.setFont(Fonts.F_ARIAL_16B);	
		this.setForeground(selF);
		this.setBackground(selB);
		this.setBorder(OnB);
		
		// With no partner set, only this button changes.
		if( _other == null) return;
		
		// The partner gets the opposite selection state, so the pair acts as two exclusive
		// choices.
		_other.setSelected(!b);
		_other.setFont(Fonts.F_ARIAL_14);	
		_other.setForeground(fore);
		_other.setBackground(back);
		_other.setBorder(NrmlB);
	}
	
	public MyToggleButton getOther() {
		return _other;
	}
	
	public void setOther(MyToggleButton b) {
		this._other = b;
	}
	
	@Override public void mouseClicked(MouseEvent e) { }  
	@Override public void mousePressed(MouseEvent e) { }  
	@Override public void mouseReleased(MouseEvent e) { }  
    
	/**
     * Highlights an unselected button while the mouse is over it.
     */
	@Override 
	public void mouseEntered(MouseEvent e) { 

		MyToggleButton btn = (MyToggleButton) e.getSource();
		// A selected button keeps its look; hover colors apply only to unselected buttons.
		if (btn.isSelected()) return;
		
		setForeground( Color.black );
		setBackground( peach );
		repaint();
	} 
    
	@Override 
	public void mouseExited(MouseEvent e) { 
		
		MyToggleButton btn = (MyToggleButton) e.getSource();
		// Same check as on entry, so the normal colors are restored only on an unselected button.
		if (btn.isSelected()) return;
		setForeground( fore );
		setBackground( back );
		repaint();
	} 
}
