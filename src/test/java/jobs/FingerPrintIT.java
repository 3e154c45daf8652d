package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import testutil.Program;
import utils.props.PropsZC;
import view.FileDigestsDlg;
import view.FngrPrntDlg;
import view.ViewHome;

class FingerPrintIT {
	static JFrame frame;

	@BeforeAll
	static void start() throws Exception {
		frame = Program.startFresh();
	}

	/** Home's fingerprint button, the text or file chosen, FingerPrint: the labels as shown. */
	private static String[] fingerPrint(String textOrPath, boolean file) throws Exception {
		AbstractButton fpBtn = (AbstractButton) Program.field(
				Program.find(frame, ViewHome.class, h -> true), "fpBtn");
		Program.onEdt(fpBtn::doClick);
		FngrPrntDlg dlg = Program.waitDialog(FngrPrntDlg.class);
		Object owner = dlg;
		if (file) Program.onEdt(((AbstractButton) Program.field(owner, "fileBtn"))::doClick);
		Thread.sleep(300);
		if (textOrPath != null)
			Program.onEdt(() -> ((JTextField) Program.field(owner, "toHashJtf")).setText(textOrPath));
		Program.onEdt(((AbstractButton) Program.field(owner, "fngrPrntBtn"))::doClick);
		Thread.sleep(500);
		for (Window w : Window.getWindows())
			assertTrue(w == dlg || !(w instanceof Dialog) || !w.isShowing(), Program.text(w));
		JLabel[] lbls = (JLabel[]) Program.field(owner, "fpLbls");
		String[] out = new String[lbls.length];
		for (int i = 0; i < out.length; i++) out[i] = lbls[i].getText();
		Program.close(dlg);
		return out;
	}

	@Test
	void textAndFileFingerPrintsMatchTheStandardDigests() throws Exception {
		String[] abc = fingerPrint("abc", false);
		assertEquals("900150983cd24fb0d6963f7d28e17f72", abc[0]);
		assertEquals("kAFQmDzST7DWlj99KOF/cg==".replace('/', '_'), abc[1]);
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", abc[2]);
		assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", abc[4]);

		File f = new File("home/fp-test.bin");
		Files.write(f.toPath(), new byte[] {'a', 'b', 'c'});
		String[] ofFile = fingerPrint(f.getAbsolutePath(), true);
		assertEquals(abc[0], ofFile[0]);
		assertEquals(abc[4], ofFile[4]);
	}

	@Test
	void fileButtonStartsWithTheProgramJar() throws Exception {
		String[] jar = fingerPrint(null, true);
		assertEquals(32, jar[0].length(), "the jar path must exist: " + Program.shown);
	}

	@Test
	void manyFilesDigestTheConfigurationInUseAndKeepIt() throws Exception {
		PropsZC.reSetProps("config-1.prop");
		Program.onEdt(() -> FileDigestsDlg.makeFileDigestsDlg().setVisible(true));
		Window dlg = Program.waitDialog("File FingerPrints");
		JTable tbl = Program.find(dlg, JTable.class, t -> true);
		assertEquals(3, tbl.getRowCount());
		int row = 0;
		while (!String.valueOf(tbl.getValueAt(row, 0)).endsWith("TestFile-1.txt")) row++;
		assertEquals("90a9da5663d92fa5315f5eabdba19559", tbl.getValueAt(row, 1)); // md5sum of T1's file
		assertTrue(PropsZC.getProps().getDirInputRoot().contains("docrypt_T1"));

		Program.onEdt(Program.button(dlg, "Write FingerPrints")::doClick);
		Program.close(Program.waitDialog("FingerPrint File Written"));
		File[] written = new File(PropsZC.getProps().getEncOutputDir() + "digest/").listFiles();
		assertEquals(1, written.length);
		assertTrue(Files.readString(written[0].toPath()).contains("TestFile-1.txt"));
		Program.close(dlg);
	}
}
