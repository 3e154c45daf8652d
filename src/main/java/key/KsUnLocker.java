/*
 * Asks for the key store's password and loads the JCEKS key store from a fixed path relative to
 * the working folder. The constructor stops the program through Msg.terminate if the file is
 * missing, then builds and shows a KSClosedDialog with this object as its listener. Enter in the
 * password field calls tryToOpen; a button only closes the dialog. After a successful open,
 * KeyStoreCdec reads the loaded key store and the password through getKeyStore and getPwUsed.
 */
package key;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.UnrecoverableKeyException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPasswordField;

import logOn.model.LpsUtils;

import resources.Consts;

import view.KSClosedDialog;
import view.ViewControl;
import view.userMsg.Msg;

/**
 * Prompts user for the key store's password to unlock it.
 */

public final class KsUnLocker implements ActionListener
{

	///////////////////////////////////////////////////////////////////////////////////////////////////
	// ? Fields
	///////////////////////////////////////////////////////////////////////////////////////////////////

	private static final String  KS_DISK_FILE_NAME = "data/keystores/DoCryptKeyStore.jceks";

	private final KeyStore keyStore;

	private boolean isOpen;

	private char[] pwUsed;

	private final JDialog ksClosedDlg;
	
	private final String NL2 = String.valueOf(Consts.NL) + Consts.NL;
	///////////////////////////////////////////////////////////////////////////////////////////////////
	// ? Methods
	///////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 *  implements ActionListener
	 */
	public final void actionPerformed(final ActionEvent evt) {
		if (evt.getSource() instanceof JPasswordField) {
			final JPasswordField jpf = (JPasswordField) evt.getSource();
			final char[] pw = jpf.getPassword();
			
			// On a failed open the dialog stays up, so the user can try another password.
			if (!this.tryToOpen(pw))
				return;
			
			this.ksClosedDlg.setVisible(false);
			this.ksClosedDlg.dispose();
		} else if (evt.getSource() instanceof JButton) {
			this.ksClosedDlg.setVisible(false);
			this.ksClosedDlg.dispose();
		}
	}

	private boolean tryToOpen(final char[] pw) {
		String msg = null;
		try {
			final File keyFile = new File(KS_DISK_FILE_NAME);
			final File absFile = keyFile.getAbsoluteFile();
		
			final FileInputStream fis = new FileInputStream(absFile);
			// Loading with the password also checks the store's integrity, so a wrong password
			// usually arrives as an IOException rather than a security exception.
			this.keyStore.load(fis, pw);
			fis.close();
		} catch (final IOException ioe) {		
			msg = "Wrong password or Keystore unreadable.";
			
			// A cause of UnrecoverableKeyException narrows the message to a wrong password; any
			// other IOException keeps the broader message.
			if (ioe.getCause() instanceof UnrecoverableKeyException) {
				msg = "Wrong password.";
			}
		} catch (final GeneralSecurityException gse) {
			msg = "Can't verify key store integrity";
		}
		if (msg != null) {
			final String userdir = System.getProperty("user.dir");
			     // Backslashes in the path become slashes, and a space follows each slash, so
			     // "C:\app\data" is shown as "C:/ app/ data".
			     Msg.error("Can't open keyStore"+ this.NL2 +
			                 msg + this.NL2 + "<br/><hr>Key store location: " + this.NL2
					       +(userdir + "/" + KS_DISK_FILE_NAME).replaceAll("\\\\", "/").replaceAll("/", "/ "),
					       "KeyStore Problem");
			return false;
		}
		this.isOpen = true;
		// Keeps the caller's array itself, not a copy; KeyStoreCdec's constructor copies it and
		// then overwrites every character with '0'.
		this.pwUsed = pw;
		return true;
	}

	static File getKsFile() {
		return new File(KS_DISK_FILE_NAME);
	}

	KeyStore getKeyStore() {
		return this.keyStore;
	}

	boolean isOpen() {
		return this.isOpen;
	}

	char[] getPwUsed() {
		return this.pwUsed;
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////
	// ? Constructor
	///////////////////////////////////////////////////////////////////////////////////////////////////

	KsUnLocker() {
      if(!(new File(KS_DISK_FILE_NAME).exists())) {   
         Msg.terminate(Consts.NL+ "Can't find KeyStore!" + this.NL2 + "Looked in folder " + new File(KS_DISK_FILE_NAME).getParent()
        		 , "Key Store Not Found");
      }
		KeyStore ks = null;
		try {
			ks = KeyStore.getInstance("jceks");
		} catch (final KeyStoreException e) {
			Msg.terminate("KeyStoreHx: Can't make key store type: 'jceks'", "Fatal Error", "KsFile:ctor"); 
		}
		this.keyStore = ks;
		this.ksClosedDlg = new KSClosedDialog(this);
		this.ksClosedDlg.pack();
		Rectangle r = ViewControl.jframe.getBounds();
		// Centres the dialog horizontally 80 pixels from the top when it is narrower than the
		// frame: a frame at x=100 with width 800 and a 400-wide dialog gives x=300.
		if (r.width -ksClosedDlg.getWidth() > 0) {
		   this.ksClosedDlg.setLocation(r.x + (r.width - ksClosedDlg.getWidth())/2,80);
		} else {
			this.ksClosedDlg.setLocation(LpsUtils.LOC_POINT);
		}
		ksClosedDlg.setVisible(true);
	} // End Constructor

}
