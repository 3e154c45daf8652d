/*
 * Ordered integration tests for the many-files screens, on a small folder i8 in the user's home
 * with a.txt and sub/b.txt. Test 1 saves the configuration "Test Cfg" as config-3.prop, which
 * tests 2, 3 and 6 use. Test 3 sets the decrypt panel dec, which tests 4 and 5 use. Most steps go
 * through drive, which starts an action and answers the dialogs that follow by title prefix and
 * button text. assertRestored checks that decryption gave back the clear files' bytes and modified
 * times.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.text.BadLocationException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import key.KSDspthr;
import model.crypt.CryptSetUp;
import model.zip.Dec_EncFileNames_TblMdl;
import model.zip.Zip;
import testutil.Program;
import utils.Archiver;
import utils.NodeUtils;
import utils.props.PropComboBoxModel;
import utils.props.PropsZC;
import view.MyPnls.PNL;
import view.props.BigBtnAnimatePnl;

/** Encrypt / Archive / Zip and Decrypt Many Files, one configuration made here on a small folder. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ManyFilesIT {
	/**
	 * ROOT is the folder encrypted, ENC the folder the tests count encrypted files in, and B sits
	 * in a subfolder so restored paths keep their folders.
	 */
	static final File ROOT = new File(System.getProperty("user.home"), "i8"), ENC = new File(ROOT, "ENC"),
			A = new File(ROOT, "a.txt"), B = new File(ROOT, "sub/b.txt");
	/**
	 * enc is set at start and dec by the first decrypt test. Later tests rely on this order.
	 */
	static JPanel enc, dec;

	@BeforeAll
	static void start() throws Exception {
		Program.startFresh();
		B.getParentFile().mkdirs();
		Files.writeString(A.toPath(), "alpha");
		Files.writeString(B.toPath(), "beta");
		// Gives b.txt a fixed past time, so a restored copy stamped with the time of decryption
		// fails the time check.
		B.setLastModified(1_500_000_000_000L);
		Program.onEdt(KSDspthr::tryToOpenKeyStore);
		JPasswordField pw = Program.find(Program.waitDialog("Key Store Closed"), JPasswordField.class, p -> true);
		// The store is opened by typing its password in the closed-store dialog before the screen
		// is shown.
		Program.onEdt(() -> { pw.setText("password"); pw.postActionEvent(); });
		enc = show(PNL.FILES_ENC);
	}

	@Test @Order(1)
	void makeAndSaveConfiguration() throws Exception {
		click(enc, "  Select  ");
		choose("FOLDER Chooser", ROOT);
		pickKey("ztest-3");
		Program.onEdt(Program.button(enc, "Save Choices")::doClick);
		Window saver = Program.waitDialog("Prop Saver");
		// The first editable text field is taken as the name field.
		JTextField name = Program.find(saver, JTextField.class, t -> t.isEditable());
		edt(() -> {
			name.setText("Test");
			// "Test" with offsets 1 to 3 removed leaves "T". Save New must then be off for a
			// one-letter name.
			try { name.getDocument().remove(1, 3); } catch (BadLocationException e) { throw new AssertionError(e); }
		});
		assertFalse(Program.button(saver, "Save New").isEnabled(), "a name typed, then deleted back to one letter");
		edt(() -> name.setText("Test Cfg"));
		// The pair ("Saved", "") closes the saved dialog, and a dialog titled "Saved" ends the
		// wait.
		drive(Program.button(saver, "Save New")::doClick, "Saved", "Saved", "");

		PropsZC p = PropsZC.getProps();
		assertEquals("config-3.prop", PropsZC.getPropertyFileName());
		assertTrue(new File("data/properties/config-3.prop").isFile());
		assertEquals("Test Cfg", p.getName());
		assertEquals("ztest-3", p.getSecKeyAlias());
		assertEquals(ROOT.getAbsolutePath() + "/", p.getDirInputRoot());
		// The folder and file chosen are stored as "a.txt:sub", in either order.
		assertTrue(p.getDirsIncluded().matches("(a.txt|sub):(a.txt|sub)"), p.getDirsIncluded());
		assertEquals(Archiver.Policy.KEEP, p.getArc_DelPolicy()); // written "KEEP"
	}

	@Test @Order(2)
	void encryptThenArchiveKeepThenDeleteAndZip() throws Exception {
		eaz(false, false, "No KEEP Done", "Cipher Progress", "O&thinsp;K", "No KEEP Done", "");
		// Two encrypted files, one per clear file, after the first run.
		assertEquals(2, ENC.listFiles(File::isFile).length);

		Files.writeString(A.toPath(), "alpha 2");
		// After a.txt changes, the archive dialog is answered Move. ENC keeps two files and
		// Archive gets the one replaced.
		eaz(false, false, "Archiving Done", "Cipher Progress", "O&thinsp;K", "Archive", "Move", "Archiving Done", "");
		assertEquals(2, ENC.listFiles(File::isFile).length);
		assertEquals(1, new File(ROOT, "Archive").list().length);

		Files.writeString(A.toPath(), "alpha 3");
		// Archive and zip are both switched on. The archive dialog is answered Delete, leaving
		// Archive at one file.
		eaz(true, true, "Zip Progress", "Cipher Progress", "O&thinsp;K", "Archive", "Delete", "Archiving Done", "",
				"Zip Progress", "O&thinsp;K");
		assertEquals(2, ENC.listFiles(File::isFile).length);
		assertEquals(1, new File(ROOT, "Archive").list().length);
		// The Delete answer is saved back to config-3.prop.
		assertEquals(Archiver.Policy.DELETE, PropsZC.reSetProps("config-3.prop").getArc_DelPolicy());
		// The zip named after the configuration holds the two encrypted files.
		try (ZipFile z = new ZipFile(new File(ROOT, "DoCryptZip/Test Cfg.zip"))) { assertEquals(2, z.size()); }
	}

	@Test @Order(3)
	void decryptConfigurationOutputAndZip() throws Exception {
		dec = show(PNL.FILES_DEC);
		edt(() -> ((JComboBox<?>) Program.field(dec, "comboBox")).setSelectedItem("Test Cfg"));
		edt(((AbstractButton) Program.field(dec, "cnfgBtn"))::doClick);
		drive(Program.button(dec, "Decrypt Files")::doClick, "Cipher Progress",
				"Decrypt :", "15pt'>Decrypt", "Cipher Progress", "O&thinsp;K");
		// Decrypting with the configuration writes into DEC.
		assertRestored(new File(ROOT, "DEC"));
		// sub/b.txt's encrypted name sorts first: skipping its clear copy, which exists, still
		// decrypts a.txt, whose copy is gone
		assertTrue(new File(ROOT, "DEC/a.txt").delete());
		drive(Program.button(dec, "Decrypt Files")::doClick, "Cipher Progress", "Decrypt :", "15pt'>Decrypt",
				"A Clear File Already Exists", "skip to next", "Cipher Progress", "O&thinsp;K");
		assertRestored(new File(ROOT, "DEC"));

		// Ad hoc mode lets a zip file be chosen and decrypted into DoCryptZip/Decrypted.
		edt(((AbstractButton) Program.field(dec, "adHocBtn"))::doClick);
		click(dec, "Select a ZipFile");
		choose("FILE Chooser", new File(ROOT, "DoCryptZip/Test Cfg.zip"));
		drive(Program.button(dec, "Decrypt Zip")::doClick, "Cipher Progress",
				"Decrypt :", "15pt'>Decrypt", "Cipher Progress", "O&thinsp;K");
		assertRestored(new File(ROOT, "DoCryptZip/Decrypted"));
	}

	@Test @Order(4)
	void fileUnderAnotherKeyIsListedAsUndecryptable() throws Exception {
		File other = new File(ROOT.getParentFile(), "other");
		other.mkdirs();
		// A file encrypted with the key luvandmoney in a sibling folder, which the saved key
		// cannot decrypt.
		new CryptSetUp("luvandmoney").encrypt(A.getPath(), new File(other, "other.dcrx"));
		click(dec, "Select a Folder");
		choose("FOLDER Chooser", other);
		List<String> seen = drive(Program.button(dec, "Decrypt Files")::doClick, "Nothing To Decrypt",
				"Decrypt :", "15pt'>Decrypt", "File Can't", "try other files", "Can't Decrypt These", "Yes",
				"Couldn't Decrypt", "", "Nothing To Decrypt", "");
		// The recorded dialog text must name the one file that could not be decrypted.
		assertTrue(seen.stream().anyMatch(s -> s.equals("Couldn't Decrypt: 1 UnDecryptable encrypted files[other.dcrx]")), seen.toString());
	}

	@Test @Order(5)
	void screensKeepTheirOwnConfigurationAndFileList() throws Exception {
		show(PNL.FILES_ENC);
		edt(() -> ((JComboBox<?>) Program.field(enc, "comboBox")).setSelectedItem("z_Test_b Money & Love SubFolders"));
		show(PNL.FILES_DEC);
		edt(((AbstractButton) Program.field(dec, "adHocBtn"))::doClick);
		show(PNL.FILES_ENC);
		// The encrypt screen keeps the configuration picked on it after the decrypt screen went ad
		// hoc.
		assertEquals("config-2.prop", PropsZC.getPropertyFileName());

		edt(((AbstractButton) Program.field(enc, "adHocBtn"))::doClick);
		Program.onEdt(((AbstractButton) Program.field(enc, "chooseFfBtn"))::doClick);
		click(Program.waitDialog("Filter then Save"), "Cancel");
		// The "Filter then Save" dialog is opened twice. The second time its tree root must be the
		// folder docrypt_T2 in the user's home.
		edt(() -> {}); // the dialog's hiding enables the buttons again
		edt(((AbstractButton) Program.field(enc, "cnfgBtn"))::doClick);
		Program.onEdt(((AbstractButton) Program.field(enc, "chooseFfBtn"))::doClick);
		Window ff = Program.waitDialog("Filter then Save");
		File listed = ((NodeUtils) Program.field(ff, "nodeUtils")).getRoot().fORd();
		click(ff, "Cancel");
		edt(() -> {});
		assertEquals(new File(System.getProperty("user.home"), "docrypt_T2").getAbsoluteFile(), listed.getAbsoluteFile());
	}

	@Test @Order(6)
	void deleteConfigurationButNotTheFirst() throws Exception {
		edt(() -> ((JComboBox<?>) Program.field(enc, "comboBox")).setSelectedItem("Test Cfg"));
		drive(Program.button(enc, "Delete Configuration")::doClick, "Configuration File Deleted",
				"Delete Configuration File", "Yes", "Configuration File Deleted", "");
		assertFalse(new File("data/properties/config-3.prop").exists());
		// The name disappears from the combo model along with the file.
		assertNull(PropComboBoxModel.getPropDefCbModel().getPropFile("Test Cfg"));
		// A second delete is refused with "Can't Delete", and config-1.prop stays.
		drive(Program.button(enc, "Delete Configuration")::doClick, "Can't Delete", "Can't Delete", "");
		assertTrue(new File("data/properties/config-1.prop").exists());
	}

	@Test @Order(7)
	void keyPickedWithTheStoreLeftOpenIsSaved() throws Exception {
		edt(((AbstractButton) Program.field(enc, "adHocBtn"))::doClick);
		click(enc, "  Select  ");
		choose("FOLDER Chooser", ROOT);
		Program.onEdt(KSDspthr::showKSOpenDialog);
		// The store window is closed with Close Window.., leaving the store hidden before the key
		// is picked.
		click(Program.waitDialog("KeyStore Open"), "Close Window..");
		pickKey("3rootfiles");
		Program.onEdt(Program.button(enc, "Save Choices")::doClick);
		JTextField name = Program.find(Program.waitDialog("Prop Saver"), JTextField.class, t -> t.isEditable());
		edt(() -> name.setText("Hidden Cfg"));
		drive(Program.button(Program.waitDialog("Prop Saver"), "Save New")::doClick, "Saved", "Saved", "");
		assertEquals("Hidden Cfg", PropsZC.getProps().getName());
		assertEquals("3rootfiles", PropsZC.getProps().getSecKeyAlias());
	}

	@Test @Order(8)
	void zipCancelledStopsBeforeTheNextFile() throws Exception {
		// The output folder of config-1.prop, filled below with files to zip.
		File out = new File(PropsZC.reSetProps("config-1.prop").getEncOutputDir());
		out.mkdirs();
		for (int i = 0; i < 8; i++)
			try (RandomAccessFile r = new RandomAccessFile(new File(out, "big" + i), "rw")) { r.setLength(100_000_000L); }
		Zip zip = new Zip(Dec_EncFileNames_TblMdl.ZipCndtt.makeCandidates());
		// The worker is taken before the zip starts, so its progress can be read after it ends.
		SwingWorker<?, ?> worker = (SwingWorker<?, ?>) Program.field(zip, "zipWorker");
		Program.onEdt(zip::makeZipArchive);
		click(Program.waitDialog("Zip Progress"), "Cancel Remaining");
		// Waits until no thread's stack has a ZipWorker's doInBackground, that is, until the
		// worker has stopped.
		while (Thread.getAllStackTraces().values().stream().anyMatch(s -> Arrays.stream(s).anyMatch(
				f -> f.getClassName().endsWith("ZipWorker") && f.getMethodName().equals("doInBackground"))))
			Thread.sleep(50);
		assertTrue(worker.getProgress() < 100, "zipped on after Cancel");
		Program.close(Program.waitDialog("Zipping Canceled"));
		for (int i = 0; i < 8; i++) new File(out, "big" + i).delete();
	}

	/** The clear files decrypted into out, in their subfolder and with their modified times. */
	static void assertRestored(File out) throws Exception {
		for (File f : new File[] {A, B}) {
			// The copy's path is the clear file's path relative to ROOT, so b.txt is looked for in
			// sub.
			File d = new File(out, ROOT.toPath().relativize(f.toPath()).toString());
			assertArrayEquals(Files.readAllBytes(f.toPath()), Files.readAllBytes(d.toPath()), d.getPath());
			// Times are compared in whole seconds, so 1_500_000_000_000 ms and 1_500_000_000_999
			// ms both give 1_500_000_000.
			assertEquals(f.lastModified() / 1000, d.lastModified() / 1000, d.getPath());
		}
	}

	/** Runs Encrypt : Archive : Zip on the shown configuration, after switching archive and zip if asked. */
	static void eaz(boolean archive, boolean zip, String last, String... answers) throws Exception {
		Thread.sleep(1100); // encrypted file names hold the second
		Program.onEdt(((AbstractButton) Program.field(enc, "eazBtn"))::doClick);
		Window d = Program.waitDialog("Encrypt :");
		// Each click flips that switch on the dialog before the run starts.
		if (archive) edt(((BigBtnAnimatePnl) Program.field(d, "archivePnlBtn")).getBtn()::doClick);
		if (zip) edt(((BigBtnAnimatePnl) Program.field(d, "zipPnlBtn")).getBtn()::doClick);
		drive(((AbstractButton) Program.field(d, "eazBtn"))::doClick, last, answers);
	}

	/**
	 * Runs action on the EDT and answers the dialogs that follow: pairs of a title start and the
	 * text of the button to press ("" closes it), until one titled last was answered and none is
	 * left. Returns "title: texts[list]" of the answered dialogs.
	 */
	static List<String> drive(Runnable action, String last, String... answers) throws Exception {
		List<String> seen = new ArrayList<>();
		Set<Window> answered = new HashSet<>();
		Program.onEdt(action);
		// Each pass, every 400 ms for up to 60 s, looks at the showing dialogs. Dialogs already
		// answered, and dialogs no pair matches, still count as open, so an unexpected dialog
		// keeps the loop running until the deadline.
		for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end; ) {
			Thread.sleep(400);
			boolean open = false;
			for (Window w : Window.getWindows()) {
				if (!(w instanceof Dialog) || !w.isShowing()) continue;
				open = true;
				if (answered.contains(w)) continue;
				String title = ((Dialog) w).getTitle();
				// Only the first pair whose title start matches is tried. If its button is not
				// there yet, the dialog is left for a later pass.
				for (int i = 0; i < answers.length; i += 2) {
					if (!title.startsWith(answers[i])) continue;
					AbstractButton b = Program.button(w, answers[i + 1]);
					if (answers[i + 1].isEmpty() || b != null) {
						JList<?> l = Program.find(w, JList.class, x -> true);
						// Records the title, the dialog's text and, when it has a list, the list's
						// items.
						seen.add(title + ": " + Program.text(w).trim() + (l == null ? "" : listOf(l)));
						answered.add(w);
						if (answers[i + 1].isEmpty()) Program.close(w); else Program.onEdt(b::doClick);
						Thread.sleep(400);
					}
					break;
				}
			}
			// Returns once no dialog is open and some recorded title starts with last.
			if (!open && seen.stream().anyMatch(s -> s.startsWith(last))) return seen;
		}
		List<String> showing = new ArrayList<>();
		for (Window w : Window.getWindows()) if (w instanceof Dialog && w.isShowing()) showing.add(((Dialog) w).getTitle());
		// On timeout, the message gives the answered dialogs and the titles still showing.
		throw new AssertionError("no " + last + "; answered " + seen + "; showing " + showing);
	}

	static String listOf(JList<?> l) {
		List<Object> items = new ArrayList<>();
		for (int i = 0; i < l.getModel().getSize(); i++) items.add(l.getModel().getElementAt(i));
		// List.toString gives the "[other.dcrx]" form matched in the undecryptable test.
		return items.toString();
	}

	static JPanel show(PNL p) throws Exception {
		// The screen is switched through its PNL action, with the constant's name as the command.
		edt(() -> p.getAA().actionPerformed(new ActionEvent(p, ActionEvent.ACTION_PERFORMED, p.name())));
		edt(() -> {}); // componentShown
		return p.getPnl();
	}

	/** The encrypt screen's key button, then the DES key of that alias chosen. */
	static void pickKey(String alias) throws Exception {
		Program.onEdt(((AbstractButton) Program.field(enc, "keyStoreBtn"))::doClick);
		Window keys = Program.waitDialog("Make New Key");
		// Entries in the key list have the form "D:  " followed by the alias.
		edt(() -> Program.find(keys, JList.class, l -> true).setSelectedValue("D:  " + alias, false));
		click(keys, "Select");
	}

	static void click(java.awt.Container c, String text) {
		Program.onEdt(Program.button(c, text)::doClick);
	}

	static void choose(String title, File f) throws Exception {
		JFileChooser fc = Program.find(Program.waitDialog(title), JFileChooser.class, c -> true);
		// Selecting and approving the file acts as choosing it and pressing the approve button.
		// The empty task after it lets the events that follow run.
		edt(() -> { fc.setSelectedFile(f); fc.approveSelection(); });
		edt(() -> {});
	}

	static void edt(Runnable r) throws Exception {
		// Blocks until r has run on the EDT, so the next step sees its effects. invokeAndWait
		// throws if called on the EDT itself.
		SwingUtilities.invokeAndWait(r);
	}
}
