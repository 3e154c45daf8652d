package logOn.view;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;

/**
 * Row selection model for <code>WebSiteTbl</code>: only one record can be selected at a time.
 */
@SuppressWarnings("serial")
class MySelectionModel extends DefaultListSelectionModel {

  MySelectionModel() {
    // With single selection, getSelectedRow always names the one chosen record.
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
  }
}
