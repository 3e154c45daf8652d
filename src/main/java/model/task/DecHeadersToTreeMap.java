/*
 * Reads and checks the encryption headers of either an array of encrypted files or the entries of
 * a zip file, on a SwingWorker background thread, and collects each header that passes into a
 * sorted map keyed by the file or entry. The constructor picks the worker type for the source and
 * registers the progress dialog as the worker's property listener, so the progress values the
 * worker sets reach the dialog. decHeadersExec starts the worker, then places and shows the
 * dialog. When a header fails, its name goes into a failure list and the user is asked whether to
 * go on. The map, the failure list and the user's last answer are read back through the getters.
 */
package model.task;

import java.awt.Point;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.SwingWorker;

import model.crypt.CryptSetUp;
import model.crypt.EncHeaders;
import model.crypt.EncHeadersAndClear;
import model.crypt.MsgAndFileKeys;

import utils.InvokeAndWaitMsg;

import view.ViewControl;
import view.userMsg.Msg;

public class DecHeadersToTreeMap {

	/**
	 * The worker built by the constructor; it is also handed to the progress dialog, which
	 * receives its property changes.
	 */
	private final DecHeaderWrkr decWrkr;

	class DecSavedCnfgWrkr extends DecHeaderWrkr {

		private final File[] _encDirFiles;

		public DecSavedCnfgWrkr(File[] encDirFiles, CryptSetUp csu) {
			super(csu);
			_encDirFiles = encDirFiles;
		}

		@Override
		protected Void doInBackground() throws IOException {
			// Resets the shared answer at the start of each run, so a "don't ask again" choice
			// from an earlier run is not reused.
			ynrEnum = Msg.YNRenum.YES;
			int numDone = 0;
			for (File aFile : _encDirFiles) {
				if (isCancelled())
					return null;
				numDone++;
				// Progress is the share of files started, by integer division: with 8 files, the
				// third gives 3*100/8 = 37, and the last gives 100. An empty array never enters
				// the loop, so there is no division by zero.
				setProgress(numDone * 100 / _encDirFiles.length);
				// If a file can't be opened, the IOException ends doInBackground, and done()
				// reports it as an ExecutionException.
				FileInputStream fis = new FileInputStream(aFile);
				EncHeadersAndClear efhCn = verifyDcrFmt(fis, aFile.getName());
				try {fis.close();} catch (IOException ignoreIt) {}
				// verifyDcrFmt returns null for a failed header, so only verified files become map
				// keys.
				if (efhCn != null)
					toBeDecMap.put(aFile, efhCn);
			} // end File files loop
			return null;
		}
	}

	class DecZipFileWrkr extends DecHeaderWrkr {

		private final ZipFile _zipFile;

		public DecZipFileWrkr(ZipFile zipFile, CryptSetUp csu) {
			super(csu);
			_zipFile = zipFile;
		}

		@Override
		protected Void doInBackground() throws Exception {
			ynrEnum = Msg.YNRenum.YES;
			Enumeration<? extends ZipEntry> zEnum = _zipFile.entries();
			while (zEnum.hasMoreElements()) {
				if (isCancelled()) return null;
				// A plain ZipEntry is not Comparable, so each entry is wrapped before it is used
				// as a key in the naturally ordered TreeMap. This worker sets no progress.
				MyZe ze = new MyZe(zEnum.nextElement());
				InputStream is = _zipFile.getInputStream(ze);
				EncHeadersAndClear efhCn = verifyDcrFmt(is, ze.getName());
				try {is.close();} catch (IOException ignoreIt) {}
				if (efhCn != null)
					toBeDecMap.put(ze, efhCn);
			}

			return null;
		}
	}

	/**
	 * The TreeMap orders and matches keys only through compareTo, which compares names with case
	 * kept.
	 */
	static class MyZe extends ZipEntry
									implements Comparable<ZipEntry> {

		MyZe(ZipEntry ze) { super(ze); }

		@Override
		public boolean equals(Object o) {
			if ( ! (o instanceof MyZe))
				return false;
			return  this.getName().equalsIgnoreCase(
														((ZipEntry) o).getName());
		}

		@Override
		public int compareTo(ZipEntry o) {
			return this.getName().compareTo(o.getName());
		}
	}


	/**
	 * Raw map holding either File keys, ordered by path, or MyZe keys, ordered by entry name, with
	 * the verified headers as values.
	 */
	private final TreeMap toBeDecMap;

	/**
	 * Names of files or entries whose headers failed, in the order they were read.
	 */
	private final Vector<String> failedMapEntries = new Vector<String>();

	public TreeMap<?, EncHeadersAndClear> getTreeMap() { return toBeDecMap; }

	public Vector<String> getFailedMapEntries() { return failedMapEntries; }

	private final DecHeaderPrgrssBarDlg prcssDlg;
	private final Point _showPt;

	/**
	 * Shared by the worker and the outer class; YES_R records that the user chose not to be asked
	 * again.
	 */
	protected Msg.YNRenum ynrEnum = Msg.YNRenum.YES;

	public Msg.YNRenum getYNRenum() { return ynrEnum; }

	public boolean decHeadersExec() {

		decWrkr.execute();
		prcssDlg.setLocation(_showPt);
		prcssDlg.setVisible(true);
		// If cancelled during progress, get out
		if (decWrkr.isCancelled())  return false;
		return true;
	}

	public DecHeadersToTreeMap(ZipFile zipFile, CryptSetUp csu,
																					Point pt) {

		decWrkr = new DecZipFileWrkr(zipFile, csu);
		prcssDlg = new DecHeaderPrgrssBarDlg("Decrypting Original File Names",
																						decWrkr);
		decWrkr.addPropertyChangeListener(prcssDlg);

		toBeDecMap = new TreeMap();
		_showPt = pt;
	}

	public DecHeadersToTreeMap(File[] cryptFiles, CryptSetUp csu,
																					Point pt) {

		decWrkr = new DecSavedCnfgWrkr(cryptFiles, csu);
		prcssDlg = new DecHeaderPrgrssBarDlg("Decrypting Original File Names",
																						decWrkr);
		decWrkr.addPropertyChangeListener(prcssDlg);

		toBeDecMap = new TreeMap();
		_showPt = pt;
	}

	private abstract class DecHeaderWrkr extends SwingWorker<Void, Void> {

		protected final CryptSetUp _csu;
		protected final String _desORaes;

		DecHeaderWrkr(CryptSetUp csu) {
			_csu = csu;
			// The cipher name is read once and used for every header.
			_desORaes = _csu.getDesOrAes();
		}

		protected EncHeadersAndClear verifyDcrFmt(
			InputStream is, String fileName) {
			EncHeaders encHeaders = null;
			try {
				// Headers are read from the start of the stream, and the same stream, now past the
				// headers, is passed on to build the result.
				encHeaders = EncHeaders.getEncHeaders(is, MsgAndFileKeys.KeyType.KeyStore, _desORaes);
			return EncHeadersAndClear.getEncHeadersAndClear_Task(is,encHeaders,_csu);
			} catch (EncHeadersAndClear.VerifyFormatException e1) {
				// On a failure the name is recorded before the user is asked. A No answer calls
				// cancel(false), which stops the loop at its next isCancelled check. In both cases
				// null is returned.
				failedMapEntries.add(fileName);
				// report it & ask if want to continue
				if (! continueTrying(fileName,e1.getMessage()))
					cancel(false);
				return null;
			}
		}

		protected boolean continueTrying(final String zeOrFileName,
																	final String exceptMsg) {
			// After "don't ask again", later failures go on without showing the dialog.
			if (Msg.YNRenum.YES_R == ynrEnum)
				return true;

			String htmlStart = "<html><p style='margin:10pt 22pt; font-size:15pt'>";
			String[] opts = {htmlStart + "<b>No</b>: stop trying ",
										htmlStart + "<b>Yes</b>: try other files ",
										htmlStart + "<b>Yes</b>: & don't ask again "};
			ynrEnum = InvokeAndWaitMsg.yesNoRemember(
				"<p style='font-size:16pt; margin-top:10pt'>"
					+ zeOrFileName + "&emsp;"+ "<b>can't</b> be decrypted</p>"
					+ "<p style='font-size:16pt; margin:10pt 0pt'> because "
					+ "its header isn't formatted correctly or incorrect secret key.</p>"
					+"<hr style='margin:16pt 0pt 0pt' width='25%' align='left'>"

					+"<p  style='margin:5pt 0pt 0pt'>tech reason"
					+ "<br/><span"
					+ " style='font-size:15pt'>"
					+ exceptMsg
					+ "</span></p>"
					+"<hr style='margin:4pt 0pt 0pt' width='25%' align='left'>"
					+"<p style='font-size:20pt; margin:32pt 0pt 10pt 196pt'>"
																+"Want to try other files?<br/>",
				opts, "File Can't Be Decrypted", _showPt);

			// Only No stops the run; either Yes option continues, and YES_R also silences later
			// prompts.
			if (Msg.YNRenum.NO == ynrEnum)
				return false;
			// else YES or YES_R
			return true;
		}

		@Override
		protected void done() {
			// A cancelled worker shows nothing more; otherwise get() brings back any exception
			// thrown by doInBackground, so it can be shown as an error.
			if (isCancelled()) return;

			try {
				get();
			} catch (ExecutionException e) {
				String msg = "<br/>Unexpected problem: "
					+ e.getCause().toString()
					+ "<br/>" + "Remaining decryption canceled";
				Msg.error(msg, "Decryption Canceled", ViewControl.jframe);
			} catch (InterruptedException iE) {// ignore
			} catch (CancellationException cE) {
			}
		}
	}

}
