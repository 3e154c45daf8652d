/*
 * Runs the logon-password tool of the started program in a fixed order, and each test starts from
 * the store, records and screen the previous one left. The first test reaches MainStore after a
 * wrong key and a cancel. Later tests edit, export and add records, switch to Money and back, and
 * return Home. The helpers look up the showing LogonCntrl and its table on each call, poll for
 * conditions, and drain the event queue so checks see what clicks did. Clicks that may open a
 * modal dialog don't block; the test thread then answers that dialog.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import logOn.model.OneDbRow;
import logOn.view.ComboBoxPnl;
import logOn.view.EditNewFlds;
import logOn.view.LogonCntrl;
import testutil.Program;
import view.MySwingUtils;
import view.ViewControl;

/** The logon-password tool as a user runs it, one test a job, on MainStore and Money. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LogonToolIT {
	private static JFrame frame;

	@BeforeAll
	static void start() throws Exception {
		frame = Program.startFresh();
	}

	@Test @Order(1)
	void wrongPasswordOrCancelGoesHomeAndPasswordOpensMainStore() throws Exception {
		// The menu route and, further down, Home's Alice button both lead to the same open dialog.
		click(Program.button(frame.getJMenuBar(), "Logon Password Tool"));
		answerOpen("wrong-pw", "Open Store");
		assertTrue(closeMsg("Can't Launch LogOn").contains("Wrong secret key"));
		// Both must hold: the Home card together with a restored menu bar shows that the failed
		// launch has fully returned.
		waitFor(() -> "HOME".equals(ViewControl.getViewControl().getCrrntCardPnlStrID()) && frame.getJMenuBar() != null);

		// Home's Alice button shows once the menu bar hides the pre-computer menus
		click(Program.button(frame.getJMenuBar(), "Hide PreComputer"));
		AbstractButton alice = (AbstractButton) Program.field(ViewControl.getViewHome(), "aliceBtn");
		waitFor(alice::isShowing);
		click(alice);
		answerOpen("password", "Cancel");
		// Cancel also ends on a message, after which Home's button is back.
		assertTrue(closeMsg("Can't Launch LogOn").contains("Canceled"));
		waitFor(alice::isShowing);

		click(alice);
		answerOpen("password", "Open Store");
		// tool() stays null until the LogonCntrl is showing.
		waitFor(() -> tool() != null);
		// Column 3 holds the user name, as the clipboard check in the next test confirms.
		assertEquals("DocUser", row("DocryptId").get(3));
		// The menu bar is removed while the tool is open, and the last test expects it back on
		// Home.
		assertEquals(null, frame.getJMenuBar());
	}

	@Test @Order(2)
	void doubleClickCopiesNameAndPasswordAndUrlReachesTheBrowser() throws Exception {
		// Double-clicking columns 4 and 3 of the first row copies the password and then the name.
		doubleClick(table(), 0, 4);
		assertEquals("docPw", clipboard());
		doubleClick(table(), 0, 3);
		assertEquals("DocUser", clipboard());
		// the site opens through java.awt.Desktop, which puts the password on the clipboard, or the
		// program says this computer can't launch a browser
		doubleClick(table(), 0, 2);
		// The clipboard still holds DocUser from the step before, so docPw can only get there
		// through the URL double-click.
		waitFor(() -> Program.visibleDialog() != null || "docPw".equals(clipboard()));
		if (Program.visibleDialog() != null)
			assertTrue(closeMsg("Can't Launch Browser").contains("launch browser"));
	}

	@Test @Order(3)
	void recordMenuEditsAndExportsARecord() throws Exception {
		// Row 0 is the DocryptId record here, as the export file names below show.
		menuItem("Edit");
		Window edit = Program.waitDialog("Edit LogOn Record");
		edt(() -> EditNewFlds.UserName.getTF().setText("DocUserEd"));
		click(Program.button(edit, "Save"));
		// Each save backs up the old store first and reports it, and that message must be closed
		// before going on.
		closeMsg("Old Store Backed Up");
		// Switching away and back reads the store from its file, so the check covers what was
		// saved rather than what is in memory.
		reopen("MainStore.pwx", "Money.pwx");
		assertEquals("DocUserEd", row("DocryptId").get(3));

		menuItem("Export");
		click(Program.button(Program.waitDialog("Export a Record"), "Export Clear"));
		closeMsg("Successful Export");
		// Clear exports land in pwData/ExportedRecords under the working directory, in a file
		// named after the alias.
		String clear = Files.readString(new File("pwData/ExportedRecords/DocryptId.txt").toPath());
		assertTrue(clear.contains("UserName: DocUserEd"), clear);

		menuItem("Export");
		click(Program.button(Program.waitDialog("Export a Record"), "Export Encrypted"));
		click(Program.button(Program.waitDialog("Encrypt Record: DocryptId"), "Encrypt Record & Save"));
		closeMsg("Exported Record");
		// The encrypted export is only checked to be non-empty.
		assertTrue(new File("pwData/ExportedRecords/DocryptId.dcrx").length() > 0);
	}

	@Test @Order(4)
	void newRecordWithTypedThenComputerMadePasswordIsSaved() throws Exception {
		click(Program.button(frame, "New Record"));
		Window rec = Program.waitDialog("Make a New Record");
		// The EditNewFlds text fields are the same ones the Edit dialog just filled.
		assertFalse(Program.button(rec, "Save").isEnabled(), "untouched after the Edit before");
		edt(() -> {
			EditNewFlds.Alias.getTF().setText("MyBank");
			EditNewFlds.Web.getTF().setText("https://bank.example/login");
			EditNewFlds.UserName.getTF().setText("alice");
		});
		click(Program.button(rec, "Type Own"));
		Window typed = Program.waitDialog("Input a Password");
		edt(() -> Program.find(typed, JTextField.class, t -> true).setText("typedPw1"));
		click(Program.button(typed, "Save"));
		// Saving the typed password puts it into the Pw field.
		waitFor(() -> "typedPw1".equals(EditNewFlds.Pw.getTF().getText()));

		// A computer-made password replaces Pw and moves the typed one into OldPw.
		String made = computerMade(rec, "Save & Close");
		waitFor(() -> made.equals(EditNewFlds.Pw.getTF().getText()));
		assertEquals("typedPw1", EditNewFlds.OldPw.getTF().getText());
		click(Program.button(rec, "Save"));
		closeMsg("Old Store Backed Up");
		assertTrue(new File("pwData/backup/MainStore.bak").exists());

		reopen("MainStore.pwx", "Money.pwx");
		List<String> bank = row("MyBank");
		assertEquals(List.of("https://", "bank.example/login", "alice", made, "typedPw1"), bank.subList(1, 6));
	}

	@Test @Order(5)
	void cancelInComputerMadeLeavesThePassword() throws Exception {
		menuItem("Edit");
		Window edit = Program.waitDialog("Edit LogOn Record");
		String pw = EditNewFlds.Pw.getTF().getText(), old = EditNewFlds.OldPw.getTF().getText();
		assertNotEquals("", computerMade(edit, "Cancel"));
		// Lets any late update reach the fields before they are compared.
		idle();
		assertEquals(pw, EditNewFlds.Pw.getTF().getText());
		assertEquals(old, EditNewFlds.OldPw.getTF().getText());
		click(Program.button(edit, "Cancel"));
	}

	@Test @Order(6)
	void switchingFromTheCurrentListOpensMoney() throws Exception {
		open("Money.pwx");
		assertEquals("Money.pwx", LogonCntrl.getCurrentSelectedDataBase());
		// MyBank was added to MainStore only, and Money's DocryptId still has DocUser because the
		// edit to DocUserEd was made in MainStore.
		assertEquals(null, row("MyBank"));
		assertEquals("DocUser", row("DocryptId").get(3));
	}

	@Test @Order(7)
	void failedSwitchKeepsTheOpenStoreSavingWithItsOwnKey() throws Exception {
		// A wrong key for the target store must leave Money open.
		switchTo("MainStore.pwx", "wrong-pw");
		assertTrue(closeMsg("Can't Open Logon/Password Store").contains("Wrong secret key"));
		idle();
		assertEquals("Money.pwx", LogonCntrl.getCurrentSelectedDataBase());

		click(Program.button(frame, "New Record"));
		Window rec = Program.waitDialog("Make a New Record");
		edt(() -> EditNewFlds.Alias.getTF().setText("Broker"));
		// The reopen below reads Money back with its own password, so this record must have been
		// saved under Money's key and not the failed one.
		click(Program.button(rec, "Save"));
		closeMsg("Old Store Backed Up");

		reopen("Money.pwx", "MainStore.pwx");
		assertEquals("Broker", row("Broker").get(0));
	}

	@Test @Order(8)
	void sortFontTipsOverviewReduceAndHome() throws Exception {
		ComboBoxPnl bar = tool().getComboBoxPnl();
		JTable table = table();
		Rectangle head = table.getTableHeader().getHeaderRect(0);
		// A click 5 pixels inside the first column's header sorts the table, after which Broker
		// comes first.
		edt(() -> table.getTableHeader().dispatchEvent(new MouseEvent(table.getTableHeader(), MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, head.x + 5, head.y + 5, 1, false, MouseEvent.BUTTON1)));
		idle();
		assertEquals("Broker", table.getValueAt(0, 0));

		float size = table.getFont().getSize2D();
		click((AbstractButton) Program.field(bar, "fontUpBtn"));
		waitFor(() -> table().getFont().getSize2D() > size);
		click((AbstractButton) Program.field(bar, "fontDownBtn"));
		// The drop need not restore the exact size: from a 12-point start, the size only has to
		// fall below 12.6.
		waitFor(() -> table().getFont().getSize2D() < size * 1.05f);

		click(Program.button(bar, "Headings"));
		Window tips = Program.waitDialog("Hide Tip");
		click(Program.button(tips, "Hide Tip"));
		// The tip buttons switch Swing's shared ToolTipManager, which affects the whole program.
		waitFor(() -> !ToolTipManager.sharedInstance().isEnabled());
		click(Program.button(tips, "Show Tip"));
		waitFor(() -> ToolTipManager.sharedInstance().isEnabled());

		click((AbstractButton) Program.field(bar, "qBtn"));
		Program.close(Program.waitDialog("LogonPassword Manager Overview"));

		click(bar.getReduceBtn());
		// Reduce hides the combo-box bar itself.
		waitFor(() -> !bar.isVisible());

		click((AbstractButton) Program.field(bar, "homeBtn"));
		waitFor(() -> "HOME".equals(ViewControl.getViewControl().getCrrntCardPnlStrID()) && frame.getJMenuBar() != null);
		// Back on Home, no LogonCntrl is showing any more.
		assertEquals(null, tool());
	}

	// ---------------------------------------------------------------------------------------

	private static LogonCntrl tool() {
		// Only a showing LogonCntrl counts, so the tests expect null once the tool has left the
		// screen.
		return Program.find(frame.getContentPane(), LogonCntrl.class, Component::isShowing);
	}

	private static JTable table() {
		// Looked up from the current tool on each call, so after a store switch the table now on
		// screen is the one found.
		return Program.find(tool(), JTable.class, Component::isShowing);
	}

	/**
	 * Matches column 0, the alias, and returns the first matching row's data, or null when no row
	 * matches.
	 */
	private static List<String> row(String alias) {
		for (OneDbRow r : tool().getRowList())
			if (r.get(0).equals(alias)) return r.getRowData();
		return null;
	}

	/** Clicks on the event thread without waiting for it, since a modal dialog may open. */
	private static void click(AbstractButton b) {
		Program.onEdt(b::doClick);
	}

	private static void edt(Runnable r) throws Exception {
		// Blocks until r has run on the event thread, unlike click.
		SwingUtilities.invokeAndWait(r);
	}

	private static void idle() throws Exception {
		// Three empty rounds let events queued by earlier ones, and the events those queue in
		// turn, run before a check.
		for (int i = 0; i < 3; i++) edt(() -> {});
	}

	private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		// Polls every 100 ms for up to 20 s, and a timeout reports Program.shown.
		long end = System.currentTimeMillis() + 20_000;
		while (!done.call()) {
			assertTrue(System.currentTimeMillis() < end, "timed out; dialogs: " + Program.shown);
			Thread.sleep(100);
		}
	}

	/** Answers the store's open dialog with a typed password (DES) and the given button. */
	private static void answerOpen(String pw, String btn) throws Exception {
		Window d = Program.waitDialog("Open a Logon Password Store");
		// The first editable text field takes the password.
		edt(() -> Program.find(d, JTextField.class, JTextField::isEditable).setText(pw));
		// Does not block, since the button may bring up another modal message.
		click(Program.button(d, btn));
	}

	private static String closeMsg(String title) throws Exception {
		Window w = Program.waitDialog(title);
		// The text is read before closing, so callers can check the message.
		String text = Program.text(w);
		Program.close(w);
		return text;
	}

	private static void switchTo(String store, String pw) throws Exception {
		// Choosing the store in the combo box starts the switch and brings up the modal open
		// dialog, so onEdt is used and does not block the test thread.
		Program.onEdt(() -> tool().getComboBoxPnl().getComboBox().setSelectedItem(store));
		answerOpen(pw, "Open Store");
	}

	/** Switches to the store and waits for its rows. */
	private static void open(String store) throws Exception {
		List<OneDbRow> before = tool().getRowList();
		switchTo(store, "password");
		// Compares by reference: a reload must put a new row list in place, or this wait times
		// out.
		waitFor(() -> tool().getRowList() != before);
		idle();
	}

	/** Reads the store back from its .pwx by switching away and back. */
	private static void reopen(String store, String other) throws Exception {
		open(other);
		open(store);
	}

	private static void doubleClick(JTable t, int row, int col) throws Exception {
		// Idles before and after, so the table is laid out for getCellRect and the double-click's
		// effects have run before the caller checks.
		idle();
		Program.onEdt(() -> {
			Rectangle r = t.getCellRect(row, col, true);
			// Sends press, release and click, each with a click count of 2, at 5 pixels inside the
			// cell.
			for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED})
				t.dispatchEvent(new MouseEvent(t, id, System.currentTimeMillis(), 0, r.x + 5, r.y + 5, 2, false,
						MouseEvent.BUTTON1));
		});
		idle();
	}

	private static String clipboard() throws Exception {
		// Throws if the clipboard holds no text.
		return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
	}

	/** Double-clicks the first record's Alias and picks an item of the record menu. */
	private static void menuItem(String item) throws Exception {
		doubleClick(table(), 0, 0);
		// Searches every window, since the popup may sit in a window of its own, and uses the
		// first showing popup.
		for (Window w : Window.getWindows())
			for (JPopupMenu p : MySwingUtils.getDescendantsOfType(JPopupMenu.class, w))
				if (p.isShowing()) {
					click(Program.find(p, JMenuItem.class, m -> item.equals(m.getText())));
					return;
				}
		// Reached only when the double-click brought up no showing popup.
		throw new AssertionError("no record menu");
	}

	/** Computer Made: creates a password, then leaves by the given button; returns the password. */
	private static String computerMade(Window rec, String leaveBy) throws Exception {
		click(Program.button(rec, "Computer Made"));
		Window made = Program.waitDialog("Computer Created Password");
		click(Program.button(made, "Create Password"));
		// The field that is not editable shows the created password.
		JTextField pw = Program.find(made, JTextField.class, t -> !t.isEditable());
		// Waits until the password has all 12 characters.
		waitFor(() -> pw.getText().length() == 12);
		String text = pw.getText();
		click(Program.button(made, leaveBy));
		// Waits for this dialog to go, so the caller's next step acts on the record dialog.
		waitFor(() -> !made.isShowing());
		return text;
	}
}
