/*
 * Shared static helpers for the letter-grid views and control borders. One method turns any list
 * of values into a row of centered, non-editable text fields. Another lays three such lists (clear
 * letters, shift numbers, encrypted letters) into a 3-row grid under a centered title. A third
 * builds the standard titled, beveled and padded border for control groups.
 */
package view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public final class Common {

	/**
	 * 27 entries: the letters A through Z followed by a space.
	 */
	final static String[]LETTERS= { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
		"N", "O", "P", "Q","R", "S", "T", "U", "V", "W","X", "Y", "Z", " " };

	/**
	 * Create alphabet panel
	 * @param cl clear text
	 * @param shift position number border titled
	 * @param enc encrypted value
	 * @return the alphabet panel
	 */
	static JPanel makeAlphabetPnl (List<JTextField> cl, List<JTextField> shift, List<JTextField> enc ) {

		// With 3 rows fixed, GridLayout derives the column count from the component total. Three
		// lists of 26 fields give 26 columns, one letter position per column.
		final JPanel pnl = new JPanel(new GridLayout(3,26,0,0));		
		for (final JTextField tf : cl)    pnl.add(tf);
		for (final JTextField tf : shift) pnl.add(tf);
		for (final JTextField tf : enc)   pnl.add(tf);

		pnl.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(Borders.EMPTY,
				"Clear Letter  + Number  =  Encrypted Letter", TitledBorder.CENTER, 
				TitledBorder.BELOW_TOP, Fonts.F_ARIAL_12), 
				BorderFactory.createEmptyBorder(5,5,5,5)));

		pnl.setPreferredSize(new Dimension (600, 125));
		pnl.setMaximumSize  (new Dimension (800, 125));

		return pnl;
	}// makeAlphabetPnl

	/**
	 * Uses the 12-point font variant.
	 */
	static ArrayList<JTextField> list_TextFlds (final List<? extends Object> lstChar, final Color bcolor, 
			final Color fcolor) {
		return list_TextFlds (lstChar, bcolor, fcolor, 12);
	}

	static ArrayList<JTextField> list_TextFlds (final List<? extends Object> lstChar, final Color bcolor, 
			final Color fcolor, final int fontSize) {

		final ArrayList<JTextField> lst = new ArrayList<JTextField>();
		for(final Object c : lstChar) {
			// Each element's string form becomes the field text, with 2 columns of width.
			final JTextField jtf = new JTextField(c + "", 2);
			jtf.setEditable(false);
			jtf.setBackground(bcolor);
			jtf.setForeground(fcolor);
			jtf.setHorizontalAlignment(JTextField.CENTER);
			jtf.setAlignmentX(JTextField.CENTER_ALIGNMENT);

			// Only 12 selects Fonts.F_ARIAL_12. Any other value gives plain Arial 10 with a thin
			// empty border, so fontSize does not set the size directly.
			if (fontSize == 12) { jtf.setFont(Fonts.F_ARIAL_12); }
			else {
				jtf.setFont(new Font ("Arial", Font.PLAIN, 10));
				jtf.setBorder(BorderFactory.createEmptyBorder(1,0,1,0));
			}

			lst.add(jtf);
		}
		return lst;
	}

	/**
	 * PRIVATE empty borders for title configuration - only needed here 
	 */
	private final static Border emptyOutter =  BorderFactory.createEmptyBorder(0, 30, 0, 30);
	private final static Border emptyInner =  BorderFactory.createEmptyBorder(13, 10, 10, 0);

	/** 
	 * To standardize all the borders for the GUI elements
	 */
	final static Border makeControlBorder (final String title) {

		// Layers, from outside in: 30-pixel side padding, a raised bevel with the centered bold
		// title, and inner padding of 13 pixels on top and 10 on the left and bottom.
		final Border bTitle = BorderFactory.createTitledBorder(new BevelBorder(BevelBorder.RAISED), 
				title, TitledBorder.CENTER, TitledBorder.TOP, Fonts.F_ARIAL_14B, Color.BLACK);
		final Border bOutter = BorderFactory.createCompoundBorder(emptyOutter, bTitle);

		return BorderFactory.createCompoundBorder (bOutter, emptyInner);
	}

} //Common
