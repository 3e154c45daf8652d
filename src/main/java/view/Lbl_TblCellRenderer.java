package view;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Renders cells of a column whose class is JLabel. The value is an Icon, which is shown alone, or
 * anything else, whose text is shown; either is centred on a transparent background.
 */
final class Lbl_TblCellRenderer implements TableCellRenderer {

	/**
	 * One static label is shared by every instance and table, so icon, text, colour, opacity and
	 * alignment are all set on each call.
	 */
	static final DefaultTableCellRenderer dtcr = new DefaultTableCellRenderer();

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		// A null value leaves the label with empty text. The icon must still be set or cleared
		// below, because the shared label keeps the last one.
		final JLabel lbl = (JLabel) dtcr.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
		if (value instanceof Icon) {
			lbl.setIcon((Icon) value);
			lbl.setText("");
		} else {
			lbl.setIcon(null);
			lbl.setText(value == null ? "" : value.toString());
		}
		// Black text and no background, even on a selected row.
		lbl.setForeground(Color.black);
		lbl.setOpaque(false);
		lbl.setHorizontalAlignment(JLabel.CENTER);
		return lbl;
	}
}
