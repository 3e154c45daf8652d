/*
 * Encrypts the files chosen in a list of tree nodes on a background thread, writing each into the
 * output directory under a name built from a digest of its path and the current time. The
 * constructor counts the eligible nodes: files whose clear copy is newer than the encrypted one,
 * or which were selected in the dialog. doInBackground then walks the same nodes, creates the
 * output directories, publishes an "n of N" status line and calls encrypt. A FAIL result cancels
 * the run, and SKIP moves to the next node. done shows a summary of how many files were saved and
 * where, or the reason the run stopped.
 */
package model.task;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import model.crypt.EazControl;

import resources.Consts;

import utils.Base64Coder;
import utils.Digester;
import utils.ForDNode;
import utils.props.PropsZC;

public final class EncryptTask extends CryptTask {

	public enum EncTaskEnum { FAIL, SKIP, OK;	}

	private final List<ForDNode> _encCnfrmDlgNodeList;

	private final int NUM_TO_ENC;

	public EncryptTask(EazControl cCntrl,
						final List<ForDNode> encNodeList, final CryptProgressDlg cpDlg)
													throws GeneralSecurityException {
		super(cCntrl.getSecKeyAlias(), cpDlg, null);
		_encCnfrmDlgNodeList = encNodeList;

		int num = 0;

		// The count applies the same tests as the loop in doInBackground, so "n of N" and the
		// progress can reach 100.
		for (ForDNode fordnode : _encCnfrmDlgNodeList) {
				if ( ! fordnode.fORd().isFile()) continue;
				if (fordnode.isClearDtGtEnc() || fordnode.isSetInFilesToEncDlg())
					num++;
		}
		NUM_TO_ENC = num;
	}

	@Override
	protected Void doInBackground() throws IOException {
		log.info("Beginning encryption");

		// Nothing to do; this also prevents the progress division from using zero.
		if (NUM_TO_ENC == 0) return null;

		final String INPUT_ROOT_DIR = PropsZC.getProps().getDirInputRoot();
		final String ENC_OUT_DIR = PropsZC.getProps().getEncOutputDir();

		// Begin encrypting files
		File cryptFile, lastCryptFile = null;

		ENCRYPTED_LOOP:
		for (ForDNode fordnode : _encCnfrmDlgNodeList) {

			if (isCancelled()) {
				// On cancel, the most recent output file is removed, since it may be only partly
				// written. If deleting it fails, removal is scheduled for JVM exit.
				if (lastCryptFile != null && lastCryptFile.exists()
																											&& !lastCryptFile.delete())
					lastCryptFile.deleteOnExit();
				break ENCRYPTED_LOOP;
			}

			if (fordnode.fORd().isDirectory()) continue;
			if (!fordnode.isClearDtGtEnc()
					&& !fordnode.isSetInFilesToEncDlg()) continue;

			final String clearFileName = fordnode.getPathFromEncRoot();
			final long currentTime = System.currentTimeMillis();

			cryptFile =
			makeCryptFile(clearFileName, currentTime, new File(ENC_OUT_DIR));
			lastCryptFile = cryptFile; // in case canceled

			File cryptDir = cryptFile.getParentFile();
			boolean isRoot = false;
			for(File af : File.listRoots()) {
				if(cryptDir.equals(af)) {
					isRoot = true;
					break;
				}
			}
			// Refuses to write into a filesystem root or a path shorter than two characters, and
			// creates a missing directory. Any failure throws an IOException carrying the path,
			// which done reports as an input/output error.
			if (cryptDir.getPath().length() < 2 || isRoot
			|| ! (cryptDir.exists() ||  cryptDir.mkdirs()))
				throw new IOException(cryptDir.getAbsolutePath());

			publish("Encrypting file " + (numDone + 1) + " of " + NUM_TO_ENC
				+ " | " + clearFileName + " |  ("
				+ String.format("%,d", fordnode.fORd().length()) + " bytes)");
			EncTaskEnum ete =
				aCryptSetUp.encrypt(INPUT_ROOT_DIR + clearFileName, cryptFile);
			// cancel(false) takes effect at the next pass, whose isCancelled branch also deletes
			// this failed output.
			if (ete == EncTaskEnum.FAIL)
				cancel(false);
			else if (ete == EncTaskEnum.SKIP) continue;
			else { // EncTaskEnum.OK
				numDone++;
				setProgress(numDone * 100 / NUM_TO_ENC);
				if (numDone % 5 == 0)
					try {Thread.sleep(1);} catch (InterruptedException ignoreIt) {};
			}
		} // end tree traversal

		return null;
	}

	@Override
	protected void process(List<String> chunks) {
		_cpDlg.processEncChunks(chunks);
	}

	@Override
	protected void done() {
		// Adding a space after each slash gives the HTML text places to wrap a long path.
		final String encDir = PropsZC.getProps().getEncOutputDir()
																				.replaceAll("/", "/ ");
		final String NL2 = Consts.NL + Consts.NL;
		String html = "<html><div style='font-size:16pt;"
												+ " color:white; background-color:rgb(25,25,25)'><center>";

		String msg = html + Consts.NL;

		String ofNumRequestSavedIn =
		" <span style='font-size:14pt'>(of " + NUM_TO_ENC
									+ " requested)</span> encrypted files saved in";

		// Handled before get(), which would throw CancellationException for a cancelled task; the
		// message reports any files that were already saved.
		if (isCancelled()) {
			msg +=
			" * <b> Encryption Canceled </b> * " + NL2;
			if (numDone > 0) msg += numDone + "</b>" + ofNumRequestSavedIn
																+ NL2 + encDir;
			_cpDlg.setDoneMsgAndBox(msg);
			return;
		}

		try {
			get(); // can throw CancellationException which is an IllegalStateException

		} catch (ExecutionException e) {
			msg += "Encryption stopped ";
			String cause =
			NL2+"<hr style='margin:5px 50px'>"+"tech info" + Consts.NL
				+ e.getCause().getMessage().replaceFirst("\\(", Consts.NL+"(")
				+ NL2;
			if (e.getCause() instanceof IOException)
				msg+= "a/c input/output error." + cause;
			else
				msg = "Unexpected problem: " + cause;
			_cpDlg.setDoneMsgAndBox(msg);
			return;
		} catch (InterruptedException ignoreIt) {
		} catch (CancellationException canceled) {
		}

		// All Done OK tests
		if (numDone > 0) {
			setProgress(100 * numDone / NUM_TO_ENC);
			msg+=  "<b>" + numDone + "</b>" + ofNumRequestSavedIn
										+ NL2+encDir+NL2;

		} else {
			if (numDone == 0) msg += "0 files encrypted";
		}
		_cpDlg.setDoneMsgAndBox(msg);
	}

	/**
	 * Name is the Base64 MD5 digest of the clear file path
	 * followed by "@", the first 10 digits of the time and ".dcrx"
	 * */
	private static File makeCryptFile(
		final String filename, final long currentTime, final File dirOutput) {

		// The same path always gives the same digest, so names differ only by the time part.
		char b64name[] = Base64Coder.encode(Digester.digestStringMD5(filename));

		// Keeps the first 10 digits of the millisecond time. For a 13-digit value this drops the
		// last three digits, giving whole seconds, so the same path encrypted twice within one
		// second gets the same name.
		String truncTime = Long.toString(currentTime).substring(0, 10);

		File cryptFile = new File(dirOutput, new String(b64name).
																					concat("@").concat(truncTime).concat(".dcrx"));
		return cryptFile;
	}
}
