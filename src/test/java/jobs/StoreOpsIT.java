/*
 * Drives the logon tool's store operations through its buttons and dialogs, in one program started
 * fresh once, with ordered tests that build on each other: test 1 makes Bank.pwx, test 2 exports
 * it to bankDcrx, test 3 deletes it and test 4 installs it again from that export. The run helper
 * starts each action on the event thread and, by polling, answers the expected dialogs in order
 * while closing any others. The open and reopen helpers load a store and report whether it became
 * current. The state the tests share is kept in static fields.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.stream.IntStream;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import logOn.model.CipherStoreOrRecord;
import logOn.model.LpsUtils;
import logOn.view.LogonCntrl;
import logOn.view.additSec.DecAdditEnc;
import logOn.view.additSec.ImpExpPwChooserPnl;
import logOn.view.store.StoreOpPnl.BTNS;

import testutil.Program;
import view.MyPnls;

/** The jobs of the logon tool's "Store Operations", in order, in one started program. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class StoreOpsIT {
	/**
	 * The logon panel, taken once at start and used by every test.
	 */
	private static LogonCntrl lc;
	/**
	 * The store list behind the panel's combo box; selecting in it changes the open store.
	 */
	private static DefaultComboBoxModel<?> stores;
	/**
	 * The encrypt-again export of Bank; it outlives Bank's deletion in test 3 so that test 4 can
	 * install it.
	 */
	private static final File bankDcrx = new File(CipherStoreOrRecord.Enc_Dir_Path, "Bank.dcrx");

	@BeforeAll
	static void openMainStore() throws Exception {
		Program.startFresh();
		// Opening the web logon panel shows the Open a Logon dialog, answered here without typing
		// a password.
		run(() -> MyPnls.PNL.WEB_LOG_ON.getAA().actionPerformed(new ActionEvent(Program.mainFrame(), 0, "WEB_LOG_ON")),
				on("Open a Logon", press("Open Store")));
		lc = (LogonCntrl) MyPnls.PNL.WEB_LOG_ON.getPnl();
		stores = (DefaultComboBoxModel<?>) lc.getComboBoxPnl().getComboBox().getModel();
		// Switches to the view holding the store operation buttons that BTNS refers to.
		run(Program.button(lc, "Operations")::doClick);
	}

	@Test @Order(1)
	void newStoreIsListedAndOpensWithPassword() throws Exception {
		run(BTNS.NEW_STORE.getBtn()::doClick, on("New Logon", type("Bank", "Make Store")), shut("Store Created"));
		assertTrue(open("Bank.pwx", "password"));
		// A new store starts with one record, whose alias is DocryptId.
		assertEquals("DocryptId", lc.getRowList().get(0).get(0));
		// Reusing a name gives Creation Error; a name with ? is refused as Store Not Made.
		run(BTNS.NEW_STORE.getBtn()::doClick, on("New Logon", type("Bank", "Make Store")), shut("Creation Error"));
		run(BTNS.NEW_STORE.getBtn()::doClick, on("New Logon", type("my?bank", "Make Store")), shut("Store Not Made"));
	}

	@Test @Order(2)
	void storeEncryptedAgainWritesOverTheOpenStoreWhichThenOpensAnew() throws Exception {
		// The export password second22 is the one tests 2 and 4 install bankDcrx with.
		run(BTNS.ENC_STORE.getBtn()::doClick, on("Additional", type("second22", "Additionally")), shut("Export  Done"));
		// Bank is open, so writing over it leaves it for a neighbour before it is listed again
		run(BTNS.IMPORT_NEW_STORE.getBtn()::doClick, on("Additional", install(bankDcrx, "second22")),
				on("Already Exists", press(DecAdditEnc.WRITE_OVER)), on("Open a Logon", press("Open Store")),
				shut("Import Results"));
		assertTrue(open("Bank.pwx", "password"));
		// Writing over must not list Bank.pwx twice.
		assertEquals(1, IntStream.range(0, stores.getSize()).filter(k -> "Bank.pwx".equals(stores.getElementAt(k))).count());
	}

	@Test @Order(3)
	void deleteRemovesTheStoreAndReopensMainStoreWhichCantBeDeleted() throws Exception {
		// After the delete the program asks to open a store again, which lands on MainStore.pwx.
		run(BTNS.DEL.getBtn()::doClick, on("Permanently Deleting", press("Yes")), shut("File Deleted"),
				on("Open a Logon", press("Open Store")));
		assertFalse(new File(LpsUtils.pathToDbPwx("Bank.pwx")).exists());
		assertEquals(-1, stores.getIndexOf("Bank.pwx"));
		assertEquals("MainStore.pwx", LogonCntrl.getCurrentSelectedDataBase());
		// Deleting MainStore is refused with a dialog alone, and its file stays.
		run(BTNS.DEL.getBtn()::doClick, shut("t delete: MainStore"));
		assertTrue(new File(LpsUtils.pathToDbPwx("MainStore.pwx")).exists());
	}

	@Test @Order(4)
	void deletedStoreComesBackIntoTheListFromItsEncryptAgainExport() throws Exception {
		// Bank isn't open now, so unlike test 2 no write-over or reopening dialog is expected;
		// open then chooses it.
		run(BTNS.IMPORT_NEW_STORE.getBtn()::doClick, on("Additional", install(bankDcrx, "second22")));
		assertTrue(open("Bank.pwx", "password"));
	}

	@Test @Order(5)
	void recordExportedClearOrEncryptedIsImportedAndSaved() throws Exception {
		// The record table is in the Record List view; Operations is chosen again before the
		// imports.
		run(Program.button(lc, "Record List")::doClick);
		exportFirstRecord(on("Export a Record", press("Export Clear")), shut("Successful Export"));
		exportFirstRecord(on("Export a Record", press("Export Encrypted")),
				on("Encrypt Record", type("recpass1", "Encrypt Record")), shut("Exported Record"));
		run(Program.button(lc, "Operations")::doClick);
		// Both exports are named after the record's alias: the clear one ends in .txt, the
		// encrypted one in .dcrx.
		String rec = CipherStoreOrRecord.Enc_Rec_Dir_Path + "/DocryptId";
		// Each import backs the store up first, so Backed Up shows before the result.
		run(BTNS.IMP_REC.getBtn()::doClick, on("Choose a Logon", type(rec + ".txt", "Install Record")),
				shut("Backed Up"), shut("Successful Import"));
		run(BTNS.IMP_REC.getBtn()::doClick, on("Choose a Logon", type(rec + ".dcrx", "Install Record")),
				on("Decrypt an Encrypted", type("recpass1", "Decrypt Record")), shut("Backed Up"), shut("F / Y / I"));
		// Reading the store back from disk shows the imports were saved.
		assertTrue(reopen("password"));
		// Column 4 is the password, as test 6 shows, so 3 is the original record plus its two
		// imported copies.
		assertEquals(3, lc.getRowList().stream().filter(r -> r.get(4).equals("docPw")).count());
	}

	@Test @Order(6)
	void chromeCsvAndClearTextLinesBecomeStores() throws Exception {
		File csv = new File(System.getProperty("user.home"), "chrome.csv");
		File txt = new File(System.getProperty("user.home"), "clear.txt");
		// Each file holds one login row; the checks below show the URL stored split into scheme
		// and rest.
		Files.writeString(csv.toPath(), "name,url,username,password\nBank,https://bank.example.org/login,bob,s3cret\n");
		Files.writeString(txt.toPath(), "Mail|https://mail.example.com|carol|mailpw99\n");
		// f == csv picks the store name by identity; each import ends by declining to delete the
		// source file.
		for (File f : new File[] {csv, txt})
			run(BTNS.IMPORT_NEW_STORE.getBtn()::doClick, on("Additional", install(f, "password")),
					on("Choose a Store Name", type(f == csv ? "Chrome" : "Clear", "OK")), shut("Installed"),
					on("Delete " + f.getName(), press("No")));
		assertTrue(open("Chrome.pwx", "password"));
		assertEquals(List.of("Bank", "https://", "bank.example.org/login", "bob", "s3cret"),
				lc.getRowList().get(0).getRowData().subList(0, 5));
		assertTrue(open("Clear.pwx", "password"));
		assertEquals(List.of("Mail", "https://", "mail.example.com", "carol", "mailpw99"),
				lc.getRowList().get(0).getRowData().subList(0, 5));
	}

	@Test @Order(7)
	void newMasterPasswordAndAutoCloseTimeOutlastARecordChange() throws Exception {
		// Both steps match the same title, so run may act twice on one dialog: first to verify,
		// then to type the new password.
		run(BTNS.CHG_PW.getBtn()::doClick, on("Changing LogonPassword", press("Verify Current")),
				on("Changing LogonPassword", type("secret99", "Make New")), shut("Backed Up"), shut("New Password Saved"));
		// the auto-close time is saved with the records, as a record change is
		run(BTNS.AUTO_CLOSE.getBtn()::doClick, on("AutoClose", type("7", "Save")), shut("Backed Up"),
				shut("New LogOn Password Database"));
		// The old password must now fail and the new one work, with the wait of 7 kept.
		assertFalse(reopen("password"));
		assertTrue(reopen("secret99"));
		assertEquals(7, LogonCntrl.getWait());
	}

	// ---- driving the program as a user does ----

	private record Step(String title, Consumer<Window> act) {}

	/**
	 * A step acts on the first dialog whose title holds title once the earlier steps are done.
	 */
	private static Step on(String title, Consumer<Window> act) { return new Step(title, act); }

	/**
	 * Closing through Program.close also records the dialog's text in Program.shown.
	 */
	private static Step shut(String title) { return new Step(title, Program::close); }

	private static Consumer<Window> press(String text) {
		// Queued, not waited for, so the polling thread isn't held while the click opens the next
		// dialog.
		return w -> Program.onEdt(Program.button(w, text)::doClick);
	}

	/** Types into the first editable field showing, then presses the button. */
	private static Consumer<Window> type(String text, String btn) {
		return w -> {
			JTextField tf = Program.find(w, JTextField.class, f -> f.isShowing() && f.isEditable());
			// setText and the click are both queued with invokeLater, which runs them in order, so
			// the text is in place before the button is pressed.
			Program.onEdt(() -> tf.setText(text));
			press(btn).accept(w);
		};
	}

	private static Consumer<Window> install(File file, String pw) {
		return w -> {
			Object pnl = Program.find(w, ImpExpPwChooserPnl.class, p -> true);
			// The file field is found by its private field name; the path is queued before the
			// password and the Install click, and runs in that order.
			Program.onEdt(() -> ((JTextField) Program.field(pnl, "folderOrFileTf")).setText(file.getPath()));
			type(pw, "Install").accept(w);
		};
	}

	/** Runs r on the event thread; until it returns, the steps are done in order on the dialogs
	 * that show, and any other dialog is closed. Fails unless every step was done. */
	private static void run(Runnable r, Step... steps) throws Exception {
		CompletableFuture<Void> done = new CompletableFuture<>();
		// finally marks done even when r throws, so the loop stops at once instead of running out
		// the minute.
		SwingUtilities.invokeLater(() -> { try { r.run(); } finally { done.complete(null); } });
		// Dialogs already acted on or closed; one still showing later is left alone rather than
		// closed or listed again.
		Set<Window> acted = new HashSet<>();
		List<String> others = new ArrayList<>();
		int i = 0;
		long end = System.currentTimeMillis() + 60_000;
		while (!done.isDone() && System.currentTimeMillis() < end) {
			// The pause also lets a new dialog lay out its controls before they are searched.
			Thread.sleep(400);
			Window w = null;
			// The last showing dialog in the Window.getWindows order is the one handled.
			for (Window k : Window.getWindows()) if (k instanceof Dialog && k.isShowing()) w = k;
			if (w == null) continue;
			// A dialog matching the next step's title is acted on even if it was acted on before,
			// as the password dialog answered twice in test 7.
			if (i < steps.length && ((Dialog) w).getTitle().contains(steps[i].title)) {
				steps[i++].act.accept(w);
				acted.add(w);
			} else if (acted.add(w)) {
				// Titles of unexpected dialogs go into the failure message.
				others.add(((Dialog) w).getTitle());
				Program.close(w);
			}
		}
		// For example, three steps where only the first dialog showed leave i at 1, and the check
		// fails listing what was closed instead.
		assertEquals(steps.length, i, "steps done; closed instead: " + others);
	}

	/** Chooses the store from the store list, as "Change Store" does, and opens it with pw. */
	private static boolean open(String store, String pw) throws Exception {
		// Setting the model's selection does what choosing in the combo box does, which shows Open
		// a Logon.
		run(() -> stores.setSelectedItem(stores.getElementAt(stores.getIndexOf(store))),
				on("Open a Logon", type(pw, "Open Store")));
		// The store counts as open only if it became the current database.
		return store.equals(LogonCntrl.getCurrentSelectedDataBase());
	}

	/** Opens the current store again, with pw. */
	private static boolean reopen(String pw) throws Exception {
		AtomicBoolean ok = new AtomicBoolean();
		// loadNewPwStore reports whether the typed password opened the store; test 7 expects false
		// for the old password.
		run(() -> ok.set(lc.loadNewPwStore(LogonCntrl.getCurrentSelectedDataBase())),
				on("Open a Logon", type(pw, "Open Store")));
		return ok.get();
	}

	/** Double-clicks the first record's alias and chooses Export in the menu that shows. */
	private static void exportFirstRecord(Step... steps) throws Exception {
		JTable t = Program.find(lc, JTable.class, x -> true);
		run(() -> {
			// Selects row 0, then sends a two-click event at (5, 5) inside the table, which shows
			// the record menu.
			t.changeSelection(0, 0, false, false);
			t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
		});
		JMenuItem export = null;
		// The menu may show in a window of its own, so every window is searched for the showing
		// Export item.
		for (Window w : Window.getWindows())
			if (export == null) export = Program.find(w, JMenuItem.class, m -> m.isShowing() && "Export".equals(m.getText()));
		// Export opens the dialogs that the given steps answer.
		run(export::doClick, steps);
	}
}
