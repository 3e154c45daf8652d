package logOn.view;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.TransferHandler;
import javax.swing.text.JTextComponent;

/**
 * Plain-text copy, cut and paste for the record text fields. One instance is shared by several
 * fields, so it always works on the component it is called for. Pasted text is trimmed and put
 * on one line; the field's document filter still limits its length.
 */
@SuppressWarnings("serial")
public class MyEditTransferHandler extends TransferHandler {

  @Override
  public int getSourceActions(JComponent c) {
    // a field that can't be edited can only be copied from, not cut
    return ((JTextComponent) c).isEditable() ? COPY_OR_MOVE : COPY;
  }

  @Override
  protected Transferable createTransferable(JComponent c) {
    // With no selection this returns null, so nothing is exported and exportDone gets null data.
    String sel = ((JTextComponent) c).getSelectedText();
    return sel == null ? null : new StringSelection(sel);
  }

  @Override
  protected void exportDone(JComponent source, Transferable data, int action) {
    // A null data check means a cut with nothing selected removes nothing.
    if (action == MOVE && data != null)      // cut: remove the copied selection
      ((JTextComponent) source).replaceSelection("");
  }

  @Override
  public boolean canImport(TransferSupport ts) {
    // Read-only fields refuse both paste and drop, and only plain-text data is taken.
    return ts.getComponent() instanceof JTextComponent
        && ((JTextComponent) ts.getComponent()).isEditable()
        && ts.isDataFlavorSupported(DataFlavor.stringFlavor);
  }

  @Override
  public boolean importData(TransferSupport ts) {
    if (!canImport(ts)) return false;
    String text;
    try {
      text = (String) ts.getTransferable().getTransferData(DataFlavor.stringFlavor);
    } catch (UnsupportedFlavorException | IOException e) {
      return false;
    }
    JTextComponent tc = (JTextComponent) ts.getComponent();
    // For a drop, the caret moves to the drop point, which also clears any selection. The text is
    // then inserted there rather than over the old selection.
    if (ts.isDrop())
      tc.setCaretPosition(((JTextComponent.DropLocation) ts.getDropLocation()).getIndex());
    // The text is trimmed, then each run of line breaks with the spaces around it becomes one
    // space. For example "  a\r\n  b\nc " becomes "a b c". Tabs inside a line are kept.
    tc.replaceSelection(text.trim().replaceAll("\\s*[\\r\\n]+\\s*", " "));
    return true;
  }
}
