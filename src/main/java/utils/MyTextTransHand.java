/*
 * Transfer handler for a text field that accepts only string data, by paste or drop, and replaces
 * the field's text with the trimmed string. Outgoing transfers are offered as copies. After the
 * first drop in the program's run, it shows a notice on the parent dialog explaining that dragging
 * may move the text out of its source, and how to copy it instead.
 */
package utils;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.TransferHandler;

import view.userMsg.Msg;

public class MyTextTransHand extends TransferHandler {
	
	/**
	 * Static, so the drag notice appears once across all instances rather than once per field.
	 */
	static boolean copyMsgShown = false;


	final JTextField tf;
	final JDialog _parentDlg;
	public MyTextTransHand(JTextField atf, JDialog parent) {  
		tf = atf;	
		_parentDlg = parent;
	}  
	@Override
	public boolean canImport(TransferHandler.TransferSupport ts) {   
		  boolean b = ts.isDataFlavorSupported(DataFlavor.stringFlavor);
		  // canImport runs repeatedly while dragging over the field, so the notice is kept for a
		  // paste; a drag shows the refusal by its cursor.
		  if(!b && !ts.isDrop()) {
			  Msg.info("<br/>Can't import this kind of data<br/><br/>",
					    "Can't Import");
		  }
		  return b;
	  }
	  
	  @Override
	  public int getSourceActions(JComponent c) {
	        return COPY;
	   }
	  @Override	  
	  public boolean importData(TransferHandler.TransferSupport ts) {		 
		  // Calling canImport again here means a non-string paste also gets its notice.
		  if (!canImport(ts)) {
			  return false;  
	     	} 		
		  String text = "";
		  // If the string cannot be read, the field is left unchanged and the import is reported
		  // as refused.
		  try {
			  text = (String) ts.getTransferable().getTransferData(DataFlavor.stringFlavor);	         
	     } catch (UnsupportedFlavorException e) {	           
	         return false;
	     } 
		 catch (IOException e) {	     
	         return false;
	     } 		
		text = text.trim();		
		tf.setText(text.trim());
		// Caret at 0 so a long value is shown from its start.
		tf.setCaretPosition(0);
		
		if(!copyMsgShown && ts.isDrop()) {
			Msg.info("<br/>Sometimes the text is " +
					 "<b>moved instead of copied</b> " +
					 "from the source file." +
					 "<br/><br/>" +					
					 "If you to want to <b>copy</b> (instead of move)&emsp;" +
					 " <i>Either</i> &hellip;" +
					 "<br/><br/> 1. Use Control Key while dragging forces a copy&emsp;-or-" +
					 "<br/><br/> 2. Instead of drag drop, copy (Cntrl 'C')" +
					 " and paste (Cntrl 'P') &emsp;-or-" +
					 "<br/><br/> 3. After drop Cntrl 'Z' on your source puts cut text back&emsp;-or-" +
					 "<br/><br/> 4. Close source file without saving.<br/><br/>" ,
					    "Dragged Text Cut", _parentDlg);
			copyMsgShown = true;
		}
		return true;
	}	
}
