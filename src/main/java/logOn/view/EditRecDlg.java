package logOn.view;

import java.util.List;

import logOn.model.OneDbRow;
import logOn.model.Output;
import logOn.model.WebSiteTblMdl;

import resources.Consts;

import view.userMsg.Msg;

/**
 * Dialog for editing the selected row; the whole store is saved to disk on save.
 */
@SuppressWarnings("serial")
public class EditRecDlg extends Edit_NewRecDlg {
  
  private final int rowIdx;
  
  protected @Override boolean saveRec() {

    StringBuilder sb = new StringBuilder();
    final List<OneDbRow> rowList = _webSiteTblMdl.getRowList();

    // rebuild the whole store, substituting the edited row
    for (int i = 0; i < rowList.size(); i++) {
      if (rowIdx != i)
        sb.append(rowList.get(i).makeDelimitedRowData());
      else
        sb.append(delimitedNewRecStr);
      
      // Rows are separated by NL, with no trailing newline after the last row.
      if ((i + 1) < rowList.size())
        sb.append(Consts.NL);
    }
    
    // The table model is updated only after the disk write succeeds, so a failed save leaves the
    // table unchanged.
    if (Output.saveToDisk(sb)) {
      setModelValues();
      return true;
    }
    Msg.error("<br/>Didn't or couldn't save new Password Store to disk.<br/>", "Record Edit Aborted or Failed");

    return false;
  }

  protected void setModelValues() { // trigger Model update from changes
    
    // The -1 limit keeps trailing empty fields, so split has all 8 columns for the loop below.
    String[] split = delimitedNewRecStr.split("\\|", -1);

    for (int i = 0; i < 8; i++)
      _webSiteTblMdl.setValueAt(split[i].trim(), rowIdx, i);
  }
  
  EditRecDlg(int rIdx, final WebSiteTblMdl webSiteTblMdl) {
    super(webSiteTblMdl);
    rowIdx = rIdx;
    List<String> aRows_dataCols = _webSiteTblMdl.getRowData(rowIdx);
    final String protocolWww = aRows_dataCols.get(1);

    // The protocol column is prefixed onto column 2 and then removed, giving one Web field to
    // match EditNewFlds.
    aRows_dataCols.set(2, new StringBuilder(String.valueOf(protocolWww)).append(aRows_dataCols.get(2)).toString());
    aRows_dataCols.remove(1);                                             // single Web field
    
    String[] editDataCols = aRows_dataCols.toArray(new String[0]);
    int i = 0;
    
    // fill the edit fields from the row's data
    for (EditNewFlds fld : EditNewFlds.values()) {
      // The field order in EditNewFlds.values() must match the column order after the merge above.
      fld.tf.setText(editDataCols[i].trim());
      i++;
    }
    titleL.setText("Edit LogOn Record");
    pack();
  }
}
