/*
 * Renders an integer table cell as a size in megabytes, using the label prepared by the inherited
 * setup method and replacing the text only when the value is exactly 1.
 */
package view;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

@SuppressWarnings("serial")
final class ZipSizeInt_TblCellRenderer extends MyIntLbl implements TableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		final Integer size_in_Megs = (Integer) value;
		final JLabel lbl = setUpNumFileZipLbl( size_in_Megs );
		
		// a size of 1 MB is shown as "< 1"
		if (size_in_Megs == 1) { lbl.setText("< 1 "); }
		return lbl;
	}
}
