package logOn.model;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import logOn.view.LogonCntrl;

import model.crypt.CryptFile;
import model.crypt.MsgAndFileCipher;
import model.crypt.Pbe_KeyStoreCipher;

import resources.Consts;

import view.ViewControl;
import view.userMsg.Msg;

/**
 * Writes the user's records to an encrypted database file. Before overwriting, it can copy the old
 * file to a backup folder.
 */
public class Output {
	private static final String BAK_UP_DIR = "backup/";
	private static final String BAK_UP_EXT = ".bak";
		
	/* Fixed-width layout of the 8 '|'-separated fields of each record. */
	private static final String recFmt = "%-12s|%11s|%-25s|%-15s|%-15s|%-15s|%-17s|%s";
		
	/** Encrypt data.
	 * @return true is encryption successful, else false.
	 **/
	
	public static boolean saveToDisk(StringBuilder dbRowsSB) {
		JTextField pbeTf = LogonCntrl.getPbeTf();
		JTextField skTf = LogonCntrl.getSkAliasTf();
		String desORaes = LogonCntrl.getDesOrAes();
		// The user is refused only when both fields are short: a password under 5 characters and
		// an alias under 3. If either one is long enough, the save goes ahead.
		if(pbeTf.getText().length() < 5 && skTf.getText().length() < 3) {
			Msg.error("Can't save encrypted store.\n\nMaster Password is not set.\n\n", "Can't Save Encrypted Store");
			return false;
		}
		return saveToDisk(dbRowsSB, pbeTf, skTf, desORaes);
	}

	/** Saves to the currently selected database, backing up the old file first. */
	public static boolean saveToDisk(StringBuilder dbRowsSB, JTextField pbeTf, JTextField skTf,
							 String desORaes) {
		return saveToDisk(dbRowsSB, pbeTf, skTf, desORaes, LogonCntrl.getCurrentSelectedDataBase(), true);
	}
	
	/** If backupOld is true, original is backed up before overwrite. */
	public static boolean saveToDisk(StringBuilder dbRowsSB, JTextField pbeTf, JTextField skTf,
			 String desORaes, String dbName, boolean backupOld) {
		// The cipher type is checked before any key is built or any file is touched.
		if(!MsgAndFileCipher.ensureDesOrAes(desORaes)) return false;
		Pbe_KeyStoreCipher sksc = null;
		try {
			sksc = new Pbe_KeyStoreCipher(pbeTf, skTf, desORaes);
		} catch (GeneralSecurityException e) {
			Msg.error(e.getMessage(), "Can't Complete Encryption");
			return false;
		}
		// This stays false when backupOld is false. In that case no "backed up" message is shown
		// after the save.
		boolean backedUp = false;
		String pathToDb = LpsUtils.pathToDbPwx(dbName);
		if(backupOld) {
			backedUp = writeOldToBackup(pathToDb);
			if(!backedUp) {
				int proceed = JOptionPane.showConfirmDialog(ViewControl.jframe, 
						"<html><div style='font-size:16pt'><br/>"
						+ "Can't backup old LogOn Password file<br/><br/>" 
						+ "Complete writing new file?", 
						"Can't Save Backup", 
						JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE);
				// Any answer other than NO goes ahead and overwrites the file with no backup.
				// Closing the dialog counts as going ahead.
				if(proceed == JOptionPane.NO_OPTION) return false;
			}
		}
		String fmtRowOutput = format(dbRowsSB);
		BufferedInputStream bis =
				new BufferedInputStream(new ByteArrayInputStream(fmtRowOutput.getBytes()));
		try {
			File newFile = new File(pathToDb);
			Cipher cipher = sksc.getCipher();
			byte[] skEncoded = sksc.getSkEncoded();
			byte[] pbeSalt = sksc.getSalt();
			CryptFile.encryptFile(pathToDb, bis, newFile, cipher, skEncoded, pbeSalt, false);
		}
		catch(IOException e){
			Msg.error("Can't save LogonPassword Store: " + LogonCntrl.getCurrentSelectedDataBase(),
					"Can't Save");
			return false;
		}
		// This reports the backup only after the new file has been written. If the write fails,
		// the method returns before reaching here.
		if(backedUp) {
			File oldFile = new File(pathToDb);
			Msg.info(Consts.NL + "Backed up copy of " + oldFile.getName() + Consts.NL+ Consts.NL+
					"To:&ensp;" + 
					(oldFile.getParent() + "/ " + BAK_UP_DIR).replaceAll("\\\\", "/ "), 
					"Old Store Backed Up");
		}
		return true;
	}

	/** Pads the 8 '|'-separated fields of each record into fixed-width columns (see recFmt).
	 * 
	 * The first line of output will be the selected time out value.
	 */
	private static String format(StringBuilder dbRows) {
		StringBuilder sb = new StringBuilder();
		// The timeout goes on the first line. TableModelInput reads that line back as the
		// auto-close minutes.
		sb.append(LogonCntrl.getWait() + Consts.NL);
		for(String rec : dbRows.toString().split(Consts.NL)) {
			// The limit of 8 means a '|' in the last field stays in that field. A record with
			// fewer than 8 fields makes String.format throw MissingFormatArgumentException.
			String[] recSplit = rec.split("\\|", 8);
			sb.append(String.format(recFmt, recSplit) + Consts.NL);
		}
		return sb.toString();
	}
	
	/**
	 * Copies old, last saved version of this file to "backup/<i>dbName</i>.bak".
	 * @return true if write successful, else false.
	 */
	private static boolean writeOldToBackup(String pathToDb) {
		// getParentFile() returns null for a bare file name. In that case the backup folder is
		// resolved against the working directory.
		File dbDir = (new File(pathToDb)).getParentFile();
		File backup = getBackupFileName(dbDir, pathToDb);
		if(backup == null) {
			Msg.error("Can't make backup folder or file for" + Consts.NL + dbDir + "/" + BAK_UP_DIR, 
					"Can't Make Backup");
			return false;
		}
		try {
			BufferedInputStream  bis = 
					new BufferedInputStream(new FileInputStream(new File(pathToDb)));
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(backup));
			// This copies the raw encrypted bytes without decrypting them, so the backup opens
			// with the same key.
			byte[] buf = new byte[1024];
			int numRead = 0;
			while((numRead = bis.read(buf)) != -1) bos.write(buf, 0, numRead);
			bis.close();
			bos.close();
			return true;
		}
		catch(IOException e) {
			Msg.error(
					Consts.NL + "Couldn't backup old LP Store: " +
							LpsUtils.removeExt(LogonCntrl.getCurrentSelectedDataBase()) +
									Consts.NL + Consts.NL +
										"<hr style='margin:12pt; font-size:12pt'>techie note<br/>" + 
										e.getMessage(), 
					"Error Backing Up Store");
			return false;
		}
	}
	
	/** Return the backup file in the "backup/" sub directory of the database's folder, named
	 * after the database file with a ".bak" extension; null if that folder can't be made.
	 */
	private static File getBackupFileName(File parentDir, String pathToDb) {
		File backupDir = new File(parentDir, BAK_UP_DIR);
		if(!backupDir.exists()) {
			// This returns null only if the folder is missing and can't be created. An existing
			// backup file is overwritten.
			if(!backupDir.mkdirs()) return null;
		}
		File dbNameFile = new File(pathToDb);
		String dbName = LpsUtils.removePwxExt(dbNameFile.getName());
		File backupFile = new File(backupDir, dbName + BAK_UP_EXT);
		return backupFile;
	}
}
