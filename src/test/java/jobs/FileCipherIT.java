/*
 * End-to-end tests that drive the running program's file encryption view through its real buttons,
 * file chooser and drop handling, then check the files written. The frame and view are opened once
 * in @BeforeAll and shared by all tests, so each test begins by resetting the view. The edt helper
 * runs an action on the event thread, closes the dialogs it shows and returns their text for
 * assertions; until polls for results that arrive later.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import logOn.view.LogonCntrl;
import logOn.view.PwPwxFilePnl;
import testutil.Program;
import view.FileCipherView;

/** DES -or- AES → ".. a File": one file encrypted and decrypted as a user does it. */
class FileCipherIT {

	static JFrame frame;
	static FileCipherView view;
	static JMenuItem fileItem;

	@BeforeAll
	static void openFileCipher() throws Exception {
		frame = Program.startFresh();
		// The menu bar field is read by name; clicking it brings up the file view, which find then
		// locates inside the frame.
		fileItem = (JMenuItem) Program.field(frame.getJMenuBar(), "miAesFile");
		edt(fileItem::doClick);
		view = Program.find(frame, FileCipherView.class, v -> true);
	}

	@Test
	void typedPasswordRoundTripOfTextFileAndWrongPasswordRefused() throws Exception {
		File dir = dir("pw"), clear = new File(dir, "note.txt");
		Files.writeString(clear.toPath(), "Dear Bob,\nthe key is under the mat.\n");
		// A fixed modified time that the encrypted header and the decrypted copy are later checked
		// against.
		clear.setLastModified(1_600_000_000_000L);
		edt(() -> { btn("resetBtn").doClick(); btn("viewTypeBtn").doClick(); tf("TF_PBE").setText("secret99"); });

		select("c2eSelBtn", clear, "TF_ENC");
		// Expected output: an Encrypted subfolder, the original name, an underscore and a
		// 19-character suffix of digits and dots.
		assertTrue(path("TF_ENC").matches(dir + "/Encrypted/note\\.txt_[\\d.]{19}"), path("TF_ENC"));
		assertTrue(edt(btn("encBtn")::doClick).contains("Encrypted File Saved"));
		File enc = new File(path("TF_ENC"));
		// Read as ISO-8859-1 so each byte maps to one character whatever follows the header; the
		// header must carry the source's modified time in milliseconds.
		assertTrue(Files.readString(enc.toPath(), StandardCharsets.ISO_8859_1)
				.startsWith("Docrypt*3.10*1600000000000*"));

		edt(btn("resetBtn")::doClick);
		select("e2dSelBtn", enc, "TF_DEC");
		File dec = new File(dir, "Encrypted/Decrypted/note.txt");
		assertEquals(dec.getPath(), path("TF_DEC"));
		assertTrue(edt(btn("decBtn")::doClick).contains("Decrypted File Saved"));
		assertArrayEquals(Files.readAllBytes(clear.toPath()), Files.readAllBytes(dec.toPath()));
		// Decryption restores the original modified time.
		assertEquals(1_600_000_000_000L, dec.lastModified());

		// Removing the earlier output lets the final assertFalse show that a wrong password writes
		// nothing.
		assertTrue(dec.delete());
		edt(() -> { btn("resetBtn").doClick(); tf("TF_PBE").setText("wrongpw1"); });
		// The wrong password is refused both when the encrypted file is dropped and when Decrypt
		// is clicked.
		assertTrue(drop("TF_ENC", enc).contains("Incorrect secret key"));
		assertTrue(edt(btn("decBtn")::doClick).contains("Incorrect secret key"));
		assertFalse(dec.exists());
	}

	/** A modified time before 1973 has fewer than 13 digits; the header must still be readable. */
	@Test
	void keyStoreKeyRoundTripOfDroppedBinaryFileKeepsAnEarlyModifiedTime() throws Exception {
		File dir = dir("ks"), clear = new File(dir, "blob.bin");
		byte[] bytes = new byte[300_000];
		// Seed 7 makes the 300,000 random bytes the same on every run.
		new Random(7).nextBytes(bytes);
		Files.write(clear.toPath(), bytes);
		// Time 0 is the short-header case the method comment describes.
		clear.setLastModified(0);
		chooseKeyStoreKey("luvandmoney");

		drop("TF_CLEAR", clear);
		assertTrue(edt(btn("encBtn")::doClick).contains("Encrypted File Saved"));
		File enc = new File(path("TF_ENC"));
		edt(btn("resetBtn")::doClick);
		drop("TF_ENC", enc);
		File dec = new File(dir, "Encrypted/Decrypted/blob.bin");
		assertEquals(dec.getPath(), path("TF_DEC"));
		assertTrue(edt(btn("decBtn")::doClick).contains("Decrypted File Saved"));
		assertArrayEquals(bytes, Files.readAllBytes(dec.toPath()));
		assertEquals(0, dec.lastModified());
	}

	@Test
	void logonRowsTextFileBecomesAStoreTheLogonToolOpens() throws Exception {
		File rows = new File(dir("lps"), "logons.txt");
		// Three pipe-separated rows, one with an extra fourth field; the opened store must hold
		// all three.
		Files.writeString(rows.toPath(), "https://www.bank.example|alice|s3cret!\n"
				+ "mail.example|alice@mail.example|pw2|work mail\nshop.example|bob|pw3\n");
		edt(() -> { btn("resetBtn").doClick(); btn("viewTypeBtn").doClick(); tf("TF_PBE").setText("password"); });
		drop("TF_CLEAR", rows);

		// Program.onEdt is used instead of edt so this dialog stays open to be answered with its
		// Make LP Store button.
		Program.onEdt(btn("encBtn")::doClick);
		Window ask = Program.waitDialog("Want Encryption to Make a LogonPassword Store");
		Program.onEdt(Program.button(ask, "Make LP Store")::doClick);
		Window done = Program.waitDialog("Encryption Done");
		assertTrue(Program.text(done).contains("ready to use"));
		Program.close(done);
		// The store is written to pwData under the working directory, named after the dropped text
		// file.
		assertTrue(new File("pwData/logons.pwx").isFile());

		Program.onEdt(((AbstractButton) Program.field(frame.getJMenuBar(), "aliceBtn"))::doClick);
		Window open = Program.waitDialog("Open a Logon Password Store");
		@SuppressWarnings("unchecked")
		JComboBox<String> stores = Program.find(open, JComboBox.class, c -> true);
		PwPwxFilePnl pw = Program.find(open, PwPwxFilePnl.class, p -> true);
		Program.onEdt(() -> { stores.setSelectedItem("logons.pwx"); ((JTextField) Program.field(pw, "pbeTf")).setText("password"); });
		Program.onEdt(Program.button(open, "Open Store")::doClick);
		Program.close(Program.waitDialog("Setting Auto Close Time"));
		// The rows load after the dialogs close, so wait until a LogonCntrl has a row list.
		until(() -> Program.find(frame, LogonCntrl.class, c -> c.getRowList() != null) != null);
		List<?> loaded = Program.find(frame, LogonCntrl.class, c -> true).getRowList();
		assertEquals(3, loaded.size());
		// Switches the frame back to the file view so any test running after this one finds it
		// showing.
		edt(fileItem::doClick);
	}

	private void chooseKeyStoreKey(String alias) throws Exception {
		edt(() -> { btn("resetBtn").doClick(); btn("viewKsBtn").doClick(); });
		Program.onEdt(btn("ksBtn")::doClick);
		JPasswordField ksPw = Program.find(Program.waitDialog("Key Store Closed"), JPasswordField.class, p -> true);
		// Confirms the key store password dialog with whatever its field already holds.
		Program.onEdt(ksPw::postActionEvent);
		Window keys = Program.waitDialog("Make New Key");
		@SuppressWarnings("unchecked")
		JList<String> list = Program.find(keys, JList.class, l -> true);
		// List entries show the alias after the prefix "D:  ", so it is selected in that form.
		Program.onEdt(() -> { list.setSelectedValue("D:  " + alias, false); Program.button(keys, "Select").doClick(); });
		until(() -> tf("TF_SEC_KEY_ALIAS").getText().equals(alias));
		// An empty event-thread task runs after events already queued, and any dialogs they show
		// are closed.
		edt(() -> {});
	}

	/** Clicks a Select button, chooses the file in the chooser it opens and waits for the field it fills. */
	private static void select(String button, File f, String filled) throws Exception {
		Program.onEdt(btn(button)::doClick);
		JFileChooser fc = Program.find(Program.waitDialog("FILE Chooser"), JFileChooser.class, c -> true);
		Program.onEdt(() -> { fc.setSelectedFile(f); fc.approveSelection(); });
		// The field is filled after the chooser closes, so wait for it to hold a real path.
		until(() -> path(filled).length() > 1);
		edt(() -> {});
	}

	/** Drops the file on the field as a file manager does; returns the dialogs it showed. */
	private static String drop(String field, File f) throws Exception {
		JTextField t = tf(field);
		// Offers only the file-list flavour, as a file manager does when a file is dragged in.
		Transferable files = new Transferable() {
			public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] {DataFlavor.javaFileListFlavor}; }
			public boolean isDataFlavorSupported(DataFlavor d) { return DataFlavor.javaFileListFlavor.equals(d); }
			public Object getTransferData(DataFlavor d) { return List.of(f); }
		};
		// Calls the field's TransferHandler directly, with no drag gesture, on the event thread so
		// its dialogs are collected.
		return edt(() -> t.getTransferHandler().importData(new TransferHandler.TransferSupport(t, files)));
	}

	/** Runs r on the event thread, closing every dialog it shows; returns their texts. */
	private static String edt(Runnable r) throws Exception {
		// Whitespace is collapsed so text that spans lines in a dialog can be matched with
		// contains.
		return Program.closingDialogs(() -> { SwingUtilities.invokeAndWait(r); return null; }).toString().replaceAll("\\s+", " ");
	}

	private static void until(java.util.function.BooleanSupplier done) throws InterruptedException {
		// Up to 200 tries 100 ms apart, about 20 seconds; the assertion after the loop fails the
		// test if the condition never holds.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) Thread.sleep(100);
		assertTrue(done.getAsBoolean());
	}

	private static File dir(String name) {
		File d = new File(System.getProperty("user.home"), name);
		// The directory may already exist from an earlier run; the mkdirs result is not needed.
		d.mkdirs();
		return d;
	}

	private static JTextField tf(String name) { return (JTextField) Program.field(view, name); }

	private static AbstractButton btn(String name) { return (AbstractButton) Program.field(view, name); }

	/** A path field's text without the spaces the view shows after each '/'. */
	private static String path(String field) { return tf(field).getText().replaceAll("/\\s*", "/").trim(); }
}
