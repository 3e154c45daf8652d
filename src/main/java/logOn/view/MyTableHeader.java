package logOn.view;

import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * Header for <code>WebSiteTbl</code>: hovering over a column heading tells what a double-click
 * on that column does (see <code>TableEvtListener</code>). Clicking a heading still sorts.
 */
@SuppressWarnings("serial")
class MyTableHeader extends JTableHeader {

  /**
   * SORT closes the <html>, so it must be the last piece of every tip.
   */
  private static final String SORT = "<br/><span style='font-size:.85em; color:gray'>(click heading to sort)</span></html>";
  private static final String COPY = "<br/>&ensp;Clipboard is cleared after 45 seconds";

  // one tip per model column: Alias ID, protocol, URL, Logon Name, Password
  private static final String[] TIPS = {
    "<html>Double-click an <b>Alias</b> to <b>Edit</b> or <b>Export</b> the record" + SORT,
    "<html>Double-click to open the web site in your browser"
        + "<br/>&ensp;and copy its Password to the clipboard" + COPY + SORT,
    "<html>Double-click a <b>URL</b> to open the web site in your browser"
        + "<br/>&ensp;and copy its Password to the clipboard" + COPY + SORT,
    "<html>Double-click to copy the <b>Logon Name</b> to the clipboard" + COPY + SORT,
    "<html>Double-click to copy the <b>Password</b> to the clipboard" + COPY + SORT
  };

  MyTableHeader(TableColumnModel tcm) {
    super(tcm);
  }

  @Override
  public String getToolTipText(MouseEvent e) {
    int col = columnAtPoint(e.getPoint());
    // -1 when the pointer is not over any column.
    if (col < 0) return null;
    // TIPS is indexed by model column, so a tip stays with its column when the user drags columns
    // into another order.
    int mdlCol = getColumnModel().getColumn(col).getModelIndex();
    // A column past the five in TIPS shows no tip.
    return mdlCol < TIPS.length ? TIPS[mdlCol] : null;
  }
}
