package logOn.view;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import view.Fonts;
import view.userMsg.Msg;

/**
 * Record menu shown by a double-click on an Alias (column 0): Edit or Export the selected record.
 */
@SuppressWarnings("serial")
class MyPopup extends JPopupMenu implements ActionListener {

  private final WebSiteTbl _webSiteTbl;
  private final TableEvtListener _tableEvtListener;
  /**
   * May be null; the export dialog then keeps its own position.
   */
  private final Point _screenPt;     // where the double-click happened, on screen

  private final JMenuItem editItem   = new JMenuItem("Edit");
  private final JMenuItem exportItem = new JMenuItem("Export");

  MyPopup(WebSiteTbl tbl, TableEvtListener tel, Point screenPt) {
    _webSiteTbl = tbl;
    _tableEvtListener = tel;
    _screenPt = screenPt;

    for (JMenuItem mi : new JMenuItem[]{ editItem, exportItem }) {
      mi.setFont(Fonts.F_ARIAL_16);
      mi.addActionListener(this);
      add(mi);
    }
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // the caller selects the clicked row after building the menu, so read it now
    int row = _webSiteTbl.getSelectedRow();
    // -1 means no row is selected, and then neither item does anything.
    if (row < 0) return;

    if (editItem == e.getSource()) {
      _tableEvtListener.editRec(row);

    } else if (exportItem == e.getSource()) {
      // row is a view index, as getValueAt expects. The Alias in column 0 is read as a String and
      // trimmed before use.
      String alias = ((String) _webSiteTbl.getValueAt(row, 0)).trim();
      try {
        ExportRecordDlg dlg = new ExportRecordDlg(alias, _webSiteTbl);
        if (_screenPt != null) dlg.setLocation(_screenPt);
        dlg.setVisible(true);
      } catch (IOException ex) {
        // An IOException from building the dialog is reported as the export folder not being made.
        // No dialog is shown then.
        Msg.error("Couldn't make the export folder, so <b>" + alias + "</b> wasn't exported.",
            "Export Failed");
      }
    }
  }
}
