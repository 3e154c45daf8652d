package logOn.view;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;

import view.Fonts;

/**
 * Cell renderer for <code>WebSiteTbl</code>. Uses the table's current font, so the Font Size
 * buttons take effect, and is transparent (except for the selected row) so the picture behind
 * the table shows through.
 */
@SuppressWarnings("serial")
class MyTableCellRenderer extends DefaultTableCellRenderer {

  /** Starting table font; 18pt sits in the Medium row-height tier. */
  static final Font NrmlFont = Fonts.F_ARIAL_18;

  private static final EmptyBorder CELL_BORD = new EmptyBorder(0, 6, 0, 4);

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column) {

    // super sets the text and the selection colours first, so the font, border and opacity set
    // after it override its choices.
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

    // The table's font is read on every call, so a Font Size change shows at the next repaint
    // without resetting the renderer.
    setFont(table.getFont());
    setBorder(CELL_BORD);
    // Only the selected row paints a background; other rows let the table's picture show.
    setOpaque(isSelected);
    return this;
  }
}
