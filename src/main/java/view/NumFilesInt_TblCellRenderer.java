/*
 * Renders Integer cells with MyIntLbl's count label, ignoring selection and focus, so each call
 * returns a newly built right-aligned label.
 */
package view;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

final class NumFilesInt_TblCellRenderer extends MyIntLbl implements TableCellRenderer {

  @Override
  public Component getTableCellRendererComponent(
      JTable table,
      Object value,
      boolean isSelected,
      boolean hasFocus,
      int row,
      int column) {
   

    return setUpNumFileZipLbl((Integer)value);
  }
}
