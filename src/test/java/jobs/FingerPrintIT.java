/*
 * Drives the fingerprint dialog and the many-files digest dialog of the started program, and
 * checks the shown digests against fixed values and against digests the test computes itself.
 * fingerPrint opens the dialog from Home and hands it to hash. hash fills the text field and
 * presses the fingerprint button. It then fails if any other dialog is showing, reads every label,
 * and closes the dialog so the next call gets a new one. All tests share the one program window
 * opened in start.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.HyperlinkEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import testutil.Program;
import utils.props.PropsZC;
import view.AbsHelpListener;
import view.FileDigestsDlg;
import view.FileHelpListener;
import view.FngrPrntDlg;
import view.ViewHome;

class FingerPrintIT {
	/**
	 * Set once before all tests, so every test works against this one running program.
	 */
	static JFrame frame;

	@BeforeAll
	static void start() throws Exception {
		frame = Program.startFresh();
	}

	/** Home's fingerprint button, the text or file chosen, FingerPrint: the labels as shown. */
	private static String[] fingerPrint(String textOrPath, boolean file) throws Exception {
		AbstractButton fpBtn = (AbstractButton) Program.field(
				Program.find(frame, ViewHome.class, h -> true), "fpBtn");
		Program.onEdt(fpBtn::doClick);
		FngrPrntDlg dlg = Program.waitDialog(FngrPrntDlg.class);
		if (file) Program.onEdt(((AbstractButton) Program.field(dlg, "fileBtn"))::doClick);
		return hash(dlg, textOrPath);
	}

	/** Types or pastes the text or path unless null, then FingerPrint: the labels as shown. */
	private static String[] hash(FngrPrntDlg owner, String textOrPath) throws Exception {
		// Gives the newly opened dialog time to settle before its fields are read and set.
		Thread.sleep(300);
		JTextField typed = (JTextField) Program.field(owner, "toHashJtf");
		if (textOrPath != null) Program.onEdt(() -> typed.setText(textOrPath));
		// a click into the typed text, as to place the caret, keeps it
		if (textOrPath != null && !((AbstractButton) Program.field(owner, "fileBtn")).isSelected())
			Program.onEdt(() -> typed.dispatchEvent(new MouseEvent(typed, MouseEvent.MOUSE_CLICKED,
					System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
		// The click goes through onEdt and does not block, so the 500 ms pause below lets the
		// digest finish and any error dialog appear.
		Program.onEdt(((AbstractButton) Program.field(owner, "fngrPrntBtn"))::doClick);
		Thread.sleep(500);
		// Any other dialog still showing, such as an error message, fails the test and reports
		// that dialog's text.
		for (Window w : Window.getWindows())
			assertTrue(w == owner || !(w instanceof Dialog) || !w.isShowing(), Program.text(w));
		// Labels are returned in array order, and the callers compare only indices 0, 1, 2 and 4.
		JLabel[] lbls = (JLabel[]) Program.field(owner, "fpLbls");
		String[] out = new String[lbls.length];
		for (int i = 0; i < out.length; i++) out[i] = lbls[i].getText();
		// Closing here makes the next fingerPrint call wait for a new dialog rather than find this
		// one again.
		Program.close(owner);
		return out;
	}

	@Test
	void textAndFileFingerPrintsMatchTheStandardDigests() throws Exception {
		String[] abc = fingerPrint("abc", false);
		assertEquals("900150983cd24fb0d6963f7d28e17f72", abc[0]);
		// The expected second label is this Base64 text with each '/' turned into '_'.
		assertEquals("kAFQmDzST7DWlj99KOF/cg==".replace('/', '_'), abc[1]);
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", abc[2]);
		assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", abc[4]);

		// The path is relative to the working directory, so a home folder must exist there; the
		// file holds the same three bytes as the text above.
		File f = new File("home/fp-test.bin");
		Files.write(f.toPath(), new byte[] {'a', 'b', 'c'});
		String[] ofFile = fingerPrint(f.getAbsolutePath(), true);
		// File mode must give the same digests as text mode for the same bytes.
		assertEquals(abc[0], ofFile[0]);
		assertEquals(abc[4], ofFile[4]);
	}

	@Test
	void jarLinkOfTheFileHelpOpensTheFileModeOnTheProgramJar() throws Exception {
		// An ACTIVATED event with no URL and the description FpJar is what makes the help listener
		// open the dialog here.
		Program.onEdt(() -> new FileHelpListener().hyperlinkUpdate(
				new HyperlinkEvent(frame, HyperlinkEvent.EventType.ACTIVATED, null, "FpJar")));
		FngrPrntDlg dlg = Program.waitDialog(FngrPrntDlg.class);
		// The help dialog is closed first, so the fingerprint dialog is the only one showing when
		// hash checks the windows.
		Program.close(AbsHelpListener.helpDlg);
		// Null leaves in place the path that the link put into the field.
		String[] jar = hash(dlg, null);
		byte[] sha256 = MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(Paths.get("ciphers.jar")));
		// %064x pads to 64 lowercase hex digits, so a digest whose first byte is 0x0a prints as
		// 0a... and can still equal the label.
		assertEquals(String.format("%064x", new BigInteger(1, sha256)), jar[4], "the jar path must exist: " + Program.shown);
	}

	@Test
	void manyFilesDigestTheConfigurationInUseAndKeepIt() throws Exception {
		// Loads the configuration before the dialog is built, so the dialog reads this
		// configuration's input root.
		PropsZC.reSetProps("config-1.prop");
		Program.onEdt(() -> FileDigestsDlg.makeFileDigestsDlg().setVisible(true));
		Window dlg = Program.waitDialog("File FingerPrints");
		JTable tbl = Program.find(dlg, JTable.class, t -> true);
		assertEquals(3, tbl.getRowCount());
		int row = 0;
		while (!String.valueOf(tbl.getValueAt(row, 0)).endsWith("TestFile-1.txt")) row++;
		assertEquals("90a9da5663d92fa5315f5eabdba19559", tbl.getValueAt(row, 1)); // md5sum of T1's file
		assertTrue(PropsZC.getProps().getDirInputRoot().contains("docrypt_T1"));

		Program.onEdt(Program.button(dlg, "Write FingerPrints")::doClick);
		Program.close(Program.waitDialog("FingerPrint File Written"));
		// Looks for written files in the digest folder under the configured output directory, and
		// exactly one is expected.
		File[] written = new File(PropsZC.getProps().getEncOutputDir() + "digest/").listFiles();
		assertEquals(1, written.length);
		assertTrue(Files.readString(written[0].toPath()).contains("TestFile-1.txt"));
		Program.close(dlg);
	}
}
