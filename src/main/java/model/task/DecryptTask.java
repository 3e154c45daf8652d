/*
 * Decrypts every file in a map from encrypted file to verified header on a background thread,
 * naming each output after the original name stored in its header. For each file it publishes a
 * status line, which process passes to the progress dialog, and then calls initAndDec and counts
 * the outcome. OK advances the progress. X_SKIP and XOTH are counted as skipped or failed. XOTH
 * also asks the user whether to go on, unless the user already chose not to be asked again. done
 * builds an HTML summary of the counts and the first failed names, or the cause of an exception,
 * and hands it to the dialog.
 */
package model.task;

import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import model.crypt.CryptControl;
import model.crypt.EncHeadersAndClear;

import resources.Consts;

import utils.InvokeAndWaitMsg;
import utils.props.PropsZC;

import view.userMsg.Msg;

public final class DecryptTask extends CryptTask {

	/**
	 * Iterated in key order, so files are processed sorted by path.
	 */
	private final TreeMap<File, EncHeadersAndClear> _toBeDecMap;

	/**
	 * Fixed at construction and used as the progress denominator. An empty map never enters the
	 * loop, so there is no division.
	 */
	private final int NUM_FILES_TO_DEC;

	// names of skipped or failed files, at most the first 10
	private final List<String> NOT_DONE_NAMES = new ArrayList();
	/**
	 * Counts every skip or failure, while NOT_DONE_NAMES stops at 10 names.
	 */
	private int numSkipOrFail;

	private final String[] decContinueOpts = {"Cancel Remaining Decryption",
		"Try to Decrypt Next File", "Try to Decrypt and Don't Ask Again"};

	private static final String NL2 = Consts.NL + Consts.NL;

	public DecryptTask(CryptControl cCntrl,
		final TreeMap<File, EncHeadersAndClear> toBeDecMap,
		final CryptProgressDlg cpDlg,
		File decOutDir) throws GeneralSecurityException {
		super(cCntrl.getSecKeyAlias(), cpDlg, decOutDir);

		_toBeDecMap = toBeDecMap;
		NUM_FILES_TO_DEC = _toBeDecMap.size();
	}

	@Override
	protected Void doInBackground() throws GeneralSecurityException, IOException,
		InterruptedException, InvocationTargetException {
		log.info("Begin decrypting files");
		// Local, so a "don't ask again" choice lasts only for this run.
		Msg.YNRenum ynrEnum = Msg.YNRenum.YES;

		WRK_LOOP:
		for (File aFile : _toBeDecMap.keySet()) {
			if (isCancelled())
				break;

			log.fine("File: " + aFile.getAbsolutePath());
			// numDone = 0 so force this 1st time; numDone+1 prints proper ##
			pubIt(numDone + 1, aFile);

			File outputFile =
				makeDecryptFilename(_toBeDecMap.get(aFile).getName());

			DecOutComes decO =
				aCryptSetUp.initAndDec(aFile, outputFile, _toBeDecMap.get(aFile));

			// numDone counts every file attempted, skips and failures included, which is why done
			// reports numDone - numSkipOrFail successes.
			numDone++;
			switch (decO) {
			case OK:
				// Progress is updated only on OK but uses the attempted count: after 2 of 4 files
				// it shows 50.
				setProgress(numDone * 100 / NUM_FILES_TO_DEC);
				try {
					Thread.sleep(1);
				} catch (InterruptedException ignoreIt) {
				};
				continue WRK_LOOP;

			case X_SKIP:
				// The post-increment keeps names while the old count is 0 through 9, which is
				// exactly the first 10.
				if (numSkipOrFail++ < 10)
					NOT_DONE_NAMES.add(aFile.getName());
				continue;
			case XOTH:
				if (numSkipOrFail++ < 10)
					NOT_DONE_NAMES.add(aFile.getName());
				if (Msg.YNRenum.YES_R == ynrEnum)
					continue WRK_LOOP;

				Point pt = _cpDlg.getLocationOnScreen();

				// The prompt is placed 100 pixels right of and below the progress dialog.
				ynrEnum = InvokeAndWaitMsg.yesNoRemember(
				"&emsp;Can't decrypt:<br/><br/>" + aFile.getName(),
				decContinueOpts, "Decrypt Failed", new Point(pt.x + 100, pt.y + 100));
				// Any answer other than the two Yes options, including closing the dialog, cancels
				// the task and ends the loop.
				if (Msg.YNRenum.YES != ynrEnum && Msg.YNRenum.YES_R != ynrEnum) {
					cancel(false);
					break WRK_LOOP;
				}
			}

		} // end for loop over dcrFiles

		log.info("Candidates: " + NUM_FILES_TO_DEC + ";  Decrypted: " + numDone);
		return null;
	}

	private void pubIt(int numberDone, File encryptedFile) {
		String sizeStr = String.format("%,d", encryptedFile.length());
		EncHeadersAndClear headers = _toBeDecMap.get(encryptedFile);

		// Fields are separated by "|": count, size, original name, encrypted file name and
		// encryption time.
		publish("Decrypting file " + numberDone + " of " + NUM_FILES_TO_DEC
			+ "|(" + sizeStr + " bytes)|"
			+ headers.getName() + "|"
			+ encryptedFile.getName() + "|" + headers.getEncTime());
	}

	public enum DecOutComes {
		OK, X_SKIP, XOTH;
	}

	@Override
	protected void process(final List<String> chunks) {
		_cpDlg.processDecChunks(chunks);
	}

	@Override
	protected void done() {
		boolean getThrew = false;

		String msg =
				"<html><div style='font-size:16pt; color:black; background-color:rgb(225,225,225)'><center>";

		try {
			get();
		} catch (ExecutionException e) {
			getThrew = true;
			msg += "Can't continue decryption a/c ";
			Throwable threw = e.getCause();
			// TODO can make individual messages
			if (threw instanceof GeneralSecurityException)
			msg += "wrong key or decryption method" + NL2 + "SecKey alias: "
												+ PropsZC.getProps().getSecKeyAlias()
												+ "   Cipher: "
												+ aCryptSetUp.getCipher().getAlgorithm();
			else if (threw instanceof IOException) msg += "got input/output errror";
			else if (threw instanceof InvocationTargetException)
				msg += "couldn't complete user choice dialog";
			else msg = "Unexpected problem: ";
			msg += NL2 + "<hr>techie info " + Consts.NL + threw.toString();

		} catch (InterruptedException ignoreIt) {
		} catch (CancellationException canceled) {
		}

		// The summary appears only when get() did not throw; a cancelled run is also summarized,
		// with a heading added in front.
		if (!getThrew) {
			// show message about how many done, skipped
			msg +=
				Consts.NL + "<b>Decryption Results</b>&ensp;&mdash;" + " for " + _toBeDecMap.size()
													+ " encrypted files" + NL2
													+ (numDone - numSkipOrFail) + " successfully decrypted"
													+ "&emsp;&hellip;&thinsp;" + numSkipOrFail
													+ " skipped or failed" + NL2;
			if (isCancelled())
				msg =
					"<p style='font-size:18pt'>&ensp;&mdash Decryption Canceled</p>"
					+ Consts.NL + msg;
			// Names are listed only for two or more skips or failures, and at most 5 of them; with
			// 7 failures, 5 names are shown. NOT_DONE_NAMES holds min(count, 10) entries, so every
			// index read is present.
			if (numSkipOrFail > 1) {
				String toShow = "";
				int showNum = Math.min(numSkipOrFail, 5);
				for (int i = 0; i < showNum; i++)
					toShow += NOT_DONE_NAMES.get(i) + Consts.NL;
				msg +=
				"<p style='font-size:14pt'>"
					+ "<b>Here's first " + showNum + " files" + "</p><p>"
					+ toShow;
			}

		}
		_cpDlg.setDoneMsgAndBox(msg);
	}
}
