/*
 * Builds an uncompressed zip archive from the candidate files marked for inclusion. The writing
 * happens in a SwingWorker while a modal progress dialog blocks the caller. makeZipArchive
 * prepares the output folder, asks before overwriting, opens the shared ZipOutputStream, starts
 * the worker and then shows the dialog; setVisible returns only after the user presses OK. The
 * worker streams each included file into its own entry and reports percentage progress to the
 * dialog. Its done() closes the stream, deletes the archive on cancellation or error, and switches
 * the dialog to a summary with an OK button.
 */
package model.zip;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

import resources.Consts;

import utils.CdecLogger;
import utils.props.PropsZC;

import view.Borders;
import view.Boxes;
import view.MsgViewUtils;
import view.ViewControl;
import view.userMsg.Msg;

/**
 * Writes the selected candidate files into an uncompressed zip archive, showing progress in a modal dialog.
 */
public class Zip {
	/**
	 * Each candidate is also a File, since each is passed to addToZipAll; only those with
	 * includeInZip set are written.
	 */
	final private Dec_EncFileNames_TblMdl.ZipCndtt[] _zipCndtts;

	/**
	 * Set to null by the Cancel button after cancelling.
	 */
	private ZipWorker zipWorker;
	private final ZipProgressDlg zipPrgDlg;
	private File zipFile;
	/**
	 * Shared between makeZipArchive, which opens it, and the worker, which writes entries and
	 * closes it.
	 */
	private ZipOutputStream zos;

	/**
	 * 64 KiB copy buffer.
	 */
	final static int BUF_SIZE = 0x10000;

	public Zip(Dec_EncFileNames_TblMdl.ZipCndtt[] zipCndtts) {
		_zipCndtts = zipCndtts;
		// Worker and dialog are created once per Zip, so one instance makes a single archive.
		zipWorker = new ZipWorker();
		zipPrgDlg = new ZipProgressDlg();
	}
	
	public void makeZipArchive() {
		try {
			// set up output dir for zip to be written in
			File zipDir = new File(PropsZC.getProps().getZipOutputDir());
			// mkdirs also creates missing parent folders; if it fails, the IOException's HTML text
			// is shown by the catch below.
			if (!zipDir.exists())
				if (!zipDir.mkdirs()) {
					throw new IOException(
							"Output folder for .zip file&hellip; <b>"
							 + zipDir.getAbsolutePath() + "</b>" + Consts.NL + Consts.NL
							 + "doesn't exist and can't make it."
							 + Consts.NL);
				}
			
			zipFile = new File(zipDir, PropsZC.getProps().getZipName());
			
			if (zipFile.exists()) {
				int yn = Msg.yesNo("Zip file: <b>"
									+ zipFile.getAbsolutePath() 
									+ "</b>&ensp;already exists!\n\n&emsp;&emsp;&hellip;&ensp;Write over?",
								   ""+zipFile.getAbsolutePath() + " Already Exists");
				// Any answer other than 1 writes over the existing file.
				if (yn == 1)
					return;
			}
	        zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
	        // Deflate level zero stores entry data without compression.
	        zos.setLevel(java.util.zip.Deflater.NO_COMPRESSION);
	
			// have files to zip
	        zipWorker.execute();
	        // The worker is started before setVisible, which blocks here because the dialog is
	        // modal, so zipping runs while the dialog is shown.
	        zipPrgDlg.setLocationRelativeTo(ViewControl.jframe);
	        zipPrgDlg.setVisible(true);
			// Runs after OK closes the dialog; on success done() has already closed the stream,
			// and ZipOutputStream ignores a second close.
			zos.close();
			log.info("Encrypted zip file: " + zipFile.getAbsolutePath() + " made");
		} catch (CancellationException e) {
			Msg.error("Zipping interrupted & canceled!", "Zipping Canceled");
		} catch (ZipException e) {
			Msg.error("Zip error report:" + Consts.NL + Consts.NL
						+ e.getMessage(),  "Can't Make Zip File");
		} catch (IOException e) {
			Msg.error("I/O error report:" + Consts.NL + Consts.NL
						+ e.getMessage(),  "Can't Make Zip File");
		}
	}

	final static String NL2 = Consts.NL + Consts.NL;

	class ZipWorker extends SwingWorker<Integer, Void> {

		/** @return numZipped                 done; switch to EDT - done() - and execute from there */
		@Override
		protected Integer doInBackground() throws Exception {
			// Registered here so every setProgress call reaches the dialog's propertyChange on the
			// EDT.
			addPropertyChangeListener(zipPrgDlg);

			int numZipped = 0;
			for (Dec_EncFileNames_TblMdl.ZipCndtt fileWithBoolean : _zipCndtts) {
				// Cancel's interrupt doesn't stop file reads, so the loop stops at the next file.
				if (isCancelled())
					break;
				// Skipped candidates add nothing, but the denominator counts all candidates, so
				// with 3 of 4 included the progress steps are 25, 50, 75.
				if (fileWithBoolean.includeInZip) {
					++numZipped;
					addToZipAll(fileWithBoolean);
					setProgress(100 * numZipped / _zipCndtts.length);
				}
			}
			
			log.info("Zipped: " + numZipped);
			// The count of files written is the value done() reads with get().
			return numZipped;
		}

		/**
		 * Adds aFile to the zip as an entry named by its file name only, without any path.
		 * @param aFile
		 * @throws IOException 
		 */
		private void addToZipAll(File aFile) throws IOException {
			try {
				// Only the file name is used, so two files with the same name in different folders
				// give duplicate entries, which putNextEntry rejects with a ZipException.
				ZipEntry ze = new ZipEntry(aFile.getName());
				zos.putNextEntry(ze);
				byte[] bytes    = new byte[BUF_SIZE];
		        int len         = -1;
				
				BufferedInputStream bis = new BufferedInputStream(new FileInputStream(aFile));
		
				// Copies until read returns -1; a zero-length file gives an empty entry.
				while ((len = bis.read(bytes)) > -1)
					zos.write(bytes, 0, len);
		
				zos.closeEntry();
				bis.close();
			} catch (IOException e) {
				// Picks the first stack frame whose class name doesn't start with java; it stays
				// null, and prints as null, if there is no such frame.
				StackTraceElement ste = null;
				for (StackTraceElement aste : e.getStackTrace())
					if (!aste.getClassName().startsWith("java")) {
						ste = aste; break;}

				// The rethrown message carries the file path, that frame, and frames 1 and 2 of
				// the original trace; done() shows it in an error box.
				throw new IOException(Consts.NL + e.getMessage() + NL2 
							+ "File location: " + aFile.getAbsolutePath() + NL2
							+ "<hr><br/>@" + ste + NL2
							+ e.getStackTrace()[1] + NL2 + e.getStackTrace()[2]);
			}
		}

		/**
		 * done() runs on EDT
		 */
		@Override
		protected void done() {
			String htmlDiv = "<html><div style='font-size:16pt'>";
			int numZipped  = 0;
			try {
				// get rethrows the worker's exception wrapped in ExecutionException, or throws
				// CancellationException if Cancel was pressed.
				numZipped = get();

				// Closing writes the zip's central directory; a failure here lands in the
				// IOException catch below.
				zos.close();
			} catch (CancellationException ie) {
				zipPrgDlg.setCompleteMsgLbl(htmlDiv + "<br/><br/><center><p>&hellip; &emsp;Zipping Canceled");
				// If the file can't be deleted now, it is removed when the JVM exits; returning
				// skips the summary.
				if (!zipFile.delete())
					zipFile.deleteOnExit();
			    return;
			} catch (ExecutionException ee) {
				// Only IOExceptions get an error box; the archive is then removed, and the summary
				// reports zero entries because numZipped was never assigned.
				Throwable cause = ee.getCause();
				if (cause instanceof IOException)
					Msg.error(cause.getMessage(), "Can't Make ZipFile");
				if (zipFile.exists() && !zipFile.delete())
					zipFile.deleteOnExit();
			} catch (InterruptedException e) {
				Msg.error("Unexpected error<hr>techie msg<br/>" + e.getMessage(),  "Can't Make ZipFile");
			} catch (IOException e) {
				Msg.error(e.getMessage(), "Can't Make ZipFile");
				// The archive could not be completed, so it is deleted and counted as a failed one.
				numZipped = 0;
				if (zipFile.exists() && !zipFile.delete())
					zipFile.deleteOnExit();
			}

			// Reached after success, an execution error or an interruption; this text replaces the
			// progress view.
			zipPrgDlg.setCompleteMsgLbl(htmlDiv
										+ "<p>&ensp;DoCrypt-Zip File&emsp;<b>" + zipFile.getName() + "</b></p>"
										+ "<p>&ensp;Saved in<center><b>" + zipFile.getParent().replaceAll("\\\\", "/ ") + "</b></center></p>"
										+ "<p>&ensp;contains <b>" + numZipped + "</b> zipped entries");
		}
	}
	
	@SuppressWarnings("serial")
	class ZipProgressDlg extends JDialog implements ActionListener, PropertyChangeListener {
		private final JLabel title;
		private final JButton cancelBtn;
		private final Box topBox;
		private final JProgressBar jProgressBar;
		private final JButton okBtn;
		private final Box doneBox;

		public void actionPerformed(ActionEvent evt) {
			final Object btn = evt.getSource();
			if (cancelBtn == btn) {	
				// cancel(true) interrupts the worker, but the loop stops only at its next
				// isCancelled check; done() then shows the cancel message and the OK button.
				zipWorker.cancel(true);
				zipWorker = null;
			} else if (okBtn == btn) {  // exit via OK btn in "done" phase
				// Disposing the modal dialog lets makeZipArchive continue past setVisible.
				setVisible(false);
				dispose();
			}
		}
		
		/**
		 * EDT
		 */
		@Override
		public void propertyChange(PropertyChangeEvent evt) {   // setProgress() fires these
	        String evtName       = evt.getPropertyName();
	        Object newValue      = evt.getNewValue();

	        // Only progress events are used; the worker's state events are ignored.
	        if ("progress".equals(evtName)) {
				jProgressBar.setValue((Integer) newValue);
			}
		}
	
		public ZipProgressDlg() {
			// Modal and owned by the main frame, so it blocks input to the frame while shown.
			super(ViewControl.jframe, "Zip Progress", true);
			topBox          = Box.createVerticalBox();
			okBtn           = new JButton(" OK ");
			doneBox         = Box.createVerticalBox();
			title           = MsgViewUtils.makeTitle("Zipping Progress");
			title.setForeground(Color.white);
			title.setPreferredSize(new Dimension(400, 60));
			title.setMaximumSize(new Dimension(400, 60));

			jProgressBar    = new JProgressBar(0, 100);

			cancelBtn       = new JButton("Cancel Remaining ");
			cancelBtn.addActionListener(this);

			topBox.add(Boxes.cra(5,15));
			topBox.add(title);
			topBox.add(Boxes.cra(5,30));
			topBox.add(jProgressBar);
			topBox.add(Boxes.cra(5,20));
			topBox.add(cancelBtn);
			topBox.add(Box.createVerticalGlue());
			// Every child is centred and painted dark grey; the cast relies on each component
			// added above being a JComponent.
			for (Component c : topBox.getComponents()) {
				((JComponent) c).setAlignmentX(CENTER_ALIGNMENT);
				((JComponent) c).setBackground(Color.darkGray);
			}

			topBox.setBorder(Borders.EMPTY_10_10);

			topBox.setOpaque(true);
			topBox.setBackground(Color.darkGray);

			add(topBox);

			// The window's close button does nothing, so the dialog ends only through OK, which
			// appears once the worker is done.
			setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
			pack();
		}

		public void setCompleteMsgLbl(String txt) {
			// Both CRLF and LF newlines become <br/> so they show as line breaks in the HTML pane.
			txt =txt.replaceAll("(\r\n|\n)",   "<br/>");
			JEditorPane completeMsgPane = new JEditorPane("text/html", txt);
			completeMsgPane.setText(txt);
			completeMsgPane.setMinimumSize(completeMsgPane.getPreferredSize());

			okBtn.setText("<html><p style='font-size:16pt;padding:8 12'>O&thinsp;K</p>");
			// The OK listener is attached only here, so OK acts only after a completion message
			// has been set.
			okBtn.addActionListener(this);

			doneBox.add(completeMsgPane);
			doneBox.add(Boxes.cra(5,25));
			doneBox.add(okBtn);

			// Removes the progress bar and Cancel button, then rebuilds the box around the message
			// and OK.
			topBox.removeAll();

			topBox.add(Boxes.cra(5,15));
			topBox.add(title);
			topBox.add(Boxes.cra(5,50));
			topBox.add(doneBox);
			topBox.add(Boxes.cra(5,15));
			doneBox.setVisible(true);
			topBox.revalidate();
			setPreferredSize(new Dimension(500,450));
			pack();
			repaint();
		}
	}

	/**
	 * Logs the zipped count and the path of the finished archive.
	 */
	private static final Logger log = CdecLogger.getLogger(Zip.class);
}
