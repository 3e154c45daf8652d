/*
 * Integration tests that work the key store window from Home and check the store file on disk.
 * homeKeyStoreIcon is the way in: it reuses a showing store window, or clicks Home's icon and
 * types the password when the store is locked. Static pw holds the current store password, which
 * one test changes, so the others read it at call time. There is no method ordering, so each test
 * starts from storeWindow, whatever state the store was left in. onDisk reads the jceks file apart
 * from the program to confirm keys and passwords. The import and export helpers click through
 * dialogs found by their titles.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import key.KSDspthr;
import key.KSDspthr.KsStatus;
import testutil.Program;
import utils.Base64Coder;
import utils.ByteUtils;
import view.B64SecKeysPnl;
import view.ChooseSecKeyDialog;
import view.DisplayCardPnls;
import view.EncExpKeyPanel;
import view.KSOpenDlg;
import view.MyPnls.PNL;
import view.PwChooser_wDlg;

/** The key store jobs from Home's key-store icon, on the default store a fresh start makes. */
class KeyStoreIT {
	/**
	 * The main frame from the fresh start, used as an ActionEvent source.
	 */
	static JFrame frame;
	/**
	 * The store's current password, replaced by newPasswordOpensTheStoreAndTheOldOneNoLonger with
	 * the one it sets. Helpers read it when called, so tests run after that one use the new
	 * password.
	 */
	static String pw = "password";

	@BeforeAll
	static void start() throws Exception {
		frame = Program.startFresh();
	}

	/** Leaves no dialog of a failed test in the way of the next. */
	@AfterEach
	void closeDialogs() throws Exception {
		// Keeps closing whatever dialog Program.visibleDialog reports until it reports none. The
		// 300 ms pause lets a close take effect before the next check.
		for (Window w = Program.visibleDialog(); w != null; w = Program.visibleDialog()) {
			Program.close(w);
			Thread.sleep(300);
		}
	}

	/** Home's key-store icon; a closed store asks for its password, which is typed here.
	 * @return the store window, or null when the password is refused */
	private static Window homeKeyStoreIcon(String password) throws Exception {
		// A store window already showing is returned as it is, with no click and no password.
		Window open = showing(w -> w instanceof KSOpenDlg);
		if (open != null) return open;
		// Read before the click, which changes the status.
		boolean locked = KSDspthr.getKsStatus() == KsStatus.LOCKED;
		click((AbstractButton) Program.field(PNL.HOME.getPnl(), "ksBtn"));
		if (locked) {
			Window closed = Program.waitDialog("Key Store Closed");
			JPasswordField tf = Program.find(closed, JPasswordField.class, f -> true);
			// postActionEvent acts as pressing Enter in the password field.
			Program.onEdt(() -> { tf.setText(password); tf.postActionEvent(); });
			// The password dialog closes on success. If a problem dialog appears instead, it and
			// the password dialog are closed and null tells the caller the password was refused.
			while (closed.isShowing()) {
				Window problem = showing(w -> title(w).equals("KeyStore Problem"));
				if (problem != null) {
					Program.close(problem);
					click(closed, "Cancel");
					waitGone(closed);
					return null;
				}
				Thread.sleep(100);
			}
		}
		return Program.waitDialog(KSOpenDlg.class);
	}

	private static Window storeWindow() throws Exception {
		Window w = homeKeyStoreIcon(pw);
		// On failure the message lists what Program.shown holds.
		assertTrue(w != null, Program.shown.toString());
		return w;
	}

	/** The store window's Close Key Store. */
	private static void closeStore() throws Exception {
		Window store = storeWindow();
		click(store, "Close Key Store");
		waitGone(store);
	}

	private static String title(Window w) {
		// Frames and other non-dialogs give "". A null title becomes "null" through
		// String.valueOf, so equals can be called on any result.
		return w instanceof java.awt.Dialog ? String.valueOf(((java.awt.Dialog) w).getTitle()) : "";
	}

	private static Window showing(Predicate<Window> p) {
		// Returns the first showing window, in Window.getWindows order, that p accepts, or null.
		for (Window w : Window.getWindows())
			if (w.isShowing() && p.test(w)) return w;
		return null;
	}

	private static void click(AbstractButton b) {
		Program.onEdt(b::doClick);
	}

	private static void click(Container c, String text) {
		click(Program.button(c, text));
	}

	private static void type(JTextComponent tf, String text) {
		Program.onEdt(() -> tf.setText(text));
	}

	/** Selects the list or combo entry that ends with the alias. */
	private static void select(Container c, String alias) {
		// A JList is used if the container has one, else a JComboBox. Every entry ending with
		// alias is selected in turn, so the last match stays selected. The index is copied to k
		// because the lambda needs an effectively final value.
		JList<?> l = Program.find(c, JList.class, x -> true);
		if (l != null) {
			ListModel<?> m = l.getModel();
			for (int i = 0; i < m.getSize(); i++)
				if (m.getElementAt(i).toString().endsWith(alias)) { int k = i; Program.onEdt(() -> l.setSelectedIndex(k)); }
			return;
		}
		JComboBox<?> cb = Program.find(c, JComboBox.class, x -> true);
		for (int i = 0; i < cb.getItemCount(); i++)
			if (cb.getItemAt(i).toString().endsWith(alias)) { int k = i; Program.onEdt(() -> cb.setSelectedIndex(k)); }
	}

	/** Picks the key in the key store chooser a key-store button shows; the button takes the
	 * focus as a mouse click gives it, which comes back to it when the chooser closes. */
	private static void chooseKey(AbstractButton keyStoreBtn, String alias) throws Exception {
		// The 300 ms sleep lets the focus request land before the click.
		Program.onEdt(keyStoreBtn::requestFocusInWindow);
		Thread.sleep(300);
		click(keyStoreBtn);
		Window chooser = Program.waitDialog(ChooseSecKeyDialog.class);
		select(chooser, alias);
		click(chooser, "Select");
		while (chooser.isShowing()) Thread.sleep(100);
	}

	private static void waitGone(Window w) throws InterruptedException {
		// Waits up to 200 times 100 ms, about 20 s, and returns quietly if w is still showing.
		for (int i = 0; i < 200 && w.isShowing(); i++) Thread.sleep(100);
	}

	private static KeyStore onDisk(String password) throws Exception {
		// Loads the store file as a JCEKS KeyStore with the given password. load throws when the
		// password does not match, which the password-change test relies on.
		KeyStore ks = KeyStore.getInstance("jceks");
		try (FileInputStream in = new FileInputStream(KSDspthr.KEY_STORE_DISK_LOC + KSDspthr.KEY_STORE_NAME)) {
			ks.load(in, password.toCharArray());
		}
		return ks;
	}

	/** The store window's Import with a key file; answers the decrypt dialog of a .dcrx file. */
	private static void importFile(Window store, String file, String password, String ksAlias) throws Exception {
		click(store, "Import");
		Window imp = Program.waitDialog("Import a SecretKey");
		// The absolute path is typed so the dialog does not depend on the working directory.
		type((JTextField) Program.field(imp, "keyFileTf"), new File(file).getAbsolutePath());
		click(imp, "Install Key in KeyStore");
		// Only a .dcrx file brings up the decrypt dialog. A typed password is used when given,
		// otherwise the key ksAlias is picked from the store.
		if (file.endsWith(".dcrx")) {
			PwChooser_wDlg dec = (PwChooser_wDlg) Program.find(
					Program.waitDialog("Decrypt an Encrypted Exported Record"), PwChooser_wDlg.class, x -> true);
			if (password != null) type(dec.getPbeTf(), password);
			else chooseKey((AbstractButton) Program.field(dec, "keyStoreBtn"), ksAlias);
			click(dec, "Decrypt Record");
		}
		Program.close(Program.waitDialog("Successful KeyStore Import"));
	}

	/** The store window's Import with a pasted key and the alias pastedkey. */
	private static Window pasteKey(Window store, String pasted) throws Exception {
		click(store, "Import");
		Window imp = Program.waitDialog("Import a SecretKey");
		// Typing and clicking do not wait for the result. The caller looks for the success or
		// failure dialog and keeps the import window for later steps.
		type((JTextField) Program.field(imp, "pastedSkTf"), pasted);
		type((JTextField) Program.field(imp, "aliasTf"), "pastedkey");
		click(imp, "Install Key in KeyStore");
		return imp;
	}

	/** The store window's Export, Encrypted, with a typed password or a key store key. */
	private static void exportEncrypted(Window store, String alias, String password, String ksAlias) throws Exception {
		click(store, "Export");
		Window exp = Program.waitDialog("Select Key for Export");
		select(exp, alias);
		// encBtn picks the encrypted export.
		click((AbstractButton) Program.field(exp, "encBtn"));
		EncExpKeyPanel p = (EncExpKeyPanel) Program.find(
				Program.waitDialog("Encrypt Key then Export"), EncExpKeyPanel.class, x -> true);
		if (password != null) type(p.getPbeTf(), password);
		else chooseKey((AbstractButton) Program.field(p, "keyStoreBtn"), ksAlias);
		click(p, "Encrypt & Export");
		Program.close(Program.waitDialog("Encryption Done"));
	}

	@Test
	void opensOnlyWithItsPasswordAndListsItsKeys() throws Exception {
		// The store is locked first, so the icon asks for a password.
		if (KSDspthr.getKsStatus() != KsStatus.LOCKED) closeStore();

		assertNull(homeKeyStoreIcon("wrongpw"));
		// The newest entry in Program.shown is the refusal. It must say the password was wrong
		// without repeating it.
		String wrong = Program.shown.get(Program.shown.size() - 1);
		assertTrue(wrong.contains("Wrong password.") && !wrong.contains("wrongpw"), wrong);
		assertEquals(KsStatus.LOCKED, KSDspthr.getKsStatus());

		// The store window's text has to name each of the three keys.
		String listed = Program.text(storeWindow());
		for (String alias : new String[] {"3rootfiles", "luvandmoney", "ztest-3"})
			assertTrue(listed.contains(alias), listed);
	}

	@Test
	void makesDesKeysOnlyAndDeletesAnyBut3rootfiles() throws Exception {
		Window store = storeWindow();
		click(store, "Make New");
		Window made = Program.waitDialog("Make a New Secret Key");
		JTextField alias = Program.find(made, JTextField.class, x -> true);
		type(alias, "abc");
		click(made, "DES");
		// The alias "abc" gets an alias problem dialog, and no key is made.
		Program.close(Program.waitDialog("KeyStore Alias Problem"));
		type(alias, "mykey");
		click(made, "AES");
		// With the alias "mykey", AES is refused with its own dialog, and DES is then tried.
		Program.close(Program.waitDialog("Can't Make AES Key"));
		click(made, "DES");
		waitGone(made);
		// The key on disk under mykey is a DES key.
		assertEquals("DES", onDisk(pw).getKey("mykey", pw.toCharArray()).getAlgorithm());
		assertTrue(Program.text(store).contains("mykey"));

		click(store, "Delete");
		Window del = Program.waitDialog("Delete Secret Key");
		select(del, "3rootfiles");
		click(del, "OK");
		// Deleting 3rootfiles brings up a refusal dialog.
		Program.close(Program.waitDialog("Key Deletion Not Allowed"));
		click(store, "Delete");
		del = Program.waitDialog("Delete Secret Key");
		select(del, "mykey");
		click(del, "OK");
		click(Program.waitDialog("Deleting mykey"), "OK");
		while (KSDspthr.containsAlias("mykey")) Thread.sleep(100);
		assertFalse(onDisk(pw).containsAlias("mykey"));
		assertTrue(onDisk(pw).containsAlias("3rootfiles"));
	}

	@Test
	void newPasswordOpensTheStoreAndTheOldOneNoLonger() throws Exception {
		click(storeWindow(), "Change Store Password");
		Window chng = Program.waitDialog("Change KeyStore Password");
		type(Program.find(chng, JPasswordField.class, x -> true), "newpass9");
		click(chng, "Save New KeyStore Password");
		Program.close(Program.waitDialog("KeyStore Password Changed"));
		String old = pw;
		// Updated before closeStore, whose storeWindow call may have to type a password.
		pw = "newpass9";
		closeStore();

		assertNull(homeKeyStoreIcon(old));
		assertTrue(storeWindow().isShowing());
		// The file itself no longer loads with the old password.
		assertThrows(Exception.class, () -> onDisk(old));
	}

	@Test
	void backupIsWrittenUnderTheNameInItsFieldOrTheStoreGoesToTheEncryptionScreen() throws Exception {
		click(storeWindow(), "Backup Store");
		Window backup = Program.waitDialog("Make exact copy of KeyStore");
		type((JTextField) Program.field(backup, "tf"), "mine.jceks");
		click(backup, "Make Exact Copy");
		Program.close(Program.waitDialog("KeyStore Backed Up"));
		assertArrayEquals(Files.readAllBytes(new File("data/keystores/DoCryptKeyStore.jceks").toPath()),
				Files.readAllBytes(new File("data/keystores/backup/mine.jceks").toPath()));
		int backups = new File("data/keystores/backup").list().length;
		click(storeWindow(), "Backup Store");
		Window dated = Program.waitDialog("Make exact copy of KeyStore");
		type((JTextField) Program.field(dated, "tf"), "");
		click(dated, "Make Exact Copy");
		Program.close(Program.waitDialog("KeyStore Backed Up"));
		// With the name field emptied, one more file appears in the backup folder.
		assertEquals(backups + 1, new File("data/keystores/backup").list().length, "an emptied name: the dated one");

		Window store = storeWindow();
		click(store, "Backup Store");
		// This button leads to the file encryption screen, with the store window closed.
		click(Program.waitDialog("Make exact copy of KeyStore"), "Show Encryption Screen");
		Program.close(Program.waitDialog("Launching File Encryption"));
		waitGone(store);
		Thread.sleep(500);
		assertTrue(PNL.FILE_CIPHER.getPnl().isShowing());
		// The encryption screen shows the store's folder and file name.
		assertTrue(Program.text(PNL.FILE_CIPHER.getPnl()).contains("keystores/ DoCryptKeyStore.jceks"));
	}

	@Test
	void exportedKeysImportInClearEncryptedAndPastedAndWorkOnTheMessageScreen() throws Exception {
		Window store = storeWindow();
		// The original key bytes, compared with each key imported below.
		byte[] key = KSDspthr.getKeyFromStore("luvandmoney").getEncoded();
		click(store, "Export");
		Window exp = Program.waitDialog("Select Key for Export");
		select(exp, "luvandmoney");
		click(exp, "UnEncrypted");
		// A clear export asks for confirmation, answered Yes.
		click(Program.waitDialog("Exporting Unprotected Secret Key!"), "Yes");
		Program.close(Program.waitDialog("Exported Secret Key"));
		// The encrypted export uses the password secret99. Only the .dcrx file is decrypted with
		// it on import.
		exportEncrypted(store, "luvandmoney", "secret99", null);

		for (String file : new String[] {"data/keystores/export/luvandmoney.txt", "data/keystores/luvandmoney.dcrx"}) {
			// Each pass removes the alias, so the import has to bring back the same bytes.
			assertTrue(KSDspthr.deleteKeyFromStore("luvandmoney"));
			importFile(store, file, "secret99", null);
			assertArrayEquals(key, onDisk(pw).getKey("luvandmoney", pw.toCharArray()).getEncoded());
		}

		Window imp = pasteKey(store, "abc$defghij=");
		// The pasted text is rejected with a message that it can't be converted. The same dialog
		// is looked up again to close it.
		assertTrue(Program.text(Program.waitDialog("Key Import Failed")).contains("can't be converted"));
		Program.close(Program.waitDialog("Key Import Failed"));
		// a file dragged over the field, which takes text only, is refused with no notice at each move
		DropTarget dt = ((JTextField) Program.field(imp, "pastedSkTf")).getDropTarget();
		DropTargetDragEvent drag = new DropTargetDragEvent(dt.getDropTargetContext(), new Point(5, 5),
				DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY);
		Program.onEdt(() -> { dt.dragEnter(drag); dt.dragOver(drag); });
		// An empty EDT task lets any notice queued by the drag be shown before the check.
		SwingUtilities.invokeAndWait(() -> {});
		assertTrue(Arrays.stream(Window.getWindows()).noneMatch(w -> w.isShowing() && Program.text(w).contains("Can't import")));
		Program.close(imp);
		// The key's Base64 text, pasted, imports as pastedkey with the same bytes.
		pasteKey(store, new String(Base64Coder.encode(key)));
		Program.close(Program.waitDialog("Successful KeyStore Import"));
		assertArrayEquals(key, onDisk(pw).getKey("pastedkey", pw.toCharArray()).getEncoded());

		click(store, "Close Window..");
		// Switches to the message cipher screen through its PNL action, as a menu choice would.
		Program.onEdt(() -> PNL.MSG_AES.getAA().actionPerformed(new ActionEvent(frame, 1, PNL.MSG_AES.name())));
		Thread.sleep(500);
		Object msg = PNL.MSG_AES.getPnl();
		click((AbstractButton) Program.field(msg, "viewKsBtn"));
		// The key picked here must be pastedkey, just imported.
		chooseKey((AbstractButton) Program.field(msg, "ksBtn"), "pastedkey");
		click((AbstractButton) Program.field(msg, "encBtn"));
		click((AbstractButton) Program.field(msg, "decBtn"));
		Thread.sleep(1000);
		String clear = ((JTextComponent) Program.field(msg, "TF_CLEAR")).getText().trim();
		// Decrypting the encryption must give back the clear field's text, ignoring surrounding
		// spaces.
		assertEquals(clear, ((JTextComponent) Program.field(msg, "TF_DEC")).getText().trim());
	}

	@Test
	void encryptedExportTakesAKeyStoreKey() throws Exception {
		Window store = storeWindow();
		byte[] key = KSDspthr.getKeyFromStore("ztest-3").getEncoded();
		// The export is encrypted with the key 3rootfiles, and the import decrypts it with the
		// same key.
		exportEncrypted(store, "ztest-3", null, "3rootfiles");
		assertTrue(KSDspthr.deleteKeyFromStore("ztest-3"));
		importFile(store, "data/keystores/ztest-3.dcrx", null, "3rootfiles");
		assertArrayEquals(key, onDisk(pw).getKey("ztest-3", pw.toCharArray()).getEncoded());
	}

	@Test
	void closeWindowLeavesTheStoreOpenAndCloseKeyStoreLocksIt() throws Exception {
		Window store = storeWindow();
		click(store, "Close Window..");
		waitGone(store);
		// Close Window.. leaves the store hidden, not locked.
		assertEquals(KsStatus.HIDDEN, KSDspthr.getKsStatus());
		// The null password is never typed, since a hidden store opens without asking.
		assertTrue(homeKeyStoreIcon(null).isShowing()); // no password asked
		assertEquals(KsStatus.OPEN, KSDspthr.getKsStatus());
		closeStore();
		assertEquals(KsStatus.LOCKED, KSDspthr.getKsStatus());
	}

	@Test
	void helpShowsTheKeysInBitsHexAndBase64AndTheSlides() throws Exception {
		Window store = storeWindow();
		click((AbstractButton) Program.field(store, "qMarkBtn"));
		Window help = Program.waitDialog("More KeyStore...");
		click(help, "Creation II");
		Thread.sleep(500);
		// A duplicate keys dialog may appear. If it does, it is closed so the key list can be
		// read.
		Window dups = showing(w -> title(w).equals("Duplicate Keys Found"));
		if (dups != null) Program.close(dups);
		JList<?> keys = Program.find(Program.find(help, B64SecKeysPnl.class, x -> true), JList.class, x -> true);
		String row = "";
		// The last row starting with 3rootfiles is kept.
		for (int i = 0; i < keys.getModel().getSize(); i++)
			if (keys.getModel().getElementAt(i).toString().startsWith("3rootfiles")) row = keys.getModel().getElementAt(i).toString();
		byte[] key = KSDspthr.getKeyFromStore("3rootfiles").getEncoded();
		assertTrue(row.contains(new String(Base64Coder.encode(key))), row);
		StringBuilder bits = new StringBuilder();
		// Each byte becomes eight binary digits behind a "|", with one "|" closing the string. The
		// bytes 0x05 and 0xff give "|00000101|11111111|". The & 0xff keeps a negative byte to
		// eight digits instead of 32.
		for (byte b : key) bits.append('|').append(String.format("%8s", Integer.toBinaryString(b & 0xff)).replace(' ', '0'));
		assertTrue(row.contains(ByteUtils.byteArrayToHexString(key)), row);
		assertTrue(row.contains(bits.append('|').toString()), row);

		click(help, "Threats");
		Window slides = Program.waitDialog("Threat Landscapes");
		DisplayCardPnls cards = Program.find(slides, DisplayCardPnls.class, x -> true);
		// Clicks Next five times through the threat slides.
		for (int i = 0; i < 5; i++) click((AbstractButton) Program.field(cards, "nextBtn"));
		click(slides, "Exit");
		waitGone(slides);
		// The help window must still be there after the slides close.
		Program.waitDialog("More KeyStore...");
		click(help, "Exit");
		waitGone(help);
	}
}
