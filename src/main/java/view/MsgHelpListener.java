/*
 * Opens the message help dialog and reacts to links in its pages. Two anchors scroll inside the
 * overview text. Other link names open further modal dialogs: a fingerprint dialog, a cipher-mode
 * dialog, a corrupted-message dialog and two RSA introductions. Any other link goes to the base
 * help listener.
 */
package view;

import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.event.HyperlinkEvent;

public class MsgHelpListener extends AbsHelpListener {
	static final String C_MODES = "cipherModes";
	static final String CRRPT_ENC = "corruptEncryption";
	static final String FNGR_PRNT = "fingerPrint";

	@Override
	public void hyperlinkUpdate(HyperlinkEvent hle) {
		// Only clicks act; hover enter and exit events are ignored.
		if ( HyperlinkEvent.EventType.ACTIVATED.equals(hle.getEventType()) ) {
			// These two anchor names match case-sensitively, while the dialog names below ignore
			// case.
			if ("multi".equals(hle.getDescription())){
				overViewJep.scrollToReference("multi");
			}
			else if ("desaes".equals(hle.getDescription())){
				overViewJep.scrollToReference("desaes");
			}
			else if (FNGR_PRNT.equalsIgnoreCase(hle.getDescription())){
				launchDlg(new FngrPrntDlg("m"));
			}
			else if (C_MODES.equalsIgnoreCase(hle.getDescription())){
				launchDlg(new CipherModeDlg());
			}
			else if (CRRPT_ENC.equalsIgnoreCase(hle.getDescription())){
				launchDlg(new CorruptEncMsgDlg());
			}
			else if ("alice".equalsIgnoreCase(hle.getDescription())){
				// The dialog is owned by the help dialog and is modal, and the view gets the
				// dialog so it can close it.
				JDialog dlg = new JDialog(helpDlg, "RSA Intro -Alice", true);
				dlg.add(new RsaAliceView(dlg));
				launchDlg(dlg);
			}
			else if ("aliceBob".equalsIgnoreCase(hle.getDescription())){
				JDialog dlg = new JDialog(helpDlg, "RSA Intro -Alice & Bob", true);
				dlg.add(new RsaAandBView(dlg));
				launchDlg(dlg);
			}
			else {
				super.hyperlinkUpdate(hle);
			}
		}
	}
	
	//-- fix the help dialog width at 800
    protected static void overrideSize() {
    	// Keeps the dialog's preferred height, sets its width to 800 and packs to apply the new
    	// size.
    	helpDlg.setPreferredSize(new Dimension(800, helpDlg.getPreferredSize().height));
		helpDlg.pack();
		helpDlg.repaint();
    }
		

	public MsgHelpListener() {
		super("Message",
			  "/resources/messageCiphers/msgCipherHelp.html",
		      "/resources/messageCiphers/msgCipherLrnMore.html");
		// Called after the superclass constructor, so the width change works on the help dialog as
		// the superclass left it.
		overrideSize();
	}
	
	
}
