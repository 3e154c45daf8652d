/*
 * Drives the message encrypt and decrypt screen of the started program through its buttons and
 * named text fields, after clicking every menu entry that matches a Message. Most checks click a
 * button on the event thread inside Program.closingDialogs. That call closes the message dialogs
 * the click shows and returns their text, so an empty list means the action ran without a
 * complaint. All tests share the one view, so typed resets the mode, password, clear text and
 * decrypted text before each run.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import testutil.Program;
import view.MsgCipherView;

/** DES or AES → "..a Message": encrypt and decrypt with a typed password or a key-store key. */
class MsgCipherIT {
	/**
	 * Found once before the tests; its fields are then read by name through tf and Program.field.
	 */
	private static MsgCipherView view;

	@BeforeAll
	static void openTheMessageView() throws Exception {
		JMenuBar bar = Program.startFresh().getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			// getMenu gives null for a bar entry that is not a menu, and such entries are skipped.
			AbstractButton item = bar.getMenu(i) == null ? null : Program.button(bar.getMenu(i).getPopupMenu(), "a Message");
			if (item != null) SwingUtilities.invokeAndWait(item::doClick);
		}
		// Only the MsgCipherView that is showing is used.
		view = Program.find(Program.mainFrame().getContentPane(), MsgCipherView.class, Component::isShowing);
	}

	@Test
	void typedPasswordEncryptsToHexAndDecryptsBack() throws Exception {
		typed("secret1", "Meet me at noon");

		assertEquals(List.of(), click("encBtn"));
		// The cipher text must be lowercase hex of at least 40 digits.
		assertTrue(tf("TF_ENC").getText().matches("[0-9a-f]{40,}"), tf("TF_ENC").getText());
		assertEquals(List.of(), click("decBtn"));
		assertEquals("Meet me at noon", tf("TF_DEC").getText());
	}

	@Test
	void wrongPasswordAndNonHexTextAreRefused() throws Exception {
		typed("secret1", "Meet me at noon");
		click("encBtn");
		// Decrypting under a different password must fail the integrity check.
		SwingUtilities.invokeAndWait(() -> tf("TF_PBE").setText("secret2"));

		List<String> shown = click("decBtn");
		assertTrue(shown.get(0).startsWith("Message Integrity Violated: ") && shown.get(0).contains("Finger Prints Not Identical"), shown.toString());
		// TF_DEC stays as typed left it, empty, so a refused decrypt has written nothing.
		assertEquals("", tf("TF_DEC").getText());

		// Plain words are not hex and must be refused as foreign text.
		SwingUtilities.invokeAndWait(() -> tf("TF_ENC").setText("hello there"));
		shown = click("decBtn");
		assertTrue(shown.get(0).startsWith("Can't Decrypt: ") && shown.get(0).contains("Not a DoCrypt encrypted message"), shown.toString());
	}

	@Test
	void keyStoreKeyChosenInTheKeyDialogEncryptsAndDecrypts() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			((AbstractButton) Program.field(view, "viewKsBtn")).doClick();
			tf("TF_CLEAR").setText("Meet me at noon");
		});
		SwingUtilities.invokeAndWait(() -> {  // the toggle's swap shows once laid out
			assertTrue(((Component) Program.field(view, "ksPnl")).getWidth() > 0);
			assertFalse(((Component) Program.field(view, "pbeBox")).isShowing());
		});

		// ksBtn is clicked from its own thread, because invokeAndWait returns only after the modal
		// unlock and chooser dialogs close, and the test thread must answer them meanwhile.
		Thread choosing = new Thread(() -> clickNow("ksBtn"));
		choosing.start();
		Window unlock = Program.waitDialog("Key Store Closed");
		JPasswordField pw = Program.find(unlock, JPasswordField.class, f -> true);
		// postActionEvent submits the password as the Enter key would.
		SwingUtilities.invokeAndWait(() -> { pw.setText("password"); pw.postActionEvent(); });
		Window chooser = Program.waitDialog("Make New Key");
		JList<?> keys = Program.find(chooser, JList.class, l -> true);
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < keys.getModel().getSize(); i++)
				if (keys.getModel().getElementAt(i).toString().contains("luvandmoney")) keys.setSelectedIndex(i);
			Program.button(chooser, "Select").doClick();
		});
		// Waits up to 10 s for the click to return once the chooser has closed.
		choosing.join(10_000);

		assertEquals("luvandmoney", tf("TF_SEC_KEY_ALIAS").getText());
		assertEquals(List.of(), click("encBtn"));
		assertEquals(List.of(), click("decBtn"));
		assertEquals("Meet me at noon", tf("TF_DEC").getText());
	}

	@Test
	void textButtonsCopyAndPasteThroughTheSystemClipboard() throws Exception {
		// 16 digits repeated 8 times gives 128 hex digits.
		String hex = "0123456789abcdef".repeat(8);
		// The copy and paste buttons are fields of the Email button's first listener.
		ActionListener buttons = Program.button(view, "Email").getActionListeners()[0];
		SwingUtilities.invokeAndWait(() -> {
			// Copies TF_ENC, empties it and pastes it back; then copies TF_DEC and pastes it into
			// the emptied TF_CLEAR, so the second copy replaces the clipboard only after the first
			// paste.
			tf("TF_ENC").setText(hex);
			tf("TF_DEC").setText("Meet me at noon");
			((AbstractButton) Program.field(buttons, "encCb")).doClick();
			tf("TF_ENC").setText("");
			((AbstractButton) Program.field(buttons, "encPb")).doClick();
			((AbstractButton) Program.field(buttons, "decCb")).doClick();
			tf("TF_CLEAR").setText("");
			((AbstractButton) Program.field(buttons, "clearPb")).doClick();
		});

		// TF_ENC holds the hex again only if both the copy and the paste worked.
		assertEquals(hex, tf("TF_ENC").getText());
		// TF_CLEAR now holds TF_DEC's text, pasted from the clipboard.
		assertEquals("Meet me at noon", tf("TF_CLEAR").getText());
	}

	@Test
	void emailHandsTheEncryptedTextToTheMailStandIn() throws Exception {
		String hex = "0123456789abcdef".repeat(8);
		SwingUtilities.invokeAndWait(() -> tf("TF_ENC").setText(hex));

		// No dialog may show while the Email button runs.
		assertEquals(List.of(), Program.closingDialogs(() -> {
			SwingUtilities.invokeAndWait(Program.button(view, "Email")::doClick);
			return null;
		}));
		// The mailto URL is expected in this log in the user's home folder.
		File log = new File(System.getProperty("user.home"), "url-stand-in.log");  // stubs/url-stand-in
		// Polls up to 100 times at 100 ms, about 10 s, for the log to get content.
		for (int i = 0; i < 100 && log.length() == 0; i++) Thread.sleep(100);
		String mailto = Files.readString(log.toPath()).trim();
		assertTrue(mailto.startsWith("mailto:"), mailto);
		// The body starts 6 characters after &body=, and removing each %0D%0A line break must give
		// back the hex.
		assertEquals(hex, mailto.substring(mailto.indexOf("&body=") + 6).replace("%0D%0A", ""));
	}

	/**
	 * Switches to typed-password mode and resets the fields in a single event-thread run.
	 */
	private static void typed(String password, String clear) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			((AbstractButton) Program.field(view, "viewTypeBtn")).doClick();
			tf("TF_PBE").setText(password);
			tf("TF_CLEAR").setText(clear);
			tf("TF_DEC").setText("");
		});
	}

	private static JTextField tf(String name) {
		return (JTextField) Program.field(view, name);
	}

	/** Clicks the view's button; returns the dialogs it showed (they are closed). */
	private static List<String> click(String button) throws Exception {
		return Program.closingDialogs(() -> { clickNow(button); return null; });
	}

	/**
	 * Wraps any failure in an AssertionError so it can run inside lambdas and on the choosing
	 * thread.
	 */
	private static void clickNow(String button) {
		try {
			SwingUtilities.invokeAndWait(((AbstractButton) Program.field(view, button))::doClick);
		} catch (Exception e) { throw new AssertionError(e); }
	}
}
