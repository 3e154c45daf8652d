/*
 * Handles a drop onto a text field by taking the first dropped item, rejecting it with an error
 * dialog when its kind (file or folder) is not the one expected, and otherwise writing its
 * absolute path into the field.
 */
package model.crypt;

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
 * Transfer handler for a text field that expects to have
 * dropped on it a single file or folder.
 *
 */
public class FileOrFolderTrnsfrHand extends MyForFAbsTrnsfrHndlr {
	
	/**
	 * May be null; it is then replaced by an empty string when an error message is built.
	 */
	private final String _errMsg;
	
	public FileOrFolderTrnsfrHand(JTextField tf, boolean wantFile) {
		this(tf, wantFile, null);
	}

	/**
	 * @param errorMessage appended to error message occasionally
	 */
	public FileOrFolderTrnsfrHand(JTextField tf, boolean wantFile, String errorMessage) {
		super(tf, wantFile);
		_errMsg = errorMessage;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean importData(TransferHandler.TransferSupport ts) {
		try {
			// If the drop does not carry a file list, or reading it fails, the exceptions below
			// make the drop return false.
			List<File> lst = (List<File>) ts.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			if (lst.size() < 1)
				return false;
			
			// Only the first item counts; any further dropped items are ignored.
			File aFileOrFolder = lst.get(0);
			final String extraMsg = (_errMsg == null) ? "" : _errMsg;
			// A path that is neither a directory nor a file passes both checks and is accepted.
			if (expectFile && aFileOrFolder.isDirectory()) {
				Msg.error(aFileOrFolder.getName() + " is a folder." + Consts.NL + Consts.NL
						+ "Select a file" + Consts.NL + extraMsg,
						"Choose a File");
				return false;
			}
			else if (expectFolder && aFileOrFolder.isFile()) {
				Msg.error(aFileOrFolder.getName() + " is a file." + Consts.NL + Consts.NL
						+ "Select a folder" + Consts.NL + Consts.NL + extraMsg,
						"Need an Output Folder");
				return false;
			}
			
			tf.setText(aFileOrFolder.getAbsolutePath());
			tf.setCaretPosition(2);

			return true;
		}
		catch(UnsupportedFlavorException ufe) {
			return false;
		}
		catch(IOException ioe) { 
			return false;
		}
	} // importData
} // FileOrFolderTrnsfrHand
