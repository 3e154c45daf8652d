package model.crypt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.swing.SwingUtilities;

import model.task.EncryptTask;
import model.task.EorD_1BigFile;

import resources.Consts;

import utils.ByteUtils;
import utils.Digester;
import utils.InvokeAndWaitMsg;
import utils.props.PropsZC;

import view.userMsg.Msg;

/**
 * <PRE>
 *
 * Encrypts single files into the Docrypt format and decrypts them.
 *
 *     Format of the encrypted file
 *
 *     HEADER              sep
 *    ---------------------------------------------------
 *     Docrypt             *
 *     Program Ver         *
 *     lastModTime         *
 *     encryptionTime      *
 *     PBE_Salt            *    only for PBE keys
 *     cipher.getIV()      *
 *     HMAC                *
 *     then encrypted:
 *     CryptFileNamePath   *
 *     :||:||
 *     zipped file content
 * </PRE>
 *
 */
public class CryptFile
{
	/**
	 * Written into the header. Its length must match HDR.NM (7) and the version's length must
	 * match HDR.VER (4).
	 */
	public static final String DOCRYPT_NAME = "Docrypt";
	public static final String DOCRYPT_VERSION = "3.10";

	public static final String DOCRYPT_DELIM = "*";

	/** Terminating characters written after the encrypted file name */
	public static final String TERM_CHARS = ":||:||";

	public static enum HDR
	{
		/**
		 * Header field lengths in bytes. Where two are given, either length is allowed.
		 */
		NM(7),
		VER(4),
		TE(13),
		TMOD(13),
		PBE(8, 16),
		/**
		 * The HMAC string is read back as exactly 40 characters.
		 */
		HMAC(40),
		IV(8, 16),
		ENC(-1); // length is not pre-known

		private final int[] len = new int[2];

		HDR(final int l1)
		{
			len[0] = l1;
			len[1] = l1;
		}
		HDR(final int l1, final int l2)
		{
			len[0] = l1;
			len[1] = l2;
		}

		int[] getLen()
		{
			return len;
		}
	}

	public static final char CHAR_DELIM = DOCRYPT_DELIM.charAt(0);

	/** big file buffer in bytes */
	public static final int BUFSIZE = 65536;

	public static final String NL2 = Consts.NL + Consts.NL;

	/**
	 * Encrypts a file with a key. On an I/O error asks the user whether
	 * to skip the file or stop.
	 */
	public static EncryptTask.EncTaskEnum encryptFile(final String clearIn, final File cryptFile,
			final Cipher cipher, final byte[] skEncoded) throws IOException
	{
		// False from the inner call means the output folder was rejected or a big-file task was
		// cancelled. Either way the file is skipped.
		boolean ret = false;
		try
		{
			ret = encryptFile(clearIn, cryptFile, cipher, skEncoded, null, true);
			if (!ret)
			{
				return EncryptTask.EncTaskEnum.SKIP;
			}
		}
		catch (IOException e)
		{
			// Puts the parenthesised part of the I/O message on its own line.
			final String cause = NL2 + Consts.NL
					+ "<hr style='margin:5px 50px'>"
					+ "tech info" + Consts.NL
					+ e.getMessage().replaceFirst("\\(", Consts.NL + "(") + NL2;

			final String msg = Consts.NL + "Input/output error with file " + clearIn
					+ NL2 + "Try other files ?" + cause;
			// "No" rethrows and stops the whole run. "Yes" skips only this file.
			if (!InvokeAndWaitMsg.yesNo(msg, "Can't Encrypt"))
			{
				throw e;
			}
			return EncryptTask.EncTaskEnum.SKIP;
		}
		return EncryptTask.EncTaskEnum.OK;
	}

	/**
	 * Encrypts a file read from fileInPathName.
	 * Returns true if the file was fully encrypted.
	 */
	public static boolean encryptFile(final String fileInPathName, final File cryptFile,
			final Cipher cipher, final byte[] skEncoded, final byte[] pbeSalt,
			final boolean isSavedCnfg)
					throws IOException
	{
		return encryptFile(fileInPathName, null, cryptFile, cipher, skEncoded,
				pbeSalt, isSavedCnfg);
	}

	/**
	 * Encrypts a file.
	 * if pbeSalt == null, then its a Key, if not null its PBE
	 *
	 * @param fileInPathName path of the clear file
	 * @param clearFileBis stream of the clear file, or null to open fileInPathName
	 * @param isSavedCnfg if true then the stored name is relative to the root folder
	 * @throws IOException
	 */
	public static boolean encryptFile(final String fileInPathName,
			BufferedInputStream clearFileBis, final File cryptFile,
			final Cipher cipher, final byte[] skEncoded, final byte[] pbeSalt,
			final boolean isSavedCnfg) throws IOException
	{
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		CipherOutputStream cos = null;
		ZipOutputStream zos = null;

		boolean retValue = false;

		// validate output folder
		final File outDir = cryptFile.getParentFile();
		String msg = "";
		// ensure out dir isn't at FileSystem root
		if (outDir.getAbsolutePath().length() == 1)
		{
			// An absolute path of length 1, such as "/", is the file system root.
			msg = Consts.NL + "Don't permit saving to Drive root.";
		}
		else if (!outDir.exists() && !outDir.mkdirs())
		{
			msg = Consts.NL + "Can't make output folder: " + Consts.NL + Consts.NL
					+ outDir.getAbsolutePath();
		}
		if (msg.length() > 1)
		{
			InvokeAndWaitMsg.info(msg, "Can't Encrypt");
			return retValue;
		}

		bis = clearFileBis;
		if (clearFileBis == null)
		{
			bis = new BufferedInputStream(new FileInputStream(fileInPathName));
		}

		fos = new FileOutputStream(cryptFile);

		// write headers to cryptFile. Must be exactly the same as in decryption check!
		final long lastMod = new File(fileInPathName).lastModified();
		final long crrntTime = System.currentTimeMillis();
		writeFosHeaders(lastMod, crrntTime, fos);

		// The order is salt (PBE only), IV, then HMAC. readAndVerifyHeadersLength reads them back
		// in the same order.
		if (pbeSalt != null)
		{
			fos.write(pbeSalt);
			fos.write(DOCRYPT_DELIM.getBytes());
		}
		// Save the Initial Vector
		fos.write(cipher.getIV());
		fos.write(DOCRYPT_DELIM.getBytes());
		// The HMAC covers the same lastMod, encryption time and IV just written. Any of them
		// changing in the header breaks the match.
		final String hmac = makeHmac(skEncoded, lastMod, crrntTime, cipher.getIV());
		if (hmac == null)
		{
			// Removes the partial output so no headers-only file is left behind.
			if (cryptFile.exists())
			{
				if (!cryptFile.delete())
				{
					cryptFile.deleteOnExit();
				}
			}
			bis.close();
			fos.close();

			throw new IOException("Unusual error can't close HMAC");
		}
		fos.write((hmac + DOCRYPT_DELIM).getBytes());

		// Everything from here on is encrypted: the stored name, the delimiter, TERM_CHARS, then
		// the zip.
		cos = new CipherOutputStream(new BufferedOutputStream(fos), cipher);

		// For a saved config the stored name is relative to the Root Folder
		String encNameInZip = fileInPathName;
		if (isSavedCnfg)
		{
			// Strips the root folder prefix, so fileInPathName must start with the root path.
			encNameInZip = fileInPathName.substring(PropsZC.getProps()
					.getDirInputRoot().length());
		}
		cos.write((encNameInZip + DOCRYPT_DELIM).getBytes());
		cos.write(TERM_CHARS.getBytes());

		// get entry in zip
		zos = new ZipOutputStream(cos);
		// The zip entry holds only the last name component, not the folder path.
		zos.putNextEntry(new ZipEntry(new File(encNameInZip).getName()));

		// files over 50 MB are encrypted in a task with a progress dialog
		if (new File(fileInPathName).length() > 50000000L)
		{
			// Files over 50,000,000 bytes are copied by the task. The result depends only on
			// whether the task was cancelled.
			final EorD_1BigFile enc1BigFile = new EorD_1BigFile(bis, zos,
					new File(fileInPathName).length());

			enc1BigFile.getOneFileTask().execute();

			enc1BigFile.getPrcssDlg().setVisible(true);

			final boolean userCanceled = enc1BigFile.getOneFileTask().isCancelled();

			if (!userCanceled)
			{
				retValue = true;
			}
		}
		else
		{
			final byte[] input = new byte[BUFSIZE];
			int numRead = 0;
			while ((numRead = bis.read(input)) != -1)
			{
				zos.write(input, 0, numRead);
			}
			retValue = true;
		}

		// This also closes a stream supplied by the caller.
		if (bis != null)
		{
			bis.close();
		}

		// closes correctly in order
		zos.close();
		cos.close();
		fos.close();

		return retValue;
	}

	/**
	 * Writes the clear headers: name, version, last modified and
	 * encryption time, each followed by the delimiter.
	 *
	 * @param lastModified
	 * @param encTime
	 * @param fos FileOutputStream of the encrypted file
	 * @throws IOException
	 */
	public static void writeFosHeaders(final long lastModified,
			final long encTime, final FileOutputStream fos) throws IOException
	{
		fos.write(DOCRYPT_NAME.getBytes());
		fos.write(DOCRYPT_DELIM.getBytes());
		fos.write(DOCRYPT_VERSION.getBytes());
		fos.write(DOCRYPT_DELIM.getBytes());

		String lastMod = Long.toString(lastModified);

		// pad a shorter time to the 13 digits of the header
		while (lastMod.length() < 13)
		{
			// For example, a 12-digit time gains one leading zero. Times of 13 or more digits are
			// written unchanged.
			lastMod = "0" + lastMod;
		}
		fos.write((lastMod + DOCRYPT_DELIM).getBytes());
		// The encryption time is not padded, so the header check expects it to be exactly 13
		// digits.
		fos.write((Long.toString(encTime) + DOCRYPT_DELIM).getBytes());
	}

	/**
	 * <pre>
	 * Decrypts an encrypted file into outputFile.
	 *
	 * on file > 50 MB the decryption runs in a task with a progress dialog;
	 * if the user cancels it the output file is deleted.
	 *
	 * Requirements:
	 * 1. fis pointer is pointing to start of what is expected to be Docrypt Header Info
	 * </pre>
	 */
	public static boolean decryptFile(final FileInputStream fis,
			final MsgAndFileKeys.KeyType keyType, final Cipher cipher, final File outputFile)
			throws IOException
	{
		final File outDir = outputFile.getParentFile();
		if (!outDir.exists() && !outDir.mkdirs())
		{
			Msg.info(Consts.NL + "Can't make output folder: " + Consts.NL + Consts.NL
					+ outDir.getAbsolutePath(), "Can't Decrypt");
			return false;
		}

		// Consumes the clear headers, so the cipher stream starts at the encrypted name. The salt
		// and IV length is taken as the cipher block size.
		if (!readAndVerifyHeadersLength(fis, cipher.getBlockSize(),
				(keyType == MsgAndFileKeys.KeyType.PBE)))
		{
			return false;
		}
		try (final CipherInputStream cis = new CipherInputStream(new BufferedInputStream(
				fis), cipher); final ZipInputStream zis = new ZipInputStream(cis);
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(
						outputFile)))
		{
			// The name and TERM_CHARS must be skipped before the zip data begins.
			if (!decryptPastTermChars(cis))
			{
				// Closed first so the output file can be deleted.
				bos.close();
				if (!outputFile.delete())
				{
					outputFile.deleteOnExit();
				}
				return false;
			}
			final ZipEntry ze = zis.getNextEntry();
			if (ze == null)
			{
				return false;
			}

			// This is the size of the encrypted file, not the decrypted one.
			if (fis.getChannel().size() > 50000000L)
			{
				final EorD_1BigFile dec1BigFile = new EorD_1BigFile(zis, bos, fis
						.getChannel().size());
				dec1BigFile.getOneFileTask().execute();

				dec1BigFile.getPrcssDlg().setVisible(true);

				final boolean userCanceled = dec1BigFile.getOneFileTask().isCancelled();
				if (userCanceled)
				{
					if (!outputFile.delete())
					{
						outputFile.deleteOnExit();
					}
					Msg.info("Output file: " + Consts.NL + outputFile.getAbsolutePath()
							+ Consts.NL + "deleted", "Decryption Stopped");
				}
				// Disposed whether the task was cancelled or completed.
				dec1BigFile.getPrcssDlg().dispose();
				if (userCanceled)
				{
					return false;
				}
			}
			else
			{
				final byte[] input = new byte[BUFSIZE];
				int numRead = 0;
				while ((numRead = zis.read(input)) != -1)
				{
					bos.write(input, 0, numRead);
				}
			}
		}

		return true;
	}

	/**
	 * Checks that the delimiters of the clear headers are where expected.
	 *
	 * @return true if OK and false if there's a problem, after showing the
	 *         user an error message.
	 */
	public static boolean readAndVerifyHeadersLength(final FileInputStream fis,
			final int saltIvLen, final boolean isPbeKey) throws IOException
	{
		// name, version, last modified and encryption time with their delimiters
		byte[] header = new byte[41];

		// 41 = "Docrypt*" (8) + "3.10*" (5) + 13 digits + '*' (14) + 13 digits + '*' (14).
		int numRead = 0;
		if ((numRead = fis.read(header)) != header.length)
		{
			msgErr("Expected to read " + header.length + "characters but got only "
					+ numRead);
			return false;
		}

		// positions just past each delimiter
		for (final int len : new int[] { 8, 13, 27, 41 })
		{
			// The delimiters sit at 1-based positions 8, 13, 27 and 41, which are indexes 7, 12,
			// 26 and 40.
			if ((char) header[len - 1] != CHAR_DELIM)
			{
				msgErr(len);
				return false;
			}
		}

		if (isPbeKey)
		{
			header = new byte[saltIvLen + 1];
			// A short read counts as a format error just like a misplaced delimiter.
			if (fis.read(header) != saltIvLen + 1
					|| (char) header[saltIvLen] != CHAR_DELIM)
			{
				msgErr(saltIvLen);
				return false;
			}
		}

		header = new byte[saltIvLen + 1];
		if (fis.read(header) != saltIvLen + 1
				|| (char) header[saltIvLen] != CHAR_DELIM)
		{
			msgErr(saltIvLen);
			return false;
		}

		header = new byte[HDR.HMAC.len[0] + 1];
		if (fis.read(header) != HDR.HMAC.len[0] + 1
				|| (char) header[HDR.HMAC.len[0]] != CHAR_DELIM)
		{
			msgErr(HDR.HMAC.len[0]);
			return false;
		}

		return true;
	}

	/**
	 * Reads the CipherStream past the encrypted file name and the
	 * terminating characters, giving up after 500 characters.
	 *
	 * @throws IOException
	 */
	public static boolean decryptPastTermChars(final CipherInputStream cis)
			throws IOException
	{
		int numRead = 0;
		int ch = -1;
		try
		{
			while ((ch = cis.read()) != -1)
			{
				numRead++;
				// Gives up after 500 bytes, so a wrong key or a non-Docrypt file is not scanned to
				// its end.
				if (numRead >= 500)
				{
					return false;
				}

				// A delimiter only ends the scan if the following check succeeds. Otherwise
				// reading goes on, so a '*' inside the name is not taken as the end.
				if (ch == DOCRYPT_DELIM.charAt(0))
				{
					if (EncHeadersAndClear.getDecrypt6Chars(cis))
					{
						return true;
					}
				}
			}
		}
		catch (final IOException ioErr)
		{
			// Replaces the cause with a message meant for display.
			throw new IOException(Consts.NL
					+ "Can't decrypt<br/><br/>Couldn't read and verify past DoCrypt encrypted headers");
		}
		return false;
	}

	/**
	 * Combine the metadata in order into an array, and run through Digester
	 */
	public static final String makeHmac(final byte[] skEncoded, final long lastMod,
			final long encTime, final byte[] iv)
	{
		final byte[] lastModBytes = ByteUtils.longToByteAr(lastMod);
		final byte[] encTimeBytes = ByteUtils.longToByteAr(encTime);
		final byte[] concatenated = ByteUtils.concat(lastModBytes, encTimeBytes, iv);
		return Digester.hmacSha1(concatenated, skEncoded);
	}

	private static void msgErr(final int len)
	{
		msgErr("Encrypted file header format isn't in DoCrypt format."
				+ "<br/><br/>Expected (but did not find) "
				+ CHAR_DELIM + " in position " + len);
	}

	private static void msgErr(final String s)
	{
		// Shows the message directly on the event thread. From a background thread it is routed
		// through InvokeAndWaitMsg.
		if (SwingUtilities.isEventDispatchThread())
		{
			Msg.error(s, "Can't Decrypt");
		}
		else
		{
			InvokeAndWaitMsg.error(s, "Can't Decrypt");
		}
	}
}
