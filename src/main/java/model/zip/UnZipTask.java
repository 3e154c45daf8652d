/*
 * Decrypts a chosen set of entries from an open zip archive in a background worker, one entry at a
 * time in the map's key order. Each entry's bytes are copied to a temporary file and decrypted
 * into the output folder by the inherited crypt setup. A progress line goes to the progress dialog
 * before each attempt. A failed entry either stops the run or is skipped, depending on the user's
 * answer. When the worker ends, done() closes the archive and hands the dialog either a summary or
 * an error message.
 */
package model.zip;

import java.awt.Point;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import model.crypt.EncHeadersAndClear;
import model.task.CryptProgressDlg;
import model.task.CryptTask;
import model.task.DecryptTask;

import resources.Consts;

import utils.InvokeAndWaitMsg;
import utils.props.PropsZC;

import view.ViewControl;
import view.userMsg.Msg;

final public class UnZipTask extends CryptTask {
	private final ZipFile _zipFile;
	/**
	 * Keys are the entries to decrypt; each value supplies the clear file name and the encryption
	 * time shown in progress, and is passed to the decrypt call.
	 */
	private final TreeMap<ZipEntry, EncHeadersAndClear> _toBeDecMap;    // ZipEntries we're decrypting

	/**
	 * Fixed at construction from the map size; it is the denominator for both the progress text
	 * and the percentage.
	 */
	private final int NUM_ZE_TO_DEC;                         // # to decrypt

	/**
	 * Collects every entry whose decryption came back as XOTH.
	 */
	private final List<ZipEntry> failedZipEntries = new ArrayList<ZipEntry>();

	/**
	 * Choices offered after a failed entry; a YES or YES_R answer continues, and any other answer
	 * cancels the rest.
	 */
	private final String[] decContinueOpts = {	"Cancel Remaining Decryption",
												"Try to Unzip & Decrypt Next File",
												"Try to Unzip & Decrypt and Don't Ask Again"};

	private static final int BUF_SIZE = 64 * 1024;

	public UnZipTask(ZipFile zipFile, TreeMap<ZipEntry, EncHeadersAndClear> toBeDecMap, CryptProgressDlg cpDlg, File decOutDir)
																			throws GeneralSecurityException {
		super (PropsZC.getProps().getSecKeyAlias(), cpDlg, decOutDir);
		_zipFile                   = zipFile;
		_toBeDecMap                = toBeDecMap;
		NUM_ZE_TO_DEC              = _toBeDecMap.size();
	}

	@Override
	protected Void doInBackground()
					throws GeneralSecurityException, IOException, InterruptedException, InvocationTargetException {
		// are we set to ask about how to proceed if we fail on any ZipEntry
		Msg.YNRenum ynrEnum =  Msg.YNRenum.YES;
		// ynrEnum starts at YES, so the first failure asks the user; once it becomes YES_R, later
		// failures are recorded without asking.
		for (ZipEntry ze : _toBeDecMap.keySet()) {
			if (isCancelled())
				break;

			String clearFilename = _toBeDecMap.get(ze).getName();
			// Published before the attempt, so the dialog shows entry numDone+1 of NUM_ZE_TO_DEC
			// while that entry is being decrypted.
			publIt(numDone + 1, ze);
			DecryptTask.DecOutComes decO      = decryptZipEntry(ze, clearFilename);
			// numDone counts attempts, failed ones included, and done() reports this count as the
			// number decrypted.
			numDone++;
			switch (decO) {
				case XOTH: 							// need to wake user up
					failedZipEntries.add(ze);
					// This break leaves only the switch, so the loop still updates progress and
					// moves on to the next entry.
					if (Msg.YNRenum.YES_R == ynrEnum)
						break;

					// The dialog is placed 100 pixels right of and below the main frame's top-left
					// corner, and the call waits for the user's answer.
					Point pt = ViewControl.jframe.getLocationOnScreen();
					ynrEnum = InvokeAndWaitMsg.yesNoRemember("&emsp;Can't decrypt:<br/><br/>" + ze.getName(), decContinueOpts,
							"Unzip & Decrypt Failed", new Point(pt.x + 100, pt.y + 100));
					if (Msg.YNRenum.YES == ynrEnum || Msg.YNRenum.YES_R == ynrEnum)  // decrypt attempt Failed, but Continue
						break;

					// cancel(false) does not interrupt this thread; returning at once skips the
					// progress update and all remaining entries.
					cancel(false);                                                   // exit & abandon the rest
					return null;
				default:
					break; // carry on
			}

			// Integer percentage; with 3 entries the steps are 33, 66, 100.
			setProgress(100 * numDone / NUM_ZE_TO_DEC);
		}

		return null;
	}

	private final DecryptTask.DecOutComes decryptZipEntry(ZipEntry ze, String clearName) throws GeneralSecurityException,
																		IOException, InterruptedException, InvocationTargetException {
		// need a temp file since The CryptSetup.initAndDec() decrypt methods need Files
		File tempCryptFile = null;
		try {
			// The entry name is the temp file prefix; the file is deleted when the JVM exits, not
			// after decryption.
			tempCryptFile = File.createTempFile(ze.getName(), null);
			tempCryptFile.deleteOnExit();

			byte[] buf = new byte[BUF_SIZE];
			int numRead = 0;
			BufferedInputStream bis = new BufferedInputStream(_zipFile.getInputStream(ze));
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(tempCryptFile));

			// Copies the entry's data, already inflated by ZipFile, in 64 KiB chunks until read
			// returns -1.
			while ((numRead = bis.read(buf)) != -1)
				bos.write(buf, 0, numRead);

			bis.close();
			bos.close();
		} catch (IOException e) {
			// An I/O failure while extracting is reported as XOTH, so the caller treats it like a
			// failed decryption.
			return DecryptTask.DecOutComes.XOTH;
		}

		// got tempCryptFile, setup to decrypt
		File decryptedFile = makeDecryptFilename(clearName);
		// The clear name from the map becomes the output file via makeDecryptFilename, and the
		// inherited crypt setup decides the outcome.
		return aCryptSetUp.initAndDec(tempCryptFile, decryptedFile, _toBeDecMap.get(ze));
	}

	/**
	 * Compose progress messages for publish()
	 * @param numberDone
	 * @param ze
	 */
	public void publIt(int numberDone, ZipEntry ze) {

		// Grouped with commas, so 1234567 becomes 1,234,567; ZipEntry reports -1 when the size is
		// unknown.
		String sizeStr = String.format("%,d", ze.getSize());

		EncHeadersAndClear cnlm = _toBeDecMap.get(ze);

		// Fields are separated by '|': count, size, clear name, entry name and encryption time,
		// which processDecChunks later receives as chunks.
		publish("Decrypting file " + numberDone
										+ " of " + NUM_ZE_TO_DEC
										+ "|(" + sizeStr + " bytes)"
										+ "|"	+ cnlm.getName()
										+ "|"	+ ze.getName()
										+ "|"	+ cnlm.getEncTime());
	}

	/**
	 * process() executes on the EDT
	 */
	@Override
		protected void process(List<String> chunks) {
			_cpDlg.processDecChunks(chunks);
		}

	/**
	 * done() runs on EDT
	 */
	@Override
	protected void done() {
		String msg = "";
		boolean getThrew = false;
		try {
			get();         // rethrows any exception from doInBackground()
		} catch (ExecutionException e) {
			// Marks failure, so the archive is not closed and only the error text is shown.
			getThrew = true;

			msg += "Can't continue unzip & decrypt a/c";

			Throwable threw = e.getCause();
			if (threw instanceof GeneralSecurityException) {
				msg += "General security decryption error ";
			} else if (threw instanceof IOException) {
				msg += "got input/output errror";
			} else if (threw instanceof InvocationTargetException) {
				msg += "couldn't complete user choice dialog";
			} else {
				// Assignment, not append, so the unexpected case drops the prefix written above.
				msg = "Unexpected problem: ";
			}

			msg += Consts.NL + Consts.NL + "<hr>techie info" + threw.toString();
		} catch (CancellationException | InterruptedException e) {
		}

		// Reached after success or cancellation, since those exceptions are swallowed; a cancelled
		// run still gets the summary with its partial count.
		if (!getThrew) {
			try 							{_zipFile.close();
			} catch (IOException e) {Msg.error("Couldn't close zipfile: "
											+ _zipFile.getName() + ";\n\nshouldn't matter; but just in case",
														   "Couldn't Close Zip File");
			}

			// Backslashes become slashes, then each slash gets a trailing space, so C:\out\dec
			// becomes C:/ out/ dec, giving the HTML text points to wrap.
			String decDir = DECRYPT_DIR.getAbsolutePath().replaceAll("\\\\", "/").replaceAll("/", "/ ");
			String zipp   = _zipFile.getName().replaceAll("\\\\", "/").replaceAll("/", "/ ");
			msg += "<p>Decrypted <b>" + numDone + "</b> files of "
										+ NUM_ZE_TO_DEC + " requested from</p>"
										+ "<p>DoCrypt-Zip File&emsp;" + zipp + "</p>"
										+ Consts.NL
										+ "<p>"   + (numDone > 0? "Saved in: " + decDir:"")  + "</p>";
		}

		// Called in every outcome, with either the summary or the error message.
		_cpDlg.setDoneMsgAndBox(msg);
	}

}
