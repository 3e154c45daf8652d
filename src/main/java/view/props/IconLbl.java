/*
 * Groups an image button without border or fill, a peach caption label and a white second label
 * for callers that place them side by side.
 */
package view.props;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JLabel;

import view.Fonts;
import view.ImageIconMaker;

/**
 * An icon button together with a caption label and a second label.
 */
class IconLbl {
	
	final JLabel lbl;
	final JLabel _lbl2;
	final JButton btn;
	
	public JButton getBtn() {return btn;}
	public JLabel getL() {return lbl;}
	public JLabel getL2() {return this._lbl2;}
	
	IconLbl(final String imagePath, final String lblText, final String lbl2Text) {
		// A space is added after each slash in the second text so that long paths have break
		// points.
		this(imagePath, lblText, new JLabel(lbl2Text.replaceAll("/","/ ")));
	} 
		
	IconLbl(final String imagePath, final String lblText, final JLabel lbl2, final int... wh) {
		lbl = new JLabel(lblText);
		
		lbl.setFont(Fonts.F_ARIAL_12);
		// 0 is the value of SwingConstants.CENTER.
		lbl.setVerticalAlignment(0);
		lbl.setAlignmentY(Component.CENTER_ALIGNMENT);
		_lbl2 = lbl2;
		_lbl2.setFont(Fonts.F_ARIAL_16); 
		lbl.setForeground(PropDisplayer.PEACH_COLOR);
		_lbl2.setForeground(Color.white);
		
		// The icon is 41 by 35 unless exactly two sizes are passed. With no extra arguments the
		// array is empty and the defaults stay, while wh of {30, 20} gives a 30 by 20 icon.
		int w = 41, h = 35;
		if ( wh  != null  &&  wh.length == 2) {
			w = wh[0]; h = wh[1];
		}
		btn = new JButton( ImageIconMaker.makeImageIcon(imagePath, w, h));
		btn.setContentAreaFilled(false);
		btn.setBorder(null);
		btn.setAlignmentY(Component.CENTER_ALIGNMENT);
	 }
}
