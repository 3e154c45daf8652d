/*
 * Makes a right-aligned label for a count, formatted with grouping separators and two trailing
 * spaces; for example, 1234 becomes "1,234  ".
 */
package view;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

class MyIntLbl {
  
  protected static JLabel setUpNumFileZipLbl(Integer value) {
    final JLabel lbl = new JLabel();
    lbl.setForeground(Color.black);
    lbl.setOpaque(false);
    lbl.setFont(Fonts.F_ARIAL_12);
    lbl.setHorizontalAlignment(SwingConstants.RIGHT);
    lbl.setText(String.format("%,d  ", value));
    // A count of exactly one is drawn in a smaller font and in gray.
    if (value == 1) {
      lbl.setFont(Fonts.F_ARIAL_10);
      lbl.setForeground(Color.gray);
    }
    return lbl;
  }
}
