/*
 * Decrypts a stored password database into table rows. Headers are read from the file, and a key
 * is built from a password plus the header salt or fetched from a key store. A stored HMAC is
 * checked against that key, then the rest of the file is decrypted in CTR mode and unzipped. The
 * single zip entry becomes text whose first line is the auto-close timeout in minutes and whose
 * other lines are '|'-separated eight-field records, the layout Output.format writes. Lines with a
 * wrong field count are reported and dropped; the rest become OneDbRow objects.
 */
package logOn.model;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.swing.JTextField;

import logOn.view.LogonCntrl;
import logOn.view.PwPwxFilePnl;

import model.crypt.CryptFile;
import model.crypt.EncHeaders;
import model.crypt.EncHeadersAndClear;
import model.crypt.MsgAndFileCipher;
import model.crypt.MsgAndFileKeys;

import resources.Consts;

import view.userMsg.Msg;

public final class TableModelInput {

	// @see Output#format(StringBuilder)
	
	/** Decrypt data. */
	public static List<OneDbRow> getTableData(String dbFilename, PwPwxFilePnl pw) 
		throws IOException, GeneralSecurityException
	{
		JTextField pbeTf = pw.getPbeTf();
		JTextField skAliasTf = pw.getSkAliasTf();
		String desORaes = pw.getDesORaes();
		// Returns null before the file is opened when the cipher name is rejected.
		if(!MsgAndFileCipher.ensureDesOrAes(desORaes)) return null;
		MsgAndFileKeys.KeyType kt = MsgAndFileKeys.pbeORkeyStore(pbeTf, skAliasTf);
		FileInputStream fis = new FileInputStream(LpsUtils.pathToDbPwx(dbFilename));
		EncHeaders encHeaders = null;
		try {
			encHeaders = EncHeaders.getEncHeaders(fis, kt, desORaes);
		}
		catch(EncHeadersAndClear.VerifyFormatException e) {
			// The stream is closed here because the rethrown IOException leaves this method.
			fis.close();
			throw new IOException(errHead(dbFilename) + "&emsp;" +
					"<span style='font-size:.75em'>" +
						"techie reason: File headers failed format check" +
					"</span>" 
					);
		}
		SecretKey secKey = null;
		if(MsgAndFileKeys.KeyType.PBE == kt) {
			// The PBE key depends on the salt stored in the file headers, so the headers must be
			// read before the key can be built.
			secKey = MsgAndFileKeys.buildPBE(pbeTf, encHeaders.salt(), desORaes);
		}
		else if(MsgAndFileKeys.KeyType.KeyStore == kt) 
			secKey = MsgAndFileKeys.getKeyFromStore(skAliasTf);
		// secKey stays null when kt is neither PBE nor KeyStore or when key building yields
		// nothing.
		if(secKey == null) {
			throw new IOException(Consts.NL + "Can't make  PBE or KeyStore key!" + Consts.NL);
		}
		
		// evaluate stored hmac vs. what it should be
		String hmacInPwxFile  = new String(encHeaders.hmac());
		// The HMAC is recomputed from the key bytes, the two header time stamps and the IV. A
		// mismatch, compared ignoring case, stops decryption before any record is read.
		String calcHmacUsingSecKey = CryptFile.makeHmac(secKey.getEncoded(), 
				Long.parseLong(encHeaders.lastModTime()),
				Long.parseLong(encHeaders.eTime()), 
				encHeaders.iv());
		if(!calcHmacUsingSecKey.equalsIgnoreCase(hmacInPwxFile)) 
			throw new IOException(errHead(dbFilename) + "Wrong secret key");
		// The algorithm name comes from the key itself, so one path serves both DES and AES; CTR
		// needs no padding.
		Cipher cipher = Cipher.getInstance(secKey.getAlgorithm() + "/CTR/NOPADDING");
		cipher.init(Cipher.DECRYPT_MODE, secKey, new IvParameterSpec(encHeaders.iv())); 
		
		CipherInputStream cis = new CipherInputStream(new BufferedInputStream(fis), cipher);
		ZipInputStream zis = new ZipInputStream(cis);
		// Called on the cipher stream before the zip stream reads anything, so the zip reader
		// starts at the bytes left after this call.
		CryptFile.decryptPastTermChars(cis);
		// Only the first entry is read; a missing entry means the decrypted bytes are not the
		// expected zip.
		ZipEntry ze = zis.getNextEntry();
		if(ze == null) {
			try { zis.close(); } catch(IOException e) {};
			try { cis.close(); } catch(IOException e) {};
			throw new IOException("Decryption error; can't retrieve and read zip file entry.");
		}
		
		ByteArrayOutputStream baos = null;
		baos = new ByteArrayOutputStream();
		BufferedOutputStream bos = new BufferedOutputStream(baos);
		byte input[] = new byte[16384];
		int numRead = 0;
		while((numRead = zis.read(input)) != -1) bos.write(input, 0, numRead);
		try { zis.close(); } catch(IOException e) {}
		try { cis.close(); } catch(IOException e) {}
		// Closing bos flushes its buffer into baos; without it baos.toString could miss the last
		// bytes.
		bos.close();

		// first line is the time out (or a record); the rest are records
		List<String> recordList = new ArrayList<>();
		boolean firstLineDone = false;
		for(String str : baos.toString().split(Consts.NL)) {
			str = str.trim();
			if(!firstLineDone) {
				// A first line that is neither a timeout nor a valid record makes the whole load
				// return null.
				if(!read_TimeOut_or_aRecord(str, recordList)) return null;
				firstLineDone = true;
			}
			else {
				if(lineOk(str)) recordList.add(str + Consts.NL);
			}
		}
		// With no valid records the caller gets null rather than an empty list.
		if(recordList.size() > 0) return makeTableData(recordList);
		return null;
	}

	// records separated in new lines and no data field contains '|'.
	
	private static boolean read_TimeOut_or_aRecord(String aLine, List<String> diskData) {
		// One or two digits only. "15" sets a 15-minute timeout, while "120" fails the match and
		// falls through to lineOk.
		if(aLine.matches("\\d{1,2}")) {
			LogonCntrl.setNewTimeout(Integer.parseInt(aLine));
			return true;
		}
		else if(lineOk(aLine)) {
			Msg.info(Consts.NL + "Missing number of minutes to automatically close store" +
					Consts.NL + Consts.NL + "Setting it to 10 minutes.&emsp;Modify it in 'Store Operations" +
					Consts.NL, 
					"Setting Auto Close Time");
			LogonCntrl.setNewTimeout(10);
			// Unlike later records, this one is added without a trailing line separator.
			diskData.add(aLine); // this is really a record depite expectation
			return true;
		}
		else return false;
	}

	/** Informs the user that bad records will be left out of table. */
	private static boolean lineOk(String rec) {
		// Limit -1 keeps trailing empty fields, so "a|b|c|d|e|f|g|" counts as 8 fields; the
		// default limit would count 7.
		String[] split = rec.split("\\|", -1);
		if(split.length != 8) {
			String msg = Consts.NL + "Bad record found" + Consts.NL + Consts.NL
					+ "Expected " + 8 + " data fields. "
					+ "But found " + split.length + "."
					+ Consts.NL + Consts.NL + rec + Consts.NL + "  (Fields separated by '|')"
					+ Consts.NL + Consts.NL
					+ "The record will <b>not</b> appear in record list "
					+ "and saving store will *not* include this record";
			Msg.info(msg, "Bad Record Found");
			return false;
		}
		return true;
	}
	
	private static List<OneDbRow> makeTableData(List<String> diskData) {
		List<OneDbRow> rowList = new ArrayList<>();
		for(String aRowRaw : diskData) {
			OneDbRow aRow;
			try {
				aRow = new OneDbRow(aRowRaw);
			} catch(Exception e) {
				Msg.info(e.getMessage(), "Record Corrupted");
				continue;
			}
			rowList.add(aRow);
		}
		return rowList;
	}

	private static String errHead(String dbFilename) {
		// Prefix for decryption error text, naming the full path of the database file.
		return "Can't decrypt:&ensp; " +
				LpsUtils.pathToDbPwx(dbFilename) + Consts.NL + Consts.NL;
	}
	
}/// end class TableModelInput
