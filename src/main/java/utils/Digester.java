/*
 * Computes MD5, SHA-1 and SHA-256 digests of files, strings and string lists, and a hex HMAC-SHA1
 * of a byte array under a given key. All MD5 methods share the single static MessageDigest created
 * at class load. The SHA methods share two instances that are created on first use and kept in a
 * two-slot array. Each method ends with digest(), which resets the instance for the next call. A
 * file that can't be read is reported through Msg.error and yields zero-filled arrays. A missing
 * algorithm ends the program through Msg.terminate.
 */
package utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.logging.Logger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.SwingUtilities;

import resources.Consts;

import view.userMsg.Msg;

public final class Digester {
	
	/**
	 * Algorithm name passed to getInstance and shown in the terminate message.
	 */
	static final String DIGESTER = "MD5";
	
	/**
	 * Each read fills at most this many bytes of the chunk buffer.
	 */
	static final int BUF_SIZE = 2048;

	private static final Logger log = CdecLogger.getLogger(Digester.class);
	
	public static final MessageDigest MD;
	/**
	 * Slot 0 holds SHA-1 and slot 1 holds SHA-256. Both stay null until shaDigest first fills
	 * them.
	 */
	private static MessageDigest[] mdShas;
	
	static {
		
		// Kept in a local so that the final field MD is assigned exactly once, even when
		// getInstance throws.
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance(DIGESTER);
		} catch (NoSuchAlgorithmException e) {
			Msg.terminate("Can't set up fingerprinter " + DIGESTER+ "\n" +
					"and can't continue without fingerprint function", 
					 "Fatal Error", "Module: utils.DIGESTER");
		}
		MD = md;
		log.fine("Set up FingerPrinterMD5");
		
		// Only the array is made here; the instances themselves come from shaDigest.
		mdShas = new MessageDigest[2];
	}
	
	/**
	 * Streams the file in BUF_SIZE chunks into MD and returns the 16-byte MD5 result.
	 */
	public static byte[] digestFileMD5(File f) {
		
		byte[] b = new byte[BUF_SIZE];
		
		try {
			@SuppressWarnings("resource")
			BufferedInputStream bis = 
					new BufferedInputStream(new FileInputStream(f));
					
			int numRead;
			
			// Only numRead bytes are fed, so a short last chunk adds no stale bytes. A 5000-byte
			// file is read as 2048, 2048 and 904.
			while ((numRead = bis.read(b, 0, BUF_SIZE)) != -1) {
				MD.update(b, 0, numRead);
			}
			bis.close();
		} catch (IOException e) {
			Msg.error("Input error with file: " + f.getAbsolutePath() + "\n" +
					"Returning '0's ", "Couldn't Fingerprint", e);
			// Sixteen zero bytes, the same length as an MD5 digest.
			return new byte[16];
		}
		
		log.finest("Digest done: " + f.getAbsolutePath());
		return MD.digest();
	}

	public static byte[] digestStringMD5(String aStr) {
		
		byte[] bytes = ByteUtils.stringToByteArray(aStr);
		MD.update(bytes);
		return MD.digest();
	}
	
	/**
	 * The strings' default-charset bytes are fed with no separator. So ["ab","c"] and ["a","bc"]
	 * produce the same digest.
	 */
	public static byte[] digestListStringsMD5(List<String> lstStr) {
		
		for (String s : lstStr)
			MD.update(s.getBytes());
		return MD.digest();
	}
	
	/**
	 * Creates both instances when either slot is empty; later calls reuse them.
	 */
	private static MessageDigest[] shaDigest() {
		if (mdShas[0] == null || mdShas[1] == null) {
			try {
				mdShas[0] = MessageDigest.getInstance("SHA-1");
			} catch (NoSuchAlgorithmException e) {
				Msg.terminate(Consts.NL + "Can't set up SHA-1 fingerprinter." 
						+ Consts.NL + 
						"Since " + "SHA-1 should be found, " 
						+ "program terminating ", "Fatal Error");
			}
			try {
				mdShas[1] = MessageDigest.getInstance("SHA-256");
			} catch (NoSuchAlgorithmException e) {
				Msg.terminate(Consts.NL + "Can't set up SHA-256 fingerprinter." 
						+ Consts.NL + 
						"Since " + "SHA-256 should be found, " 
						+ "program terminating ", "Fatal Error");
			}
		}
		return mdShas;
	}
	
	public static byte[][] digestStrSha(String aStr) {
		byte[] bytes = ByteUtils.stringToByteArray(aStr);
		return digestShaBytes(bytes);
	}
	
	/**
	 * Feeds the same bytes to both instances and returns {20-byte SHA-1, 32-byte SHA-256}.
	 */
	public static byte[][] digestShaBytes(byte[] bytes) {
		MessageDigest sha1 = shaDigest()[0];
		sha1.update(bytes);
		MessageDigest sha256 = shaDigest()[1];
		sha256.update(bytes);
		
		return new byte[][] {sha1.digest(), sha256.digest()};
	}
	
	/**
	 * One read pass over the file feeds each chunk to both digests.
	 */
	public static byte[][] digestFileSha1And256(File f) {
		MessageDigest sha1 = shaDigest()[0];
		MessageDigest sha256 = shaDigest()[1];
		
		byte[] b = new byte[BUF_SIZE];
		
		try {
			@SuppressWarnings("resource")
			BufferedInputStream bis = 
					new BufferedInputStream(new FileInputStream(f));
					
			int numRead;
			
			while ((numRead = bis.read(b, 0, BUF_SIZE)) != -1) {
				sha1.update(b, 0, numRead);
				sha256.update(b, 0, numRead);
			}
			
			bis.close();
		} catch (IOException e) {
			Msg.error("Input error with file: " + f.getAbsolutePath() + "\n" +
					"Returning '0's ", "Couldn't Fingerprint", e);
			// After the error is reported, two 16-byte zero arrays are returned in place of the
			// digests.
			return new byte[][] {new byte[16], new byte[16]};
		}
		
		log.finest("Digest done: " + f.getAbsolutePath());
		
		return new byte[][] {sha1.digest(), sha256.digest()};
	}
	
	
	/**
	 * Returns the 20-byte HMAC as hex text, 40 characters, or null when key setup or the MAC
	 * fails.
	 */
	public static String hmacSha1(byte[] value, byte[] skEncoded) {
		try {
			SecretKeySpec signingKey = new SecretKeySpec(skEncoded, "HmacSHA1");
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(signingKey);
			byte[] rawHmac = mac.doFinal(value);
			return ByteUtils.byteArrayToHexString(rawHmac);
		} catch (GeneralSecurityException e) {
			String msg = "Error making confirming 'HMAC'<br/><br/>Shouldn't happen&ndash;but obviously did.";
			String title = "Error Making Confirming HMAC";
			// On the event dispatch thread the message is shown directly; from any other thread it
			// goes through InvokeAndWaitMsg.
			if (SwingUtilities.isEventDispatchThread()) {
				Msg.error(msg, title);
			}
			else {
		    	InvokeAndWaitMsg.error(msg, title);
			}
			return null;
		}
	}
	
	public static void mainXXX(String[] args) {
		byte[] test = "0000".getBytes();
		SecretKeySpec sks = new SecretKeySpec("12345678".getBytes(), "DES");
		
		String s = hmacSha1(test, sks.getEncoded());
		System.out.println(s + " : " + s.length());
		test = "1111111111111111".getBytes();
		s = hmacSha1(test, sks.getEncoded());
		System.out.println(s + " : " + s.length());
	}

}
