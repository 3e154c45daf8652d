/*
 * Turns a clear-text file that is already in store format into an encrypted Logon Password Store.
 * importClearText keeps asking for a store name until one is accepted, then saves the given
 * contents through Output.saveToDisk under that name, using the key chosen in the text fields. It
 * adds the new file name to the combo model and reports which key type and password protect the
 * store. Finally it offers to delete the unencrypted source file.
 */
package logOn.model;

import java.io.File;
import java.security.KeyException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import logOn.view.additSec.ImpExpPwChooserPnl;
import logOn.view.store.StoreTasks;

import model.crypt.MsgAndFileKeys;

import resources.Consts;

import view.userMsg.Msg;

public abstract class ImportClearText {

   public static void importClearText(
   		final File inFile, 
   		final StringBuilder sb, 
   		final JTextField pbeTf,
   		final JTextField skAliasTf,
   		final String desORaes,
   		final DefaultComboBoxModel comboModel,
   		final JDialog _dlg, 
   		final ImpExpPwChooserPnl lpPnl) {

   	final String doubleNl = new StringBuilder(Consts.NL).append(Consts.NL).toString();

   	// OK is set only when StoreTasks.isNewStoreNameOK returns non-null; a null result asks for a
   	// name again.
   	boolean OK = false;
   	String lpName = "";
   	while (! OK) {
   		lpName = JOptionPane.showInputDialog(_dlg, new StringBuilder("<html>")
				.append("<head><style>p{font-size:15pt; font-family:Arial; margin-top:12pt;}</style></head>")
				.append("<div style='margin:0pt 10pt 0pt 10pt'>")

				.append("<p><span style='font-size:16pt'><b>")
				.append(inFile.getName()).append("</b></span>&ensp;contents are formatted</p>")

				.append("<p>&ensp;so they can be used as a LogonPassword Store (LPS).</p>")

				.append("<p style='margin-top:24pt'>Type a name & clicking OK transfers contents to a LPS</p>")

				.append("<p style='margin-bottom:0pt'>&ensp;protected by your key choice (<span style='font-size:12pt'>shown under this window</span>). </p>")

				.append("<p style='margin:32pt 0pt 6pt 0pt'>Type a name &emsp;&ndash;or Cancel</p>")
				.toString(),
   			"Choose a Store Name", JOptionPane.PLAIN_MESSAGE);
   		
   		// Cancelling or closing the dialog gives null, which ends the import before anything is
   		// written.
   		if (lpName == null) {
   			return;
   		}
   		// Names shorter than three characters ask again: "ab" is refused, while "abc" goes on to
   		// the store-name check.
   		if (lpName.length() < 3) {
   			Msg.info(Consts.NL+"Logon Password Store name needs at least 3 characters!"+Consts.NL, 
   					"Try Again?");
   			continue;
   		}			
   		if (StoreTasks.isNewStoreNameOK(lpName) != null) {
   			OK = true;
   			break;
   		}
   	}
   	// A failed save stops here, so the combo model never lists a store that was not written.
   	if (! Output.saveToDisk(sb, pbeTf, skAliasTf, desORaes, lpName+".pwx",false)) {
   		return;
   	}
   	comboModel.addElement(lpName+".pwx");
   	MsgAndFileKeys.KeyType kt=null;
   	String pw = pbeTf.getText();
   	try {
			// kt records the key type for the report. For a key store, the text shown to the user
			// comes from the alias field, not the password field.
			if (MsgAndFileKeys.KeyType.KeyStore == (kt = MsgAndFileKeys.pbeORkeyStore(pbeTf, skAliasTf))) {
					pw = skAliasTf.getText();
			}
		} catch (KeyException e) {
			Msg.error(
					new StringBuilder(Consts.NL).append(lpName).append(" saved")
					.append("<br/><br/>but unforseen problem getting")
					.append("types- not fatal<br/>Exception:<br/>")
					.append(e.getMessage()).toString(),
					"Can't Get Key");
			return;
		}
   	Msg.info(new StringBuilder(Consts.NL)
   			.append("Installed Passwords in  ")
   			.append(lpName).append(Consts.NL).append(Consts.NL)
   			.append("Using ").append(kt.made)
   			.append(" key with password <b>").append(pw)
   			.toString(), 
   		"Logon Passwords Installed");
   	// The source file is still clear text, so the user decides whether it stays.
   	int ret = JOptionPane.showConfirmDialog(lpPnl,
   			new StringBuilder("<html><p style='font-size:14pt'>")
   			.append(lpName).append(" is protected by encryption;")
   			.append("<br/><br/>but ").append(inFile.getName()).append(" is not.")
   			.append(doubleNl).append("Want to delete ")
   			.append(inFile.getName()).append("?").toString(),
   			new StringBuilder("Delete ")
   			.append(inFile.getName()).toString(),
   			JOptionPane.YES_NO_OPTION);
   	if (ret == JOptionPane.YES_OPTION) {
   		// If the immediate delete fails, the file is scheduled for deletion when the JVM exits.
   		if (! inFile.delete()) {
   			inFile.deleteOnExit();
   		}
   	}
   }

}
