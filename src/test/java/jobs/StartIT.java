/*
 * Checks a first start from nothing: Program.startFresh deletes the data folders and the user.home
 * folder, then answers the start dialogs, and the test checks the files made and the dialogs
 * closed on the way.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

import testutil.Program;

class StartIT {

	@Test
	void firstStartMakesItsFoldersAndReachesTheMainWindow() throws Exception {
		JFrame frame = Program.startFresh();

		assertTrue(frame.getJMenuBar().getMenuCount() > 0);
		String home = System.getProperty("user.home");
		for (String made : new String[] {"data/keystores/DoCryptKeyStore.jceks",
				"data/properties/config-1.prop", "data/properties/config-2.prop",
				"pwData/MainStore.pwx", home + "/docrypt_T1", home + "/docrypt_T2/LoveLetters/alice.png"})
			assertTrue(new File(made).exists(), made);
		// Program.shown holds "title: text" entries, so startsWith matches titles; the whole list
		// is printed on failure.
		assertTrue(Program.shown.stream().anyMatch(s -> s.startsWith("Initializer Report")), Program.shown.toString());
		assertTrue(Program.shown.stream().anyMatch(s -> s.startsWith("Using Free Version")));
		// After start the main window is expected to hold a single component.
		assertEquals(1, frame.getContentPane().getComponentCount());
	}
}
