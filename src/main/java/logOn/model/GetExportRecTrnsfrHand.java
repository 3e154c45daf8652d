/*
 * Lets a file be dropped into a text field, which then shows the file's path; a dropped folder is
 * refused with an error dialog that uses the caller's message.
 */
package logOn.model;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.TransferHandler;

import resources.Consts;

import utils.MyForFAbsTrnsfrHndlr;

import view.userMsg.Msg;

/**
 * Transfer Handler for JTextField intended to prevent user selecting
 * a folder (instead of file) from being dropped into the JTextField 
 */
public class GetExportRecTrnsfrHand extends MyForFAbsTrnsfrHndlr {
	/**
	 * Added after "<name> is a folder" in the error shown when a folder is dropped.
	 */
	final String _errMsg;
		
	public GetExportRecTrnsfrHand(JTextField atf,  String errMsg) {
		super(atf, true);
		_errMsg = errMsg;
	}
			
	@Override
	public boolean importData(TransferHandler.TransferSupport ts) {
		try {
			@SuppressWarnings("unchecked")
			final List<File> lst = 
				(List<File>)ts.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			// An empty drop list is refused.
			if (lst.size()<1) {
				return false;
			}
			// Only the first dropped item is used; any others are ignored.
			File aFileOrFolder = lst.get(0);
			if (aFileOrFolder.isDirectory()) {
				Msg.error(Consts.NL+aFileOrFolder.getName()+" is a folder"+ _errMsg, 
						"Need a File");
				return false;
			}
			String filePath = aFileOrFolder.getAbsolutePath().replaceAll("\\\\", "/");
			// Backslashes become slashes first, then each slash gets a space after it, as
			// addDelimSpace does.
			tf.setText(filePath.replaceAll("/", "/ "));
			// The offset is counted on the path before the spaces were added, so in the displayed
			// text the caret sits one more character from the end for each slash.
			tf.setCaretPosition(filePath.length() - 10); // towards the filename
			return true;
		} catch (UnsupportedFlavorException e) {
			return false;
		} catch (IOException e) {
			return false;
		}
	}
}
