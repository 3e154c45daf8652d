/*
 * Checks, on one freshly started program, the Personal & Program F/Y/I dialog opened from the home
 * view: its log level panel and its Terms of Service button. Both tests go through the openInfo
 * and close helpers and check effects that outlast the dialog, namely lines in
 * data/properties/doCrypt.genprop and the root logger level as read at a start.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import testutil.Program;
import utils.CdecLogger;
import utils.init.TermsOfService;
import view.LogLevelPnl;
import view.ViewControl;

class ProgramInfoIT {
	@BeforeAll
	static void start() throws Exception {
		// startFresh removes what earlier runs saved, so the default level checked below is that
		// of a new install.
		Program.startFresh();
	}

	@Test
	void newInstallLogsAtMinimumAndAPickedLevelIsReadBackAtStart() throws Exception {
		// a first opening that showed the shared log level panel
		Window first = openInfo();
		// invokeAndWait lets the click finish before the dialog is closed, so the panel has been
		// shown once before the opening that is checked.
		SwingUtilities.invokeAndWait(() -> Program.button(first, "Set  Log  Level").doClick());
		close(first);
		Window info = openInfo();
		// A new install is expected to log at WARNING, with Minimum selected on the panel.
		assertEquals(Level.WARNING, Logger.getLogger("").getLevel());
		assertTrue(Program.text(info).contains("this is Free Version"));
		SwingUtilities.invokeAndWait(() -> Program.button(info, "Set  Log  Level").doClick());
		assertTrue(radio(info, "Minimum").isSelected());

		SwingUtilities.invokeAndWait(() -> {
			radio(info, "All").doClick();
			Program.button(info, "Save & Close").doClick();
		});
		assertTrue(Files.readAllLines(Paths.get("data/properties/doCrypt.genprop")).contains("LogLevel=All"));
		assertNull(Program.find(info, LogLevelPnl.class, p -> true), "back on the personal data view");
		// Runs the start-time read of the saved level, so the ALL check shows that the saved line
		// is applied, not only the radio click.
		CdecLogger.getPropSetLevel();
		assertEquals(Level.ALL, Logger.getLogger("").getLevel());
		close(info);
	}

	@Test
	void termsAcceptedWithDontShowAgainStayHiddenAtTheNextStart() throws Exception {
		Window info = openInfo();
		// The click is queued without waiting, so this thread is free to wait for the terms dialog
		// the click opens.
		Program.onEdt(() -> Program.button(info, "Show Terms").doClick());
		Window terms = Program.waitDialog("Terms of Service Agreement");
		SwingUtilities.invokeAndWait(() -> {
			// The dialog's only check box is taken as the don't-show-again box.
			Program.find(terms, JCheckBox.class, c -> true).doClick();
			Program.button(terms, "Accept Terms of Service").doClick();
		});
		assertTrue(Files.readAllLines(Paths.get("data/properties/doCrypt.genprop")).contains("TermsSvc=no"));
		close(info);
		// Entries in Program.shown begin with the dialog title, so no entry starting with Terms
		// means showTerms showed no terms dialog; any other dialog it shows is closed.
		assertTrue(Program.closingDialogs(() -> { new TermsOfService().showTerms(); return null; })
				.stream().noneMatch(d -> d.startsWith("Terms")));
	}

	/** Home's caveman button. */
	private static Window openInfo() throws Exception {
		// The button has no text to find it by, so it is read from its private field.
		Program.onEdt(((AbstractButton) Program.field(ViewControl.getViewHome(), "showPersonalInfoBtn"))::doClick);
		return Program.waitDialog("Personal & Program F/Y/I");
	}

	private static void close(Window info) throws Exception {
		Program.close(info);
		// The empty task waits until events queued by the close have run before the next opening.
		SwingUtilities.invokeAndWait(() -> {});
	}

	private static JRadioButton radio(Window info, String level) {
		// Needs an exact text match, unlike Program.button, which matches on containment.
		return Program.find(info, JRadioButton.class, b -> level.equals(b.getText()));
	}
}
