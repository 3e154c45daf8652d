/*
 * Handles mouse clicks and a clipboard timer for the website table. A double click acts on the
 * selected column: column 0 opens a popup menu, columns 1 and 2 open the browser, and columns 3
 * and 4 copy the cell to the clipboard. Copying and a successful browser launch both start a
 * one-shot 45-second timer. When the timer fires, actionPerformed removes the cell highlight and
 * overwrites the clipboard with placeholder text.
 */
package logOn.view;

import java.awt.Desktop;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JPopupMenu;
import javax.swing.Timer;

import logOn.model.WebSiteTblMdl;

import view.ViewControl;
import view.userMsg.Msg;

public class TableEvtListener implements MouseListener, ActionListener {
	private final WebSiteTbl _webSiteTbl;
	/**
	 * This object is its own timer listener, so actionPerformed runs only for timer expiry and not
	 * for the popup menu.
	 */
	private final Timer clipBoardTimer = new Timer(45000, this);

	public TableEvtListener(WebSiteTbl mTab) {
		_webSiteTbl = mTab;
		clipBoardTimer.setRepeats(false);
	}

	@Override
	public void mouseClicked(MouseEvent evt) {
		LogonCntrl.setLastTimerTime();
		int rowNum = _webSiteTbl.rowAtPoint(evt.getPoint());
		// The column comes from the table's selection, not from the click point, while the row
		// comes from the click point.
		int colNum = _webSiteTbl.getSelectedColumn();
		if (2 == evt.getClickCount()) {

			if (colNum == 0) {
				JPopupMenu popup = new MyPopup(_webSiteTbl, this,
						evt.getLocationOnScreen());
				popup.show(evt.getComponent(), evt.getX(), evt.getY() + 20);
				_webSiteTbl.setRowSelectionInterval(rowNum, rowNum);

			} else if (colNum == 1 || colNum == 2) { // Open Web Browser
				launchBrowser(rowNum);
				_webSiteTbl.setClickCellRect(_webSiteTbl.getCellRect(rowNum, 4,
						true));
			} else if (colNum == 3 || colNum == 4) {
				StringSelection ss = new StringSelection((String) _webSiteTbl
						.getValueAt(rowNum, colNum));
				Toolkit.getDefaultToolkit().getSystemClipboard()
						.setContents(ss, null);
				_webSiteTbl.setClickCellRect(_webSiteTbl.getCellRect(rowNum,
						colNum, true));
				clipBoardTimer.start();
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		_webSiteTbl.setClickCellRect(null);
		clipBoardTimer.stop();

		StringSelection ss = new StringSelection("ClipBoard Text Removed");
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, null);
	}

	void launchBrowser(int rowNum) {
		final String errTitle = "Can't Launch Browser";
		if (!Desktop.isDesktopSupported()
				|| !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			Msg.info(
					"Your computer settings don't allow us to automatically launch browser",
					errTitle);
			return;
		}
		String prefix = ((String) _webSiteTbl.getValueAt(rowNum, 1)).trim();
		if (prefix.length() < 1
				|| !prefix.toLowerCase().matches("^.+://.*$"))
			prefix = "http://";
		String url = ((String) _webSiteTbl.getValueAt(rowNum, 2)).trim();
		url = prefix + url;
		try {
			URI uri = new URI(url);
			java.awt.Desktop.getDesktop().browse(uri);
			// After the browser opens, the column 4 value is put on the clipboard, and the same
			// timer clears it later.
			StringSelection ss = new StringSelection(
					((String) _webSiteTbl.getValueAt(rowNum, 4)).trim());
			Toolkit.getDefaultToolkit().getSystemClipboard()
					.setContents(ss, null);
			clipBoardTimer.start();
		} catch (URISyntaxException e) {
			Msg.error(url + "\n\nis not an acceptable Web Address.", errTitle);
		} catch (IOException e) {
			Msg.error(
					"Got an input error when trying to read\n\n" + url,
					"I/O Error");
		} catch (RuntimeException e) {
			Msg.error(
					"Local computer restrictions and/or our possible errors\n prevented program opening web browser"
							+ "\n\nDebugging stuff:\n" + e.getMessage(),
					"Some Other Error");
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {

	}

	void editRec(int rowNum) {
		// The table's row index may differ from the model's when the view is sorted or filtered,
		// so it is converted before the record is edited.
		final int modelIdx = _webSiteTbl.convertRowIndexToModel(rowNum);
		EditRecDlg editDlg = new EditRecDlg(modelIdx,
				(WebSiteTblMdl) _webSiteTbl.getModel());
		Rectangle tblRect = ViewControl.jframe.getBounds();
		// The edit dialog is centred horizontally over the main frame, 20 pixels below its top
		// edge.
		editDlg.setLocation(tblRect.x
				+ (tblRect.width - editDlg.getWidth()) / 2, tblRect.y + 20);
		editDlg.setVisible(true);
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

}
