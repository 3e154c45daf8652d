package model.crypt;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import utils.InvokeAndWaitMsg;

/** Verify and read the headers of an encrypted file .docEnc.
 * <br/><br/> 
 * Each header field is followed by the DELIM '&lowast;':<br/> 
 * 'Docrypt' (7 characters),<br/> 
 * version number (4 characters),<br/> 
 * last clear save (13 digits),<br/> 
 * last encryption (13 digits),<br/> 
 * then, when encrypted with TYPED key (PBE):<br/> 
 * PBE salt (random bytes),<br/> 
 * IV (random bytes),<br/>  
 * HMAC (40 characters),<br/> 
 * <br/>
 * while encrypted with KeyStore key there is only IV and HMAC:<br/>
 * IV (random bytes),<br/> 
 * HMAC (40 characters).<br/> 
 * <br/>
 * Salt and IV are 8 bytes for DES and 16 bytes otherwise.<br/>
 * <br/>
 * To get an instance of EncHeaders on decryption, use 
 * {@code getEncHeaders(InputStream, MsgAndFileKeys.KeyType, String)}. 
 */
public class EncHeaders  {
	   					
	private final String eTime;
	private final String lastModTime;
	
	private final byte[] salt;
	private final byte[] hmac;
	private final byte[] iv;
	
	/**
	 * Every header field, including the binary ones, is followed by this single character.
	 */
	static final char DELIM = "*".charAt(0);
	
	/** Private constructor; instances come from getEncHeaders.
	 */
	private EncHeaders(String et, String lastMod, byte[] s, byte[] h, byte[] i) {
		eTime 		= et;
		lastModTime = lastMod; 
		salt 		= s;
		hmac 		= h;
		iv 			= i;
	}
	// Getters start here
	public String eTime() 		{ return eTime; }
	public String lastModTime() { return lastModTime; }
	public byte[] salt() 		{ return salt;	}
	public byte[] hmac()		{ return hmac;	}
	public byte[] iv() 			{ return iv;	}
	// End getters
	
	/**
	 * Verify that the potential .docEnc file has docEnc headers.
	 * @param inFile
	 */
	public static void doesHaveDocHeaders(File inFile) throws EncHeadersAndClear.VerifyFormatException {
		// If file is encrypted, it'll have the letters "Docrypt" first thing
		
		try (FileInputStream fis = new FileInputStream(inFile)) {
			// Fields must be read in file order; each call also consumes the delimiter after its
			// field.
			verifyStringHeader(fis, 7, "Docrypt", "letters 'DoCrypt' as first letters in file");  
			// Exactly 4 characters, such as "1.02".
			verifyStringHeader(fis, 4, "\\d\\.\\d\\d","a version number after name 'DoCrypt'.");
			verifyStringHeader(fis, 13, "\\d{13}","13 numbers after 2nd "
											+ "&lowast; &ndash;showing last clear file save date/time.");
			verifyStringHeader(fis, 13, "\\d{13}", "13 numbers after 3rd "
											+ "&lowast; &ndash;showing last encryption date/time.");
		} catch (IOException e) {
			return;
		}
	}
	
	/**
	 * Read docEnc header values.
	 * 
	 * @param fis stream positioned at the start of the encrypted file
	 * @param kt key type the file was encrypted with
	 * @param desORaes cipher name; one starting with "D" means DES
	 * @return the headers read
	 */
	public static EncHeaders getEncHeaders(InputStream fis, MsgAndFileKeys.KeyType kt, String desORaes) 
			throws EncHeadersAndClear.VerifyFormatException {
		
		try {
			long length = fis.available();
			if (length > 1000_000_000) { 		
				InvokeAndWaitMsg.info("DoCrypt is not for files greater than 1 Gig",  "Can't Decrypt");
				fis.close();
			}
		} catch (IOException e) {
			throw new EncHeadersAndClear.VerifyFormatException(e.getCause());
		}
		verifyStringHeader(fis, 7, "Docrypt", "letters 'DoCrypt' as first letters in file");
		verifyStringHeader(fis, 4, "\\d\\.\\d\\d","a version number after name 'DoCrypt'.");
		// lastMod is read before encTime because that is their order in the file. The constructor
		// takes encTime first.
		String lastMod = new String(
				verifyStringHeader(fis, 13, "\\d{13}","13 numbers after 2nd "
								+ "&lowast; &ndash;showing last clear file save date/time.")
		);
		String encTime = new String(
				verifyStringHeader(fis, 13, "\\d{13}", "13 numbers after 3rd "
								+ "&lowast; &ndash;showing last encryption date/time.")
		);			
		byte[] hmac = null;
		byte[] iv	= null;
		// Salt and IV length: 8 bytes for DES, 16 otherwise
		int len = desORaes.toUpperCase().startsWith("D") ? 8 : 16;
		switch (kt) {
			case PBE:
				// Header sizes, delimiters included: AES with PBE is 116 bytes, AES with KeyStore
				// is 99, and DES with PBE is 100.
				byte[] salt = verifyByteHeader(fis, len,len 
						+ " random bytes (PBE salt) after 4th '&lowast;' ");
				iv = verifyByteHeader(fis, len, len
						+ " random bytes (initialization vector <i>IV</i>)");
				hmac = verifyStringHeader(fis, 40, "\\w{40}"
								, "40 characters, <i>HMAC</i>, after 5th '&lowast;' ");
				return new EncHeaders(encTime, lastMod, salt, hmac, iv);
			
			case KeyStore:
				iv = verifyByteHeader(fis, len, len 
						+ " random bytes (initialization vector <i>IV</i>)");
				hmac = verifyStringHeader(fis, 40, "\\w{40}"
						, "40 characters <i>HMAC</i>, after 4th '&lowast;' ");
				// KeyStore files carry no salt, so salt() returns null for them.
				return new EncHeaders(encTime, lastMod, null, hmac, iv);
				
			default:
				throw new EncHeadersAndClear.VerifyFormatException(
						"Unexpected error. KeyType is neither a typed-in "
						+ "key (PBE) nor a KeyStore created key!");
		} 
	}
	/** Read {@code nToRead} characters that must match 
	 * {@code regExMatch}, followed by the DELIM.  For example, if two letters are expected to match
	 * <code>[A-Z][a-z]</code> , the {@code regExMatch} will be "[A-Z][a-z]" 
	 *   
	 * @param fis
	 * @param nToRead
	 * @param regExMatch: Regex expression.  String.matches() is *NOT* *contains*
	 * @param errmsg
	 * @return the bytes read
	 * @throws VerifyFormatException
	 */
	private static byte[] verifyStringHeader(InputStream fis, int nToRead, String regExMatch, String errmsg) 
			throws EncHeadersAndClear.VerifyFormatException {
		try {
			byte[] bytes = new byte[nToRead];
			// A short read fails the check. matches() needs the whole text to fit the pattern, not
			// just part of it.
			if (nToRead != fis.read(bytes) || !new String(bytes).matches(regExMatch))
				throw new EncHeadersAndClear.VerifyFormatException("Expected " + errmsg);
			if ( (char) fis.read() != DELIM )
				throw new EncHeadersAndClear.VerifyFormatException("Can't find " + regExMatch + " delimiter (&lowast;)");
			return bytes;
		} catch (IOException ioe) {
			throw new EncHeadersAndClear.VerifyFormatException(ioe.getCause());
		}
	}
	/**
	 * Random bytes get no pattern check, only a length and a trailing delimiter. A '*' inside the
	 * bytes is harmless because the delimiter is read at a fixed offset.
	 */
	private static byte[] verifyByteHeader(InputStream fis, int nToRead, String errmsg) 
			throws EncHeadersAndClear.VerifyFormatException {
		try {
			byte[] bytes = new byte[nToRead];
			if (nToRead != fis.read(bytes) )
				throw new EncHeadersAndClear.VerifyFormatException("Expected&ensp;&ndash;but did not find&ndash;&ensp;"
						+ errmsg);
			if ( (char) fis.read() != DELIM )
				throw new EncHeadersAndClear.VerifyFormatException("Expected&ensp;&ndash;but did not find&ndash;&ensp;"
						+ errmsg);
			return bytes;
		} catch (IOException ioe) {
			throw new EncHeadersAndClear.VerifyFormatException(ioe.getCause());
		}
	}
}
