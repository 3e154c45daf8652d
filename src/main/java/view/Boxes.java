package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/* This class contains static methods for creating Box containers
 * which are then added to Views
 */
public class Boxes {


    // build the title box with the Q button and add the ActionListener
    // to the Q button
    //
    public static Box makeTitleBox( JLabel title, JButton qm, 
                                           ActionListener actListener) {
    	// Passing null as reduceBtn skips the extra button and its spacer.
    	return makeTitleBox(title, qm, null, actListener); 
    }

    public static Box makeTitleBox( JLabel title,  
    		                        JButton qm, JButton reduceBtn, 
    		                        ActionListener actListener) {

    	// The Q button is restyled to an icon with no border or filled background, so only the
    	// image is visible.
    	qm.setIcon(ImageIconMaker.IMG_Q_MARK);
    	qm.setBorder(Borders.EMPTY);
    	qm.setContentAreaFilled(false); 
    	qm.addActionListener( actListener );

    	Box box = Box.createHorizontalBox();  
    	box.add(title);

    	box.add( Box.createHorizontalGlue() );
    	box.add(qm);
    	if (reduceBtn != null) {
    		box.add( Boxes.cra(20, 5) );
    		box.add(reduceBtn);
    	}
    	// Right inset of 30 keeps the Q button away from the panel edge.
    	box.setBorder( new EmptyBorder( 0, 10, 0, 30) ); 
    	return box;
    }

    public static final Component cra(int w, int h) {
    	return Box.createRigidArea(new Dimension(w, h));
    }

    //-------------------------------------------------------------------------
    public static Box makeEncButtons_in_Box(ActionListener pnl ) {
    	final JButton enc = new JButton ("<html><div style='padding:4pt 4pt'>Encrypt");
    	enc.setActionCommand("Encrypt"); 

    	final JButton dec = new JButton ("<html><div style='padding:4pt 4pt'>Decrypt");
    	dec.setActionCommand("Decrypt");

    	enc.setBackground( Color.black );
    	enc.setForeground( Color.yellow ); 

    	enc.addActionListener(pnl);
    	dec.addActionListener(pnl); 
    	return Boxes.makeButtonBox("", enc, dec);
    }

    /**
     * Defaults the title to sit above the top border line.
     */
    public static final Box makeButtonBox(String bordTitle, JComponent...jComp) {
    	return makeButtonBox(bordTitle, TitledBorder.ABOVE_TOP, jComp);
    }

    public static final Box makeButtonBox(String bordTitle, int titlePosition, JComponent...jComp) {
    	final Border outside =  BorderFactory.createLoweredBevelBorder();
    	return makeButtonBox(bordTitle, outside, titlePosition, jComp);
    }

    public static final Box makeButtonBox(String bordTitle, Border outsideBorder, int titlePosition, JComponent...jComp) {

    	final Box boxh = Box.createHorizontalBox();

    	boxh.add(Boxes.cra(25, 5));  // adds specified horiz & vert space

    	// Every component except the last is followed by a 50-pixel gap; with no components
    	// jComp.length-1 is -1 and the next line throws, so at least one is required.
    	for (int i=0; i<jComp.length-1; i++) { 
    		boxh.add( jComp[i] );
    		boxh.add(Boxes.cra(50, 5)); 
    	}
    	// the last component gets no 50-wide gap after it
    	boxh.add( jComp[jComp.length-1]);  
    	boxh.add(Boxes.cra(25, 5));

    	// Titles longer than one character get a space on each side so the border line does not
    	// touch the text; an empty title stays empty.
    	if ( bordTitle.length() > 1 )
    		bordTitle = new StringBuilder().append(" ").append(bordTitle).append(" ").toString();

    	// CompoundBorder applies both border styles using the outside border for
    	// the optional String bordTitle and the rest of the box is occupied
    	// by the EmptyBorder. The ctor params (8,15,8,15) insert top, left,
    	// bottom and right space.
    	//
    	final Border aBorder = new CompoundBorder( outsideBorder,
                             			new EmptyBorder(8, 15, 8, 15));
    	final TitledBorder titledBorderForButton = new TitledBorder( aBorder, bordTitle,
     		                                             TitledBorder.CENTER, titlePosition); 
    	boxh.setBorder(titledBorderForButton);
    	return boxh;
    }
}
