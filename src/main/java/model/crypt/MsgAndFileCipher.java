package model.crypt;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.KeyException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.swing.JPanel;
import javax.swing.JTextField;

import model.crypt.MsgAndFileKeys.KeyType;

import resources.Consts;

import utils.ByteUtils;
import utils.CdecLogger;
import utils.Digester;

import view.ViewControl;
import view.userMsg.Msg;

/**
 * Methods to encrypt and decrypt messages and files using DES and AES.
 * 
 * <li/>All ciphers (Data Encryption Standard and Advanced Encryption Standard) are
 * constructed to use block size/iv size of 8 or 16 bytes.
 * <li/>Cipher mode is CTR with no padding.
 * <li/>Digest method is configurable through {@link Digester}.
 */
public abstract class MsgAndFileCipher {
	
	public static final int ITRTN_CNT = 1024;

	public static final int[] BLOCK_SIZE = {8, 16}; // DES and AES block size
	
	/**
	 * Cipher mode and padding.  
	 */
	public static final String MSG_TRANSFORMATION = "/CTR/NOPADDING"; // added to "DES" or "AES"

	/**
	 * Files use the same CTR mode without padding, so ciphertext length always equals clear
	 * length.
	 */
	public static final String FILE_TRANSFORMATION = MSG_TRANSFORMATION;
	
	/*
	 * Cryptography is handled locally (static) in this class.
	 */

	/**
	 * Digest message authentication code is done to prove
	 * that the decryption key is correct. These digest are 
	 * added to the end of messages and files not known if the 
	 * text that comes out will be human readable.  If the
	 * wrong decryption key were used or there were transmission
	 * errors then the digest verification test would fail.
	 */
	public static final MessageDigest MD = Digester.MD;
	
	/**
	 * decryptMsg uses this length to find the trailing digest, so both sides must use the same
	 * digest algorithm.
	 */
	public static final int MD_LEN = MD.getDigestLength(); // bytes (digest algorithm changeable) 
	
	private static final Logger log = CdecLogger.getLogger(MsgAndFileCipher.class);
	
	
	/**
	 * Encrypt a message with DES or AES in CTR mode.
	 * 
	 * <br/><b>The construction is this:</b>
	 * <ul>
	 * 	<li>
	 *  Convert message to bytes</li>
	 * 	<li> 
	 * 	Make a cipher key from the passphrase via PBE or load one
	 * 	from a Key Store
	 * 	</li>
	 * 	<li> 
	 *  	Make a cipher instance and initialize it with DES or AES, encrypt mode, the  	
	 * 		chosen encryption key and a random iv.
	 * 	</li>
	 * 	<li> 
	 * 	 	Digest the clear message bytes<br/>
	 * 	</li>
	 * 	<li> 
	 * 		Create and return this byte stream:
	 * <xmp>
	 * 	(8 bytes if DES: 16 bytes if AES)      = Salt for PBE only &mdash;not used on KeyStore
	 * 	(8 bytes if DES: 16 bytes if AES)      = iv
	 *  (variable length set by message size): = encrypted bytes of message
	 * 	(length set by Digest method)          = digest of message
	 * </xmp>
	 *	</li>
	 * </ul>
	 * 
	 * @param pbeTF contains the passphrase used to make a SecretKey.
	 * @param aliasTF  the KeyStore type and alias for the secret key.
	 * @param desORaes is checked to be "DES" or "AES".
	 * @return the bytes which can be sent as an encrypted message, or null on failure.
	 */
	public static final byte[] encryptMsg(final String clearMsg, final JTextField pbeTF, final JTextField aliasTF,
			final String desORaes, KeyType keyType) {
		if (desORaes == null || !ensureDesOrAes(desORaes))
			return null;

		log.finest("Begin encrypt messge"); // no exceptions should occur from encryption but
										  // logged if they do

		final int blockSize = desORaes.equals("DES") ? BLOCK_SIZE[0] : BLOCK_SIZE[1];

		try {
			final ByteArrayOutputStream baos = new ByteArrayOutputStream();

			/*
			 * Create our encryption SecretKey from the pass string. Use salt as it helps thwart
			 * dictionary attacks.
			 */
			SecretKey secKey = null;
			if (KeyType.PBE == keyType) {
				// Salt length equals the block size, 8 for DES and 16 for AES; decryptMsg reads
				// back exactly that many bytes.
				final byte[] salt = new byte[blockSize]; // salt size always same as DES or AES block size
				new SecureRandom().nextBytes(salt); 
				secKey = MsgAndFileKeys.buildPBE(pbeTF, salt, desORaes); 		
				
				// The salt is written only for PBE; KeyStore output starts with the iv.
				baos.write(salt); // first writing is the salt (returned to caller)
			}
			else if (KeyType.KeyStore == keyType)
				secKey = MsgAndFileKeys.getKeyFromStore(aliasTF);
				
			// A keyType that is neither PBE nor KeyStore also leaves secKey null and fails here.
			if (secKey == null)
				throw new KeyException("Can't " + (KeyType.PBE == keyType ? "make" : "find") + " secret key");

			Cipher cipher = Cipher.getInstance(desORaes + MSG_TRANSFORMATION);
			// Pick a random iv
			final byte[] iv = new byte[blockSize];
			// A fresh random iv for every message keeps CTR from reusing the same keystream under
			// one key.
			new SecureRandom().nextBytes(iv);
			cipher.init(Cipher.ENCRYPT_MODE, secKey, new IvParameterSpec(iv));
			
			// Write order is salt, iv, ciphertext, digest; decryptMsg reads the parts back in this
			// same order.
			baos.write(iv); // second is writing is the iv; needed by decryption objects

			// keep original message for its digest:
			final byte[] msgBytes = ByteUtils.stringToByteArray(clearMsg);

			// encrypt the msg bytes with the cipher started with the key and the iv:
			baos.write(cipher.doFinal(msgBytes)); // third writing is encrypted-clear msg bytes

			// The digest covers the clear bytes, so a wrong key at decryption yields a mismatch
			// rather than an exception.
			baos.write(MD.digest(msgBytes)); // last is clear-ascii digest
			// E.g. AES with PBE, a 5-byte message and a 32-byte digest give 16 + 16 + 5 + 32 = 69
			// bytes.
			return baos.toByteArray();
		} catch (final GeneralSecurityException gse) { // e.g. InvalidKeySpecException, InvalidKeyException,
							// there was something wrong with the transformation
			Msg.error(gse.getMessage(), "No Secret Key");
			log.severe(gse.getMessage());
		}
		catch (final IOException e) {
			Msg.error("An I/O error while trying to encrypt\nMessage: " + clearMsg, "Encryption Failure", e);
			log.severe("I/O error trying to encrypt\n" + e.getMessage());
		}
		
		return null;
	}
	
	
	/**
	 * This is the inversion of encryptMsg().<br/>
	 * Use given password/keystore alias to make a secret key to decrypt the encrypted message bytes.
	 * Validate with the digest.
	 * @param encMsg (byte[]); for PBE it begins with the salt, then the iv (each one block long).
	 * @param pbeTF contains the password/passphrase used to make a SecretKey.
	 * @param aliasTF contains the  KeyStore type and alias
	 * @param aesView JFrame or JPanel dialogs will be centered on or null.
	 * @param desORaes is checked to be "DES" or "AES".
	 * @param keyType whether the key is made by PBE or taken from the key store.
	 * @return a string of the clear (decrypted) message or null if decryption fails.
	 */
	public static final String decryptMsg(final byte[] encMsg, final JTextField pbeTF,
			final JTextField aliasTF,
			final JPanel aesView,
			final String desORaes,
			final KeyType keyType) {
		log.finest("Begin decrypt messge");
		
		// desORaes is not validated here: null throws, and any value other than "DES" uses the
		// 16-byte size.
		final int blockSize = desORaes.equals("DES") ? BLOCK_SIZE[0] : BLOCK_SIZE[1];
		
		try {
			final ByteBuffer bb = ByteBuffer.wrap(encMsg);
			
			/*
			 * Build secret key as 1st step in cipher creation. If not from keystore then
			 * make key from salt and password retrieved from the buffer.
			 */
			SecretKey secKey = null;
			if (KeyType.PBE == keyType) {
				final byte[] salt = new byte[blockSize]; // salt size always same as DES and AES block size
				// Confirms there are more bytes than one salt before reading it, so bb.get does
				// not underflow.
				if (lenLessThan0Error((encMsg.length - blockSize), desORaes))
					return null;

				bb.get(salt);
				
				secKey = MsgAndFileKeys.buildPBE(pbeTF, salt, desORaes);					
			}
			else if (KeyType.KeyStore == keyType)
				secKey = MsgAndFileKeys.getKeyFromStore(aliasTF);
	
			if (secKey == null)
				throw new KeyException("Can't make secret key");
	
			final Cipher cipher = Cipher.getInstance(desORaes + MSG_TRANSFORMATION);
			final byte[] iv = new byte[blockSize];
			
			//  get length of encrypted bytes by deducting length of iv and digest
			int cryptMsgLen = (encMsg.length 
					- blockSize // length of iv
					- MD_LEN);
				// Zero counts as an error too, so a message whose encrypted part is empty is
				// rejected.
				if (lenLessThan0Error(cryptMsgLen, desORaes))
					return null;

			if (KeyType.PBE == keyType) {
				// PBE input also carries a salt. E.g. 69 - 16 (iv) - 32 (digest) - 16 (salt) = 5
				// bytes of ciphertext.
				cryptMsgLen -= blockSize;
				if (lenLessThan0Error(cryptMsgLen, desORaes))
					return null;
			}

			final byte[] aes = new byte[cryptMsgLen];
			final byte[] digestSent = new byte[MD_LEN];
			// For PBE the buffer is already past the salt, so iv, ciphertext and digest follow in
			// the layout encryptMsg wrote.
			bb.get(iv);
			bb.get(aes); // length set by remaining encrypted msg bytes
			bb.get(digestSent);
			
			cipher.init(Cipher.DECRYPT_MODE, secKey, new IvParameterSpec(iv));
			// With CTR and no padding, a wrong key does not throw; it yields wrong bytes that only
			// the digest check below catches.
			final byte[] clear = cipher.doFinal(aes); // bytes remaining must be encrypted message
	
			final byte[] calcDigest = MD.digest(clear);
			if (digestsNotEqual(digestSent, calcDigest, aesView)) // test that the decrypted message matches
										// the digest sent with the encrypted message
				return null;
	
			return ByteUtils.byteArrToString(clear);
		} catch (final GeneralSecurityException gse ) {
			Msg.error("Probably wrong secret key or method.", "Can't Decrypt", aesView, gse);
			log.severe(gse.getMessage());
			return null;
		}
	}  // decryptMsg
	
	
	/**
	 * Returns true after showing the error when len is zero or negative; false means the length is
	 * usable.
	 */
	private static boolean lenLessThan0Error(final int len, final String desORaes) {
		if (len > 0)
			return false;
		
		Msg.error(Consts.NL + "<b>Not</b> a DoCrypt encrypted <b>" + desORaes + "</b> message &ndash;or&ndash;"
					+ " a corrupted one." + Consts.NL + Consts.NL
					+ "(If you have AES make sure the correct 'DES' or 'AES' button is selected.)"
					+ "<hr align='left' width='25%' style='margin:20pt 0pt 8pt 0pt'>"
					+ "Techine Reason: block length + digest length are > than encrypted message length",
					"Invalid DoCrypt Encrypted Message");
		return true;
	}
	
	
	/**
	 * Encrypt a file with a cipher made from the passphrase or key store.
	 * @param fIn
	 * @param fOut
	 * @param pbeTF
	 * @param aliasTF
	 * @param desORaes only accepts "DES" or "AES".
	 * @return true if successful.
	 */
	public static boolean encryptFile(final File fIn, final File fOut, final JTextField pbeTF,
			final JTextField aliasTF, final String desORaes, final KeyType kt) {
		if (!ensureDesOrAes(desORaes))
			return false;

		log.finest("Begin encrypt file: " + fIn.getName());
			
		Pbe_KeyStoreCipher cipher = null;
		try {
			// Key or cipher setup failure is reported before any output file is opened.
			cipher = new Pbe_KeyStoreCipher(pbeTF, aliasTF, desORaes, kt);
		}
		catch (GeneralSecurityException e) {
			Msg.error(e.getMessage(), "Can't Complete Encryption");
			return false;
		}
		
		try {
			return CryptFile.encryptFile(fIn.getAbsolutePath(), fOut, cipher.getCipher(),
					cipher.getSkEncoded(), cipher.getSalt(), false);
		}
		catch (IOException ioe) {
			// Removes the partial output; if deletion fails it is retried when the JVM exits.
			if (!fOut.delete())
				fOut.deleteOnExit(); // I/O problem or not enough space
			Msg.error("Did <b>not</b> encrypt&emsp;" + fIn.getAbsolutePath() + Consts.NL + Consts.NL
					+ "To output file: " + fOut.getAbsolutePath(),
					"Encryption Stopped or Failed", ioe);
			return false;
		}
	}

	
	/**
	 * This begins the decryption of a file. 
	 * @param fIn is the encrypted input.
	 * @param fOut is the decrypted output; given the modification time stored in the input.
	 * @param pbeTf
	 * @param aliasTf
	 * @param desORaes
	 * @param fcv if non-null, is used for showing target destination
	 * @return true if decrypted.
	 */
	public static final boolean decryptFile(File fIn, File fOut, final JTextField pbeTf,
			final JTextField aliasTf, final String desORaes, final KeyType kt, final Component fcv) {
		if (!ensureDesOrAes(desORaes))
			return false;
		
		FileInputStream fis = null;
		try {
			// A null kt means the key type is worked out from which text field is filled in.
			final KeyType keyType = (kt != null) ? kt
						  				       : MsgAndFileKeys.pbeORkeyStore(pbeTf, aliasTf);
			fis = new FileInputStream(fIn);
			// from/based on the encrypted file get the encrypted headers and 1st part of message
			EncHeadersAndClear efhCn = EncHeadersAndClear.getEncHeadersAndClear(fis, keyType, pbeTf, aliasTf, desORaes);
			// This first pass only reads and checks the headers; the stream is reopened below so
			// decryption starts again from the first byte.
			try { fis.close(); } catch (IOException ignored) {} // should have _none_ remaining

			if (efhCn != null) {
				// The cipher is built before the output folder is made, so a key error leaves no
				// new folders behind.
				final Cipher decCipher = createInitDecCipher(efhCn, pbeTf, aliasTf, keyType, desORaes);
																   
				ensureParentDir(fOut); // throws IOException if parent folder not available

				
				fis = new FileInputStream(fIn);  // re-open from the top for next decryption
				final boolean ret = CryptFile.decryptFile(fis, keyType, decCipher, fOut);
				// The modification time is set whenever the output exists, even if decryption
				// returned false.
				if (fOut.exists()) {
					// be helpful and make decrypted file have original modification time
					fOut.setLastModified(Long.parseLong(efhCn.getLastMod()));   		
					log.info("Decrypt/Unzip\nIn: " + fIn.getName() + "\nOut: " + fOut.getAbsolutePath());
				}
				return ret;
			}
	
			return false;
		}	
		catch(IOException ioe) {
			Msg.error(ioe.getMessage() + Consts.NL + Consts.NL + fIn.getAbsolutePath() + Consts.NL + "not decrypted.",
				 		  "Can't Decrypt",
				 		  fcv);
		}
		catch (GeneralSecurityException gse) {
			String msg1 = gse.getMessage();
			String msg2 = "";
			// Key related failures get an extra hint that the decrypting key could not be built.
			if (gse instanceof KeyException || gse instanceof InvalidKeySpecException) {
				msg2 = Consts.NL + "Can't make correct decrypting key.";
			}
			Msg.errorEncDec("Decryption Error", msg1, msg2);
		}
		finally {
			// Closes whichever stream is open: the first one if the header read threw, otherwise
			// the reopened one.
			try { if (fis != null) fis.close(); } catch (IOException ignored) {}
		}
		return false;
	}
	
	
	/**
	 * @param desORaes should be either "DES" or "AES".
	 * @return true if it is.
	 */
	public static boolean ensureDesOrAes(final String desORaes) {
		// The comparison is case-sensitive, so "aes" or "des" is rejected.
		if (desORaes == null
				|| (!desORaes.equals("DES") && !desORaes.equals("AES"))) {
			Msg.error(" En(De)cryption method must be 'DES' or 'AES'.\n\nBut found: '"
					+ desORaes + "'.",
					"Can't Encrypt/Decrypt");
			return false;
		}

		return true;
	}
	
	
	/**
	 * Ensures that the parent of fOut exists; making it if possible.
	 * Throws IOException reporting the problem.  
	 * @param fOut
	 * @throws IOException
	 */
	private static void ensureParentDir(final File fOut) throws IOException {
		final File foutParent = fOut.getParentFile();
		// A bare file name with no parent path is refused, as is a parent folder that cannot be
		// created.
		if ((foutParent == null)
				|| (!foutParent.exists() && !foutParent.mkdirs())) {
			String msg = (foutParent == null) ? fOut.getName()
					+ "' &hellip; doesn't have a parent folder."
								 : foutParent.getAbsolutePath()
									   + "'\n doesn't exist and can't make it.";
			Msg.error("\n'" + msg + "\n", "Ouput Folder Not Available");
			// The detailed reason has already been shown to the user; the exception only stops the
			// caller.
			throw new IOException("Decryption ");
		}
	}
	
	
	public static Cipher createInitDecCipher(final EncHeadersAndClear efhCn,
											 final JTextField pbeTF,
											 final JTextField aliasTF,
											 final KeyType keyType,
											 final String desORaes) throws GeneralSecurityException {
		SecretKey secKey = null;
		Cipher cipher = null;
		if (KeyType.PBE == keyType)
			secKey = MsgAndFileKeys.buildPBE(pbeTF, efhCn.getSalt(), desORaes); 
		else if (KeyType.KeyStore == keyType)
			secKey = MsgAndFileKeys.getKeyFromStore(aliasTF);
				
		// desORaes is rechecked because this public method can be called without ensureDesOrAes.
		if ((desORaes.equals("DES") || desORaes.equals("AES")) && (secKey != null)) {
			// this Cipher is used only for decryption
			cipher = Cipher.getInstance(desORaes + FILE_TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, secKey, new IvParameterSpec(efhCn.getIv()));
		}
		else 
			throw new KeyException("Can't build decryption key from: '" + keyType + "'.");
		return cipher;
	}
	
	
	/**
	 * Compares the digest that was created from the decrypted message -Is it REALLY the
	 * clear message the sender wrote
	 * @param digestSent
	 * @param digestComputed
	 * @return true means message computed from the decrypted message is _NOT_ what
	 * is expected.
	 */
	private static boolean digestsNotEqual(final byte[] digestSent, byte[] digestComputed, JPanel parent) {
		log.finest("Begin file integrity test");
		// Digests of different lengths compare unequal.
		if (!MessageDigest.isEqual(digestSent, digestComputed)) {
			Msg.error("Finger Prints Not Identical- Message Corrupted"
								   + "\n\nFingerPrints" + Consts.NL 
								   + "============" + Consts.NL 
								   + " Sent with message:\t" + ByteUtils.byteArrayToHexString(digestSent)
								   + Consts.NL + Consts.NL 
								   + " Made from decrypted message: " + ByteUtils.byteArrayToHexString(digestComputed),
								   "Message Integrity Violated", parent);
			return true;
		}
		return false;
	}
					
					 
					
	
	/**
	 * Encrypt and zip a logon record.
	 * 
	 * @param recAlias
	 * @param recData
	 * @param outFile
	 * @param pbeTF
	 * @param aliasTF
	 * @param desORaes
	 * @return boolean true if zip file is created.
	 */
	public static boolean encryptLogonRec(final String recAlias, final String recData,
										  final File outFile, final JTextField pbeTF,
										  final JTextField aliasTF, final String desORaes) {
		if (!ensureDesOrAes(desORaes)) {
			return false;
		}
		
		Pbe_KeyStoreCipher sksc = null;
		try {
			sksc = new Pbe_KeyStoreCipher(pbeTF, aliasTF, desORaes);
		}
		catch (GeneralSecurityException e) {
			Msg.error(e.getMessage(), "Can't Complete Encryption");
			return false;
		}
		
		byte[] pbeSalt = sksc.getSalt();
		Cipher cipher = sksc.getCipher();
			
		CipherOutputStream cos = null; // in encrypted form log alias parm and data will be written
		ZipOutputStream zos = null;
		try {
			final FileOutputStream fos = new FileOutputStream(outFile);
			
			// One timestamp serves as both header times and as HMAC input, so the header and the
			// HMAC agree.
			long lastModAndEnc = System.currentTimeMillis();
			CryptFile.writeFosHeaders(lastModAndEnc, lastModAndEnc, fos);
			
			// A salt is present only for a PBE key; every header field is followed by "*".
			if (pbeSalt != null) {
				fos.write(pbeSalt);
				fos.write("*".getBytes());
			}
			fos.write(cipher.getIV());
			fos.write("*".getBytes());
			
			String hmac = CryptFile.makeHmac(sksc.getSkEncoded(), lastModAndEnc, 
									  lastModAndEnc, cipher.getIV());
			if (hmac == null)
				throw new IOException("Can't make HMAC");
			fos.write((hmac + "*").getBytes());

			// Everything written after the HMAC goes through the cipher and is stored encrypted.
			cos = new CipherOutputStream(new BufferedOutputStream(fos), cipher);
			cos.write((recAlias + "*").getBytes());
			// The alias and this fixed marker precede the zip data inside the encrypted stream;
			// decryptLogonRec calls decryptPastTermChars before opening the zip.
			cos.write(":||:||".getBytes());

			zos = new ZipOutputStream(cos); // consumes the data written to cos

			zos.putNextEntry(new ZipEntry(recAlias)); // the single entry in the zip file is name as recAlias
			zos.write(recData.getBytes());
			zos.closeEntry();
    
			// Closing the zip stream also closes cos, which completes the cipher output, and then
			// the file stream.
			zos.close(); // closes cos
		}
		catch (IOException ioe) {
			Msg.error("Can't encrypt record." + Consts.NL + ioe.getMessage(), "Encryption Error");
			return false;
		}
		finally {
			try { if (cos != null) cos.close(); } catch (IOException ignored) {}
		}	
		  
		return true;
	}
	
	
	/**
	 * Decrypt a encrypted and zipped logon record.
	 * @param fIn the encrypted file.
	 * @param pbeTf
	 * @param aliasTf
	 * @param desORaes only accepts "DES" or "AES".
	 * @return the decrypted text e.g. record (not really any object) or null if unsuccessful.
	 */
	public static final StringBuilder decryptLogonRec(final File fIn, final JTextField pbeTf,
			final JTextField aliasTf, final String desORaes) {
		if (!ensureDesOrAes(desORaes))
			return null;
		
		ZipInputStream zis = null;		// in clear text log alias parm and data will be printed
		try {
			final KeyType keyType = MsgAndFileKeys.pbeORkeyStore(pbeTf, aliasTf);
			FileInputStream fis = new FileInputStream(fIn);
			// from/based on the encrypted file get the encrypted headers and 1st part of message
			EncHeadersAndClear efhCn = EncHeadersAndClear.getEncHeadersAndClear(fis, keyType, pbeTf, aliasTf, desORaes);
			try { fis.close(); } catch (IOException ignored) {} // should have _none_ remaining

			if (efhCn == null)
				return null;
				
			fis = new FileInputStream(fIn); // reopen file and skip past the headers
			// desORaes was validated above, so a leading 'D' can only mean DES (8-byte block) and
			// anything else AES (16).
			final int blockSize = desORaes.toUpperCase().charAt(0) == 'D' ? 8 : 16;
			// Moves the reopened stream past the headers so the cipher receives only the encrypted
			// bytes.
			CryptFile.readAndVerifyHeadersLength(fis, blockSize, keyType == KeyType.PBE);

			final Cipher decCipher = createInitDecCipher(efhCn, pbeTf, aliasTf, keyType, desORaes);
																   
			final CipherInputStream cis = new CipherInputStream(new BufferedInputStream(fis), decCipher);
			CryptFile.decryptPastTermChars(cis);
			
			zis = new ZipInputStream(cis);
			// The zip written by encryptLogonRec has a single entry, so only the first entry is
			// read.
			final ZipEntry ze = zis.getNextEntry();
			if (ze == null)
				throw new IOException("Can't get zip file entry.");

			final StringBuilder sb = new StringBuilder();
			final byte[] input = new byte[4096];
			for (;;) {
				final int len = zis.read(input);
				if (len == -1) {
					break;
				}
				sb.append(new String(input, 0, len));
			}
			zis.close();
			return sb;
		}	
		catch(IOException ioe) {
			Msg.error(Consts.NL + "Can't decrypt " + fIn.getAbsolutePath() + Consts.NL + Consts.NL + "<hr/>Tech reason" + Consts.NL + ioe.getMessage(),
					  "Can't Decrypt",
					  ViewControl.jframe);
		}
		catch (GeneralSecurityException gse) {
			String msg1 = gse.getMessage();
			String msg2 = "";
			if (gse instanceof KeyException || gse instanceof InvalidKeySpecException) {
				msg2 = Consts.NL + "Can't make correct decrypting key.";
			}
			Msg.errorEncDec("Decryption Error", msg1, msg2);
		}
		finally {
			try { if (zis != null) zis.close(); } catch (IOException ignored) {}
		}
		return null;
	}
}
