/*
 * Renders Long table cells in millions. A shared DefaultTableCellRenderer supplies a label
 * carrying the table's usual styling, and this class then overrides its color, opacity, text and
 * alignment.
 */
package view;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a {@code Long} cell value divided by 1,000,000, right aligned
 */
class LongCellRenderer extends JLabel implements TableCellRenderer {
	/**
	 * One renderer is shared by all cells, so each call resets every property it changes.
	 */
	static final DefaultTableCellRenderer dtcr = new DefaultTableCellRenderer();

	@Override
	public Component getTableCellRendererComponent (JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		JLabel lbl = (JLabel) dtcr.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		lbl.setForeground(Color.black);
		lbl.setOpaque(false);

		// Division truncates toward zero, so 5,345,999,999 shows as 5,345 and 999,999 shows as <1;
		// the value must be a non-null Long.
		int intvalue = (int) ((Long) value / 1000000L);
		if (intvalue == 0) {
			lbl.setText(" <1");
		} else {
			// formats #s with commas like 5,345
			lbl.setText(String.format("%,d  ", intvalue));
		}
		lbl.setHorizontalAlignment(JLabel.RIGHT);
		return lbl;
	}// eof getTableCellRendererComponent()
}// eof LongCellRenderer
