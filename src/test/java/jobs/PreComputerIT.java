/*
 * Opens each Pre-Computer screen from the menu of the one started program. Each check confirms
 * that Encrypt gives the expected text and that Decrypt gives back the clear text. open clicks the
 * menu item, then finds the panel through the PNL action of the same name, and keyed also sets a
 * keyword through the screen's password dialog. edt runs each step on the event thread and closes
 * the notices it brings up, so a message never stalls a test.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dialog;
import java.awt.Window;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import testutil.Program;
import view.CaesarButtons;
import view.MyPnls.PNL;

/** The Pre-Computer screens, opened from the menu of the started program. */
class PreComputerIT {

	/**
	 * Started once, and all tests drive this window.
	 */
	static JFrame frame;

	@BeforeAll
	static void start() throws Exception {
		frame = Program.startFresh();
	}

	@Test
	void shiftMovesTheAlphabetOnePlaceMoreAClick() throws Exception {
		JPanel p = open("Shift");
		// After one click, the expected text is a two-place shift: H becomes J and D becomes F.
		edt(CaesarButtons.BTN_SHIFT::doClick);
		assertRoundTrip(p, "HELLO WORLD", "JGNNQ YQTNF");
	}

	@Test
	void shuffleEncryptsWithTheSubstitutionItsStripShows() throws Exception {
		JPanel p = open("Shuffle");
		edt(CaesarButtons.BTN_SHUFFLE::doClick);
		@SuppressWarnings("unchecked")
		List<JTextField> strip = (List<JTextField>) Program.field(p, "lstJTextAlphaEnc");
		String clear = "THE QUICK BROWN FOX JUMPS OVER THE LAZY DOG";
		StringBuilder enc = new StringBuilder();
		// Each letter maps to the strip field at index c - 'A', so A uses field 0, and spaces stay
		// as they are.
		for (char c : clear.toCharArray()) enc.append(c == ' ' ? " " : strip.get(c - 'A').getText());
		assertRoundTrip(p, clear, enc.toString());
	}

	@Test
	void passwordStartsTheAlphabetWithTheKeyword() throws Exception {
		// The keyed alphabet is ZEBRA followed by the unused letters in order, Z E B R A C D F G
		// H..., so H at index 7 becomes F and E at index 4 becomes A.
		assertRoundTrip(keyed("Password", "ZEBRA"), "HELLO WORLD", "FAJJM VMPJR");
	}

	@Test
	void multiShiftShiftsEachLetterByTheKeyword() throws Exception {
		// Each letter moves by the next keyword letter, counting A as 0: A+L=L, T+E=X; the space
		// uses no key letter, so the A after it takes E.
		assertRoundTrip(keyed("Multi-Shift", "LEMON"), "ATTACK AT DAWN", "LXFOPV EF RNHR");
	}

	@Test
	void keywordKeepsOnlyItsLetters() throws Exception {
		// The digit, dash and space are dropped, which gives the ZEBRA and LEMON results again.
		assertRoundTrip(keyed("Password", "ZE1BRA"), "HELLO WORLD", "FAJJM VMPJR");
		assertRoundTrip(keyed("Multi-Shift", "LE-MON 2"), "ATTACK AT DAWN", "LXFOPV EF RNHR");
	}

	@Test
	void encryptTakesTheTextAsEdited() throws Exception {
		JPanel p = open("Shift");
		JTextField clear = (JTextField) Program.field(p, "TF_CLEAR");
		// Deletes XY at positions 11 to 13 by editing rather than setText, so Encrypt must read
		// the field's current text.
		edt(() -> { clear.setText("HELLO WORLDXY"); clear.select(11, 13); clear.replaceSelection(""); });
		click(p, "Encrypt");
		click(p, "Decrypt");
		assertEquals("HELLO WORLD", text(p, "TF_DEC"));
	}

	/** Types the clear text, encrypts, then decrypts. */
	static void assertRoundTrip(JPanel p, String clear, String enc) throws Exception {
		edt(() -> ((JTextField) Program.field(p, "TF_CLEAR")).setText(clear));
		click(p, "Encrypt");
		assertEquals(enc, text(p, "TF_ENC"));
		click(p, "Decrypt");
		assertEquals(clear, text(p, "TF_DEC"));
	}

	/** Opens the screen and gives it a keyword through its password dialog. */
	static JPanel keyed(String screen, String keyword) throws Exception {
		JPanel p = open(screen);
		// Does not block, since the click opens a modal dialog.
		Program.onEdt(Program.button(p, "Password")::doClick);
		Window d = Program.waitDialog("");
		// Closes any dialog with another title and waits for the next one.
		for (; !"Enter a Password".equals(((Dialog) d).getTitle()); d = Program.waitDialog("")) {
			Program.close(d); // the upper-case notice shows first, once
			Thread.sleep(500);
		}
		JTextField f = (JTextField) Program.field(d, "jtf");
		AbstractButton ok = Program.button(d, "OK");
		// Sets the text and clicks OK in one event-thread run, so the keyword is in place when the
		// dialog closes.
		SwingUtilities.invokeAndWait(() -> { f.setText(keyword); ok.doClick(); });
		// An empty run lets the keyword's effect finish and closes any notice it shows.
		edt(() -> {});
		return p;
	}

	static JPanel open(String screen) throws Exception {
		JMenu m = (JMenu) Program.field(frame.getJMenuBar(), "mPreComputer");
		edt(Program.find(m.getPopupMenu(), JMenuItem.class, i -> screen.equals(i.getText()))::doClick);
		// The panel is the one whose PNL action name equals the menu text; if none matches, the
		// test fails with the screen name.
		for (PNL pnl : PNL.values())
			if (screen.equals(pnl.getAA().getValue(Action.NAME))) return pnl.getPnl();
		throw new AssertionError(screen);
	}

	static void click(JPanel p, String command) throws Exception {
		// Buttons are found by action command, such as Encrypt or Decrypt.
		edt(Program.find(p, AbstractButton.class, b -> command.equals(b.getActionCommand()))::doClick);
	}

	static String text(JPanel p, String field) {
		return ((JTextField) Program.field(p, field)).getText();
	}

	/** Runs r on the event thread as a click does and closes the notices it brings up. */
	static void edt(Runnable r) throws Exception {
		// The 700 ms wait after the run gives notices time to appear, so closingDialogs can close
		// them.
		Program.closingDialogs(() -> { SwingUtilities.invokeAndWait(r); Thread.sleep(700); return null; });
	}
}
