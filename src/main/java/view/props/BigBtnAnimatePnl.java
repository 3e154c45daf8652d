/*
 * Panel that places a fixed-size transparent button above a caption, built on the inherited
 * two-image wipe behaviour. The override of getComponentPt reports the button's location to the
 * superclass. setWipeImage_Start starts a wipe toward whichever image is not currently shown, then
 * recolors the caption to match the image that results.
 */
package view.props;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import view.Fonts;

/**
 * Panel with a wiping image button and a label below it.
 */
@SuppressWarnings("serial")
public class BigBtnAnimatePnl extends WipeCompPnl   {

	JButton btn;
	final JLabel pnlLbl;
	public JButton getBtn() {return btn;}

	public boolean isOn() {
		return isImg1_on();
	}

	/** 
	 * Shows the label only while the first image is on.
	 */
	public void startAnim() {

		pnlLbl.setVisible( isImg1_on() );
	}

	@Override
	Point getComponentPt(){ return this.btn.getLocation(); }
	
	public void setWipeImage_Start() {
		
		// Targets the image that is not currently on: if the first image is on, b is false.
		final boolean b = !isImg1_on();
		setWipe_GoingToAndStart( b, true );
		// The color is set after pending events have run, so that it reads the image state after
		// the wipe has started: black when the first image is on, gray otherwise.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() { 
				pnlLbl.setForeground(Color.gray);
				if ( isImg1_on() )  pnlLbl.setForeground(Color.black);
			}});
	}

	public BigBtnAnimatePnl( final BufferedImage b1, final BufferedImage b2, final String lblText, 
			final ActionListener actLstnr, boolean begImg) {
		this( b1, b2, lblText, actLstnr);
		// When begImg is true, a wipe starts right away once the panel has been built.
		if (begImg) {
			setWipeImage_Start(); // set up for operator click
		}
	}
	
	public BigBtnAnimatePnl( final BufferedImage b1, final BufferedImage b2, final String lblText, 
			final ActionListener actLstnr) {
		
		super( b1, b2 );

		// The label must exist before setBtn_and_Layout runs, because that method adds it to the
		// panel.
		pnlLbl = makeLbl(lblText);
		setBtn_and_Layout(actLstnr);

	}

	private static final JLabel makeLbl(final String text)   {

		final JLabel lbl = new JLabel(text);
		lbl.setFont(Fonts.F_ARIAL_14B);
		lbl.setAlignmentX(CENTER_ALIGNMENT);
		return lbl;
	}

	private void setBtn_and_Layout(final ActionListener actListener) {
		
		btn = new JButton();
		
		// Equal minimum, preferred and maximum sizes taken from the inherited image dimensions
		// stop BoxLayout from stretching the button.
		final Dimension d = new Dimension(_width, _height);
		btn.setMinimumSize(d);
		btn.setPreferredSize(d);
		btn.setMaximumSize(d);

		btn.addActionListener(actListener);
		// With no content fill, whatever the panel paints behind the button shows through it.
		btn.setContentAreaFilled(false);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		add(btn);
		add(pnlLbl);
		for (final Component c : getComponents()) {
			((JComponent) c).setAlignmentX(CENTER_ALIGNMENT);
		}
	}

}
