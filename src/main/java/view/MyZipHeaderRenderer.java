/*
 * Draws each header cell as a new centered label on a peach background, with text taken from
 * Dec_EncFileNames_TblMdl.columnNames at that column index. Column 1 also shows a small info icon,
 * and column 2 is left-aligned.
 */
package view;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

import model.zip.Dec_EncFileNames_TblMdl;

import view.props.PropDisplayer;

class MyZipHeaderRenderer extends JLabel implements TableCellRenderer {

  private static final ImageIcon infoIcon = ImageIconMaker.makeImageIcon( "infoIconShadow.png", 15, 15 );
  
 
  public Component getTableCellRendererComponent(JTable table,
        Object value, boolean isSelected, boolean hasFocus, int row, int column) {

    // A fresh label is built on each call instead of reusing this JLabel, so no settings carry
    // over from one column to the next.
    JLabel label = new JLabel();

    label.setText(Dec_EncFileNames_TblMdl.columnNames[column]);
    label.setHorizontalAlignment(JLabel.CENTER);
    label.setFont( Fonts.F_ARIAL_14.deriveFont(13f));

    label.setBorder( new EmptyBorder(4, 4, 4, 4));
    label.setOpaque(true);
    label.setBackground( PropDisplayer.PEACH_COLOR);

    if (1 == column) {
      label.setIcon( infoIcon);
    } else  if (2 == column) {
      label.setHorizontalAlignment(SwingConstants.LEFT);
    }
    return label;
  }

}
