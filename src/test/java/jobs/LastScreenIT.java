package jobs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import testutil.Program;
import view.ViewControl;

class LastScreenIT {

	/** One start of the program in a JVM of its own, as closing the window ends the JVM. "close":
	 * a new install, the DES-or-AES bar, the message screen, then the window's close button.
	 * "open": the next start through the chooser's last-screen button; prints what it opened.
	 * "home": as "open", through the chooser's Home door. */
	public static void main(String[] args) throws Exception {
		if (args[0].equals("close")) {
			JFrame f = Program.startFresh();
			SwingUtilities.invokeAndWait(() -> {
				Program.button(f.getJMenuBar(), "Hide PreComputer").doClick();
				Program.button(f.getJMenuBar(), "..a Message").doClick();
			});
			Program.onEdt(() -> f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING)));
			// The window close is expected to end this JVM well within the wait. The parent's read
			// returns only when the process exits.
			Thread.sleep(30_000);
		} else {
			JFrame f = Program.start(args[0].equals("home") ? "homeBtn" : "caveManBtn");
			System.out.println("opened " + ViewControl.getViewControl().getCrrntCardPnlStrID()
					+ " desAesBar=" + (Program.button(f.getJMenuBar(), "..a Message") != null));
			// The Swing window would keep the JVM running, and the parent reads until this process
			// ends.
			System.exit(0);
		}
	}

	@Test
	void closingKeepsTheScreenAndMenuBarForTheNextStart() throws Exception {
		// Order matters: "close" leaves the screen and menu-bar state that the next two starts
		// open.
		run("close");
		String out = run("open");
		assertTrue(out.contains("opened MSG_AES desAesBar=true"), out);
		out = run("home");
		assertTrue(out.contains("opened HOME"), out);
	}

	private static String run(String step) throws Exception {
		List<String> cmd = new ArrayList<>();
		cmd.add(System.getProperty("java.home") + "/bin/java");
		// Passes this JVM's flags on, so each step starts with the same system properties.
		cmd.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
		cmd.addAll(List.of("-cp", System.getProperty("java.class.path"), LastScreenIT.class.getName(), step));
		Process p = new ProcessBuilder(cmd).directory(new File(".").getAbsoluteFile()).redirectErrorStream(true).start();
		// Error output is merged in. readAllBytes returns only once the child exits, so each step
		// ends before the next starts.
		return new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
