/*
 * Keeps one static key store handle and an open, locked or hidden status, and sends the rest of
 * the program's key operations through static methods that show failures in Msg dialogs instead of
 * throwing. tryToOpenKeyStore asks for the password through KsUnLocker and builds the
 * KeyStoreCdec. Each later operation first checks that handle through isKeyStoreCdecNotNull.
 * Locking zeroes the password and drops the handle, so after it those operations return null,
 * false or ERR. Status changes go out through the single Observable instance. changePassword
 * copies the store file into a backup folder through makeBackup before it changes anything.
 */
package key;

import java.awt.Point;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStoreException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Observable;
import java.util.logging.Logger;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.JDialog;

import resources.Consts;

import utils.CdecLogger;
import utils.init.CertValidator;

import view.KSOpenDlg;
import view.ViewControl;
import view.userMsg.Msg;

/** KeyStore
 *  Abstracts the various components involved with "key stores".
 *  Exposes only static functions to allow rest of the program to treat
 *  "key stores" as a unit (at least for a while)
 *
 */

public final class KSDspthr extends Observable {
	
	/**
	 * Result of changePassword; this class itself only produces ERR, while any other value comes
	 * from KeyStoreCdec.changePassword.
	 */
	public enum CHNG_PW {
		OK,
		SAME,
		ERR
	}
	
	/**
	 * LOCKED means no KeyStoreCdec is held; HIDDEN keeps the handle, so tryToOpenKeyStore goes
	 * from HIDDEN back to OPEN without asking for the password.
	 */
	public enum KsStatus {
		LOCKED,
		OPEN,
		HIDDEN
	}

	/**
	 * Relative path, so it is resolved against the process working directory; makeBackup writes
	 * into its "backup" subfolder.
	 */
	public static final String KEY_STORE_DISK_LOC = "data/keystores/";
	public static final String KEY_STORE_NAME = "DoCryptKeyStore.jceks";
    /**
     * Threshold for the client certificate serial number; below it getKeyFromStore refuses AES
     * keys.
     */
    public static final Long ONE_BILLION =  1000000000L;
	/**
	 * Null whenever the store is locked; every store operation checks it through
	 * isKeyStoreCdecNotNull before use.
	 */
	private static KeyStoreCdec keyStoreCdec;
	private static KsStatus ksStatus = KsStatus.LOCKED;
	public static final String NL2 = new StringBuilder().append(Consts.NL).append(Consts.NL).toString();
	
	/**
	 * Observers must register on this one instance, got through getKSDspthr, because all status
	 * changes notify only it.
	 */
	private static final KSDspthr ksDspthr = new KSDspthr();
	
	public static final KSDspthr getKSDspthr() {return ksDspthr;}
	
	/**
	 * Observable delivers notifyObservers only after setChanged, so both calls are needed; the
	 * argument is true only when the store is being locked.
	 */
	private static void setChanged (Boolean b) {
		ksDspthr.setChanged();
		ksDspthr.notifyObservers(b);
	}
	
	public static KsStatus getKsStatus() {
		if (ksStatus == null)
			ksStatus = KsStatus.LOCKED;
		return ksStatus;
	}

	public static void setKsStatusOpen() {
		ksStatus = KsStatus.OPEN;
		setChanged(false);
		log.info("* KeyStore Open *");
	}
	
	public  static void setKsStatusLocked() {
		ksStatus = KsStatus.LOCKED;
		// Needs a store to have been opened, since keyStoreCdec is used before it is cleared; the
		// password is zeroed before the reference is dropped so it doesn't stay in memory.
		keyStoreCdec.zeroKsPw();
		keyStoreCdec = null;
		setChanged(true);
	}
	
	public static void setKsStatusHidden() {
		ksStatus = KsStatus.HIDDEN;
		setChanged(false);
	}
	
	/**
	 * LOCKED prompts for the password and returns false if the user doesn't unlock; HIDDEN just
	 * becomes OPEN; OPEN returns true with no change.
	 */
	public static boolean tryToOpenKeyStore(){
		log.fine("Trying to open key store");
		if (KsStatus.LOCKED == ksStatus) {
    		KsUnLocker ksu = new KsUnLocker();			// Prompt user for password

    		if (!ksu.isOpen() )							
    			return false;
    		setKsStatusOpen();
    		keyStoreCdec = KeyStoreCdec.makeKeyStore(ksu);
			return true;
    	}
    	else 
    		if (KsStatus.HIDDEN == ksStatus){
    			setKsStatusOpen();
    			return true;
    		}
    		else {
    			return true;
    		}
	}
	
    /**
     * Centers the dialog over the main frame, 50 pixels below its top: frame width 800 and dialog
     * width 300 give x = frame x + 250.
     */
    public static void showKSOpenDialog() {							
    	JDialog dialog = new KSOpenDlg();
    	int width = ViewControl.jframe.getWidth();
    	int dlgW = dialog.getWidth();
    	Point p = ViewControl.jframe.getLocationOnScreen();
    	dialog.setLocation(p.x+((width-dlgW)/2), p.y+50);
    	dialog.setVisible(true);
    }

    /**
     * Shows a "closed" error as a side effect, so callers only need to return their own failure
     * value.
     */
    private static boolean isKeyStoreCdecNotNull() {
    	if (keyStoreCdec != null)
    		return true;
		Msg.error(new StringBuilder("Key store is closed.").append(NL2).toString(), 
				"Key Store Error");
    	return false;
    }

    public static boolean containsAlias(String alias) {
    	if (!isKeyStoreCdecNotNull())
    		return false;
    	try {
			return keyStoreCdec.containsAlias(alias);
		} catch (GeneralSecurityException e) {
			Msg.error(new StringBuilder(String.valueOf(e.getMessage())).append(NL2)
					.append("Alias: ").append(alias).toString(), 
					"Key Store Error", e);
			return false;	
		}
    }
    
	/**
	 * Returns null both when the store is closed and when reading the aliases fails.
	 */
	public static final ArrayList<String> getKeyLst() {
		if (!isKeyStoreCdecNotNull()) 
			return null;
		try {
			return keyStoreCdec.getAliases();
		} catch (KeyStoreException e) {
			Msg.error(new StringBuilder("Key store couldn't read aliases.")
			.append(NL2).append("KeyStoreException").toString(), 
			"Key Store Error", e);
		}
		return null;
	}

	/**
	 * Aliases are sorted, then each gets a one-letter type prefix: an AES key under "mykey"
	 * becomes "Amykey", and a DES key becomes "Dmykey". Any algorithm other than "DES" gets 'A'.
	 * Aliases whose lookup fails are skipped, after getKeyFromStore has shown its error.
	 */
	public static final ArrayList<String> getKeyLstAndType() {
		if (!isKeyStoreCdecNotNull()) 
			return null;
		ArrayList<String> listKeys = getKeyLst();
		Collections.sort(listKeys);
		ArrayList<String> list = new ArrayList<String>();	// separate result list, each alias prefixed with its key type
		for (String alias : listKeys) {
			Key k1 = getKeyFromStore(alias);
			if (k1 == null)
				continue;
			if (k1.getAlgorithm().equals("DES"))
				list.add('D'+alias);
			else
				list.add('A'+alias);
		}
		return list;
	}
	
	public static SecretKey getKeyFromStore(String alias){
		if (!isKeyStoreCdecNotNull())
			return null;
		try {
			SecretKey key1 = (SecretKey) keyStoreCdec.getSecKey(alias);
			if (key1 == null)
				throw new GeneralSecurityException(new StringBuilder()
                        .append("Can't find '").append(alias)
						.append("' in keystore").toString());
			// A missing alias and an AES key with a serial number below one billion both become
			// exceptions, so that the single catch below shows the dialog and returns null. For
			// example, serial 999,999,999 with an AES alias gives null.
			if (key1.getAlgorithm().equals("AES") && CertValidator.getX509ClientSerNum() < ONE_BILLION)
				throw new GeneralSecurityException(new StringBuilder()
						.append("Free version only supports DES keys;").append(Consts.NL)
						.append(Consts.NL).append("KeyStore has: '")
						.append(alias).append("' which is an AES key.").toString());
			return key1;
		} catch (GeneralSecurityException e) {
			Msg.error(new StringBuilder(String.valueOf(e.getMessage())).append(Consts.NL).toString(), 
					"Can't Get Secret Key From KeyStore");
			return null;
		} 
	}
	
	/**
	 * Aliases under 4 characters give "". With a colon after the first character, the part before
	 * it plus "ES" is returned, so "A: work" gives "AES". Otherwise the stored key's algorithm
	 * decides, and null means the lookup failed.
	 */
	public static String getKeyMethod(String alias) {
		if (alias.length()<4)
			return "";
		if (alias.indexOf(':')> 0) 
			return new StringBuilder(alias.split(":")[0].trim()).append("ES").toString();
		else {	// Alias is only a name for the key.  Don't assume DES
			Key key = getKeyFromStore(alias);	// check the actual kept key's algorithm
			if (key == null)
				return null;
			String s = "DES";
			if (key.getAlgorithm().startsWith("A"))
				s = "AES";
			return s;
		}
	}
		
	/** Errors are reported to the user here instead of being thrown */
	public static void createSK_inStore(String alias, String dORa){
		if (!isKeyStoreCdecNotNull()) 
			return ;
		// Stays null on success; this is how the code below knows whether to report an error.
		String msg = null;
		try {
			keyStoreCdec.createSK_inStore(alias,dORa);
		} 
		 catch (GeneralSecurityException  e) {
            msg = "KeyStore error ";
        }
		catch (IOException  e) {
			msg = "I/O error ";
		} 
		
		if (msg != null)
		Msg.error(
			new StringBuilder(msg)
				.append("creating ")
				.append(alias).toString(),
			"Secret Key Creation Error");
	}

	/**
	 * Shows a success dialog right after the store accepts the key; exceptions skip it and show an
	 * import error instead.
	 */
	public static void addImportedKeyToStore(SecretKeySpec sks, String alias){
		if (!isKeyStoreCdecNotNull()) 
			return ;
		String msg = null;
		try 
			{keyStoreCdec.addSK_toStore(sks,alias);
			Msg.info(
				new StringBuilder(String.valueOf(Consts.NL))
					.append("Successfully installed&ensp; <b>Alias: ")
					.append(alias).append("</b>&ensp;and&ensp; <b>key</b>&ensp;")
					.append(Consts.NL).append(Consts.NL)
					.append("&emsp;in KeyStore.<br/>").toString(),
				"Successful KeyStore Import");
		} 
		 catch (GeneralSecurityException  e) {
            msg = "KeyStore error ";
        }
		catch (IOException  e) {
			msg = "I/O error ";
		} 
		
		if (msg != null)
			Msg.error(
					new StringBuilder(msg)
						.append("importing ")
						.append(alias).toString(),
					"Secret Key Import Error");
	}
		
	/**
	 * Returns KeyStoreCdec's own result; either exception type becomes an error dialog and false.
	 */
	public static boolean deleteKeyFromStore(String alias) {
		if (!isKeyStoreCdecNotNull()) 
			return false;
		String msg = null;
		try {
			return keyStoreCdec.deleteKey(alias);
		} catch (GeneralSecurityException e) {
            msg = "KeyStore error ";
        } catch (IOException e) {
			msg = "I/O error ";
		}
		Msg.error(
				new StringBuilder(msg)
				.append("deleting ")
				.append(alias).toString(), 
				"Secret Key Delete Error");
		return false;
	}
		
	/**
	 * If makeBackup returns false, the password is left unchanged. Exceptions from the change are
	 * reported and give ERR.
	 */
	public static CHNG_PW changePassword(char[] newPW) {
		if (!isKeyStoreCdecNotNull()) 
			return CHNG_PW.ERR;	
		if (makeBackup(null)){
			String errMsg = "Couldn't complete password change.\n" + 
			    			"Key store is using'old' password.";
			try {
				return keyStoreCdec.changePassword(newPW);
				}
			catch (GeneralSecurityException e) {
				Msg.error(new StringBuilder(errMsg).append("\n\n").toString(), 
						"Key Store Error", e);
				return CHNG_PW.ERR;
			} catch (IOException e) {
				Msg.error(new StringBuilder(errMsg).append("\n\n").toString(), 
						"Key Store Error", e);
			}
				return CHNG_PW.ERR;}
		else
			return CHNG_PW.ERR;
	}

private static final Logger log = CdecLogger.getLogger(KSDspthr.class);
	
	/**
	 * Returns true when the copy succeeds, or when it fails and the user still chooses to go on;
	 * returns false only to stop the caller.
	 */
	public static final boolean makeBackup(String fileName) {
		File backDir = new File(KEY_STORE_DISK_LOC+"backup");
		if (!backDir.exists() &&
			!backDir.mkdirs()){
				int yn = Msg.yesNo(
					new StringBuilder("Can't make KeyStore backup")
						.append(NL2)
						.append("Because can't make folder for KeyStore backup")
						.append(NL2)
						.append("Continue changing password anyway?").toString(),
					"No Backup KeyStore");
				// A reply of 1 stops the operation; any other reply lets it go on without a
				// backup.
				if (1 == yn)
					return false;
				else
					return true;
					}
		// Default backup name is "KS-" plus this timestamp pattern plus ".jceks"; a non-empty
		// fileName overrides it.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MMM.dd@HH.mm.ss");
		String sdfDt = sdf.format(new Date());
		File			fileOutput, ksFile;
		fileOutput = new File(		
						backDir,
						fileName != null && !fileName.isEmpty() ? fileName : new StringBuilder()
							.append("KS-")
							.append(sdfDt).append(".jceks").toString());
		ksFile = new File(KEY_STORE_DISK_LOC, KSDspthr.KEY_STORE_NAME);
		try {
			int i;
			FileOutputStream fos = new FileOutputStream(fileOutput);
			FileInputStream  fis = new FileInputStream(ksFile);
			// Copies the store file one byte at a time until read returns -1 at end of file.
			while ((i=fis.read()) != -1)
				fos.write(i);
			fis.close();
			fos.close();
			return true;
		}
		catch (IOException e) {
			int yn = Msg.yesNo(
					new StringBuilder("Can't make KeyStore backup")
						.append(NL2)
						.append("Because couldn't complete copying KeyStore backup")
						.append(NL2)
						.append("Continue changing password anyway?").toString(),
					"No Backup KeyStore");
			if (1 == yn) 
				return false;
			return true;
		}
	}
}
