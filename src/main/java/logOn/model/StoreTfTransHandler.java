/*
 * Accepts a file or folder dropped onto a text field and writes a path into that field. The first
 * dropped entry is checked against the inherited want-a-file or want-a-folder flags. A folder is
 * turned into a ".dcrx" file named after the current database, and the result is shown with
 * forward slashes.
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

public class StoreTfTransHandler extends MyForFAbsTrnsfrHndlr {
	private final String REC_ERR =	new StringBuilder(" is a folder.").append(Consts.NL)
			.append("Select a previously encrypted exported file").toString();
	
	private final String STORE_ERR = new StringBuilder(" is a file.").append(Consts.NL)
			.append("Select a destination folder.").toString();
	private final String _crrntDbName;
	
	public StoreTfTransHandler(String crrntDbName, JTextField tf, boolean wantFile) {
		super(tf, wantFile);
		_crrntDbName = crrntDbName;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean importData(TransferHandler.TransferSupport ts) {
		final DataFlavor fileFlavor = DataFlavor.javaFileListFlavor;
		try {
			List<File> lst = (List<File>) ts.getTransferable().getTransferData(fileFlavor);
			// An empty drop list is refused without any message.
			if(lst.size() < 1) return false;
			File aFile = lst.get(0);
			// A mismatch stops the drop with an error: under expectFile a dropped directory gets
			// the folder message, otherwise a dropped file gets the file message.
			if( (expectFile && aFile.isDirectory()) || (expectFolder && aFile.isFile())) {
				if(expectFile) {
					Msg.error(aFile.getName() + REC_ERR, "Need Destination File");
					return false;
				}
				Msg.error(aFile.getName() + STORE_ERR, "Need Destination Folder");
				return false;
			}
			File outFile = aFile;
			// Folder example: dropping "/tmp" with current database "work" gives "/tmp/work.dcrx".
			if(aFile.isDirectory()) outFile = new File(aFile, _crrntDbName + ".dcrx");
			// Backslashes become "/" and each "/" then gets a trailing space, so "C:\a\b" shows as
			// "C:/ a/ b".
			tf.setText(outFile.getAbsolutePath()
					.replaceAll("\\\\", "/")
					.replaceAll("/", "/ "));
			return true;
		} catch (UnsupportedFlavorException e) {
			return false;
		} catch (IOException e) {
			return false;
		}
	}
}//end class StoreTfTransHandler
