/*
 * Base transfer handler for a text field that receives dragged files or folders. The two-argument
 * constructor sets exactly one of expectFile and expectFolder from wantFile, while the
 * one-argument form sets both. canImport ignores these flags and accepts any transfer that offers
 * a Java file list.
 */
package utils;

import java.awt.datatransfer.DataFlavor;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.TransferHandler;


public abstract class MyForFAbsTrnsfrHndlr extends TransferHandler {

	
	protected final JTextField tf;	
	protected final boolean expectFile, expectFolder;
	
	public MyForFAbsTrnsfrHndlr(JTextField atf, boolean wantFile) {

		tf = atf;	
		if(wantFile) {
			expectFile = true;
			expectFolder = false;
		}
		else {
			expectFile = false;
			expectFolder = true;
		}
	}
	public MyForFAbsTrnsfrHndlr(JTextField atf) {

		tf = atf;		
		expectFolder = true;
		expectFile = true;
	}
	
	
	@Override
	public int getSourceActions(JComponent c) {
		return COPY;
	}
	
  @Override	
  public boolean canImport(TransferHandler.TransferSupport ts) {
	  boolean what = ts.isDataFlavorSupported(DataFlavor.javaFileListFlavor); 
	  return what;
  }
    
}
