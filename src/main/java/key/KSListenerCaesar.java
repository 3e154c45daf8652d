/*
 * Listener variant that makes only DES keys. The DES button creates a key through
 * makeNewKeyInStore, the AES button only shows an explanatory message, and every other button goes
 * to the base class handling.
 */
package key;

import java.awt.event.ActionEvent;

import javax.swing.JButton;

import view.ChooseSecKeyDialog;
import view.KSOpenDlg;
import view.userMsg.Msg;

public class KSListenerCaesar extends KSListener {
	
	   	public void actionPerformed(ActionEvent evt) {
	   		JButton button = (JButton) evt.getSource();

	   		// Handled here because the base actionPerformed ignores both buttons; the AES message
	   		// is parented to _ksOpenDialog, which is null for a listener built from a
	   		// ChooseSecKeyDialog.
	   		if (desBtn == button || aesBtn == button){
	   			if (aesBtn == button){
	   				Msg.info
	   				(
	   				"Can't make AES key\n\n"+"<p>Using Free Docrypt (AES not included).  "+
                    "Paid unlocks AES Encryption.</p>" +
	   				"<p>If inside <span style='font:bold 13pt arial'>USA</span>" +
	   				" and you'd like to support us, get <i>paid</i> version at " +
	   				"<a href='http://www.cipherapp.example'><i>cipherapp.example</i></a></p>" +
	   				"<p style='font:14pt arial'>(outside <span style='font:bold 13pt arial'>USA</span> ?&ndash;" +
	   				"&ensp;sorry we don't have necessary lawyers)</p>" +
	   				"<p style='margin:24pt 0pt 0pt'>But Free DoCrypt has all tutorials & puzzles, video & " +
	   				"book chapter links...</p>" +
	   				"<p>&ensp;...&amp; DES is likely enough to stop big data from harvesting your little data.</p>" +
	   				"<p>&ensp;See our <a href='http://www.cipherapp.example/videosPuzzles.html'>" +
	   				"Secret encryption methods and keys</a> video",
		   			"Can't Make AES Key", _ksOpenDialog);
	   				return;
	   			}
	   			else
	   				makeNewKeyInStore("DES");
	   			return;
	   		}
	   		else {
	   			super.actionPerformed(evt);	
	   			return;
	   		}
	   	}
	   

	   		public KSListenerCaesar (KSOpenDlg kspo){
	  	    	super(kspo);
	  	    }
	  
	   		public KSListenerCaesar (ChooseSecKeyDialog cskd){
	   				super(cskd);
	   		}
	   		
	
	   		
	/**
	 * Uses the base no-argument constructor, so none of the buttons call this listener unless they
	 * are wired elsewhere.
	 */
	public KSListenerCaesar() {}		
}
