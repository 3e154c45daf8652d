/*
 * Renders each WebSiteTbl column heading as left-aligned, transparent black text in the header's
 * font over a gray rule, with an arrow for the current primary sort direction. One instance serves
 * every heading, so each call resets text, font, colour, border and icon.
 */
package logOn.view;

import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * Column heading renderer for <code>WebSiteTbl</code>: transparent, in the header's font, with
 * the sort arrow shown on the column the rows are sorted by.
 */
@SuppressWarnings("serial")
class MyHeaderRenderer extends DefaultTableCellRenderer {

  /**
   * A 2-pixel gray line under the heading, then padding inside it.
   */
  private static final CompoundBorder HEAD_BORD =
      new CompoundBorder(new MatteBorder(0, 0, 2, 0, Color.gray), new EmptyBorder(2, 6, 2, 4));

  MyHeaderRenderer() {
    setHorizontalAlignment(SwingConstants.LEFT);
    // Puts the text left of the icon, so the sort arrow follows the heading text.
    setHorizontalTextPosition(SwingConstants.LEFT);
    setOpaque(false);
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column) {

    setText(value == null ? "" : value.toString());
    JTableHeader th = table.getTableHeader();
    if (th != null) setFont(th.getFont());
    setForeground(Color.black);
    setBorder(HEAD_BORD);
    setIcon(sortIcon(table, column));
    return this;
  }

  /** Ascending/descending arrow if the table is sorted by this column, else null. */
  private static Icon sortIcon(JTable table, int column) {
    RowSorter<?> rs = table.getRowSorter();
    if (rs == null) return null;
    List<? extends RowSorter.SortKey> keys = rs.getSortKeys();
    // Only the first sort key counts. The view column is converted to a model index because sort
    // keys use model indices, so the arrow stays on the right heading after columns are dragged.
    if (keys.isEmpty() || keys.get(0).getColumn() != table.convertColumnIndexToModel(column))
      return null;
    SortOrder so = keys.get(0).getSortOrder();
    if (so == SortOrder.ASCENDING)  return UIManager.getIcon("Table.ascendingSortIcon");
    if (so == SortOrder.DESCENDING) return UIManager.getIcon("Table.descendingSortIcon");
    return null;
  }
}
