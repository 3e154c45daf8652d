package view;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Shows String cells as black text on a transparent background, so the table's own background
 * shows through.
 */
final class Str_TblCellRenderer implements TableCellRenderer {

	/**
	 * Shared by all instances and tables.
	 */
	static final DefaultTableCellRenderer dtcr = new DefaultTableCellRenderer();

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		// The shared label keeps settings between calls, so colour, opacity and alignment are set
		// on every call.
		final JLabel lbl = (JLabel) dtcr.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		lbl.setForeground(Color.black);
		// Selected cells too are drawn in black with no background.
		lbl.setOpaque(false);
		lbl.setHorizontalAlignment(JLabel.LEFT);
		return lbl;
	}
}
