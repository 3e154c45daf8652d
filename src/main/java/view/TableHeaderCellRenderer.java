package view;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Header renderer that shows the header value as centred HTML, so a {@code <br>} in the value
 * breaks the header into lines. It keeps the look of the table header's own default renderer.
 */
class TableHeaderCellRenderer implements TableCellRenderer {

	/**
	 * Fallback used when the table has no header, or when this renderer is the header's default.
	 */
	private static final DefaultTableCellRenderer dtcr = new DefaultTableCellRenderer();

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		String txt = value == null ? "" : value.toString();
		// The case-insensitive check keeps "<HTML>…" from being wrapped twice. For example,
		// "Alias<br>ID" becomes "<html>Alias<br>ID</html>".
		if (!txt.regionMatches(true, 0, "<html>", 0, 6)) txt = "<html>" + txt + "</html>";

		// A table without a header (or a header renderer that is this one) falls back to a plain
		// default renderer.
		TableCellRenderer r = dtcr;
		// Comparing with this stops the call from coming back to this renderer and recursing
		// forever.
		if (table != null && table.getTableHeader() != null
				&& table.getTableHeader().getDefaultRenderer() != this) {
			r = table.getTableHeader().getDefaultRenderer();
		}
		final Component c = r.getTableCellRendererComponent(table, txt, isSelected, hasFocus, row, column);
		// Another header renderer may not return a JLabel; its alignment is then left alone.
		if (c instanceof JLabel) {
			((JLabel) c).setHorizontalAlignment(SwingConstants.CENTER);
		}
		return c;
	}
}
