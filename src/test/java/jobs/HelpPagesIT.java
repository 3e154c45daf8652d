/*
 * Integration tests for the help pages packed as resources and for the listeners and dialogs that
 * act on their links. One program start serves the whole class. The first test parses each listed
 * page with Swing's HTMLEditorKit and checks the hrefs, anchors and text it needs. The other tests
 * build ACTIVATED HyperlinkEvents carrying only a description, hand them to a listener on the EDT,
 * then wait for the dialog or page that should open. Pages load in the background, so assertPage
 * and the load counter poll rather than check at once.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import resources.Im;
import testutil.Program;
import view.FileHelpListener;
import view.MyPnls.PNL;
import view.MsgHelpListener;
import view.PropEncHelpListener;
import view.PropFF_EncCntrHelplDlg;
import view.RsaAliceView;
import view.ViewControl;

class HelpPagesIT {

	/** Each page the code opens, then the links (href) and anchors (#name) its listener acts on
	 * and the markers ($) PropEncHelpListener fills in; pages with links only to the web have none. */
	private static final String[][] PAGES = {
		{"homeScreen/tools.html"}, {"homeScreen/menuBars.html"}, {"homeScreen/encAndLearn.html"},
		{"messageCiphers/msgCipherHelp.html", "multi desaes #multi #desaes fingerPrint cipherModes corruptEncryption alice aliceBob"},
		{"messageCiphers/msgCipherLrnMore.html"},
		{"messageCiphers/cipherMode.html", "1 2 3"},
		{"messageCiphers/corruptEnc.html"},
		{"fileStrategy/fileCipherHelp.html", "suggested encFileFmt makeLpStore FpJar"},
		{"fileStrategy/fileCipherLearnMore.html", "KeyIsKey"},
		{"key/keyIsKey.html", "keyIsKeyExit"},
		{"propEnc/propEncHelp.html", "savingChoices strategies ShowProps FpJar FpDcrx corruptEncryption alice aliceBob"},
		{"propEnc/propEncLrnMore.html", "idFraud pubPvtKeys multipleBack KeyIsKey $JAR_PATH $PROP_DIR"},
		{"propEnc/idFraud.html", "whereSaved $CURRENT_CONFIG"},
		{"propEnc/pubPvtKeysLm.html", "whereSaved"},
		{"propEnc/multipleBack.html", "whereSaved"},
		{"propEnc/propDecHelp.html", "FpJar"},
		{"propEnc/ffExt/ffExt.html", "ex1 ex2 ex3"},
		{"propEnc/eazCntrl/cntrlEnc.html"},
		{"keystores/info/overview.html"}, {"keystores/info/keyTransport.html"},
		{"keystores/info/links.html"}, {"keystores/info/closedStoreInfo.html"},
		{"fngrPrnt/fngrPrntLm.html"}, {"fngrPrnt/assurances.html", "paranoid"},
		{"caveman/fyi.html"},
		{"pwData/keyIsKeyForLP.html", "#X0_Y0"},
		{"pwData/storeImport/importPrevExpLpStore.html"},
	};

	@BeforeAll
	static void start() throws Exception {
		// Every test in the class shares the windows and state this one start leaves.
		Program.startFresh();
	}

	@Test
	void everyHelpPageIsInTheJarWithTheLinksItsListenerActsOn() throws Exception {
		for (String[] page : PAGES) {
			URL url = Im.class.getResource("/resources/" + page[0]);
			// A missing resource gives a null URL. Comparing "jar" with the page path then fails
			// with that path as the message, rather than a NullPointerException at openStream. Any
			// found page must also come from a jar, not a classes folder.
			assertEquals("jar", url == null ? page[0] : url.getProtocol());
			HTMLEditorKit kit = new HTMLEditorKit();
			HTMLDocument doc = (HTMLDocument) kit.createDefaultDocument();
			// Parses the whole stream into doc at offset 0 before the anchors are read.
			kit.read(url.openStream(), doc, 0);
			Set<String> has = new HashSet<>();
			// Each A tag adds both its href and "#" plus its name to one set. A link such as
			// "KeyIsKey" and an anchor such as "#multi" are therefore looked up in the same place.
			for (HTMLDocument.Iterator a = doc.getIterator(HTML.Tag.A); a.isValid(); a.next()) {
				AttributeSet at = a.getAttributes();
				has.add(String.valueOf(at.getAttribute(HTML.Attribute.HREF)));
				has.add("#" + at.getAttribute(HTML.Attribute.NAME));
			}
			// Plain rendered text of the page, used for the "$" needs.
			String text = doc.getText(0, doc.getLength());
			for (int i = 1; i < page.length; i++)
				for (String need : page[i].split(" "))
					assertTrue(need.startsWith("$") ? text.contains(need.substring(1)) : has.contains(need),
							page[0] + " lacks " + need);
		}
	}

	@Test
	void homeHelpOpensOnTheScreenBesideAWideMainWindow() throws Exception {
		JFrame frame = Program.mainFrame();
		// The width is set to 1300 through invokeAndWait, so the resize is done before the button
		// is clicked.
		SwingUtilities.invokeAndWait(() -> frame.setSize(1300, frame.getHeight()));
		Program.onEdt(((AbstractButton) Program.field(ViewControl.getViewHome(), "qmBtn"))::doClick);
		Window help = Program.waitDialog("Hands-on Learning");
		// The help window's right edge must not pass the width of the screen the frame is on. On
		// failure the message gives the dialog's bounds.
		assertTrue(help.getX() + help.getWidth() <= frame.getGraphicsConfiguration().getBounds().width,
				help.getBounds().toString());
		Program.onEdt(Program.button(help, "Exit")::doClick);
	}

	@Test
	void messageHelpLinksOpenTheirLearningDialogs() throws Exception {
		// Insertion order is kept, so the dialogs open and close one at a time in this order.
		Map<String, String> opens = new LinkedHashMap<>();
		opens.put("cipherModes", "CBC vs. ECB Cipher Mode");
		opens.put("corruptEncryption", "Corrupt Encrypted Message");
		opens.put("fingerPrint", "FingerPrints");
		opens.put("alice", "RSA Intro -Alice");
		opens.put("aliceBob", "RSA Intro -Alice & Bob");
		// A one-element array lets the lambda run on the EDT store the listener it builds.
		MsgHelpListener[] help = new MsgHelpListener[1];
		SwingUtilities.invokeAndWait(() -> help[0] = new MsgHelpListener());
		for (Map.Entry<String, String> link : opens.entrySet()) {
			// The listener itself is the event source.
			Program.onEdt(() -> help[0].hyperlinkUpdate(link(help[0], link.getKey())));
			Window w = Program.waitDialog(link.getValue());
			// waitDialog finds the window by this title. The cast and equals then insist it is a
			// JDialog with exactly that title.
			assertEquals(link.getValue(), ((JDialog) w).getTitle());
			Program.close(w);
		}
	}

	@Test
	void fileHelpKeyLinkSwapsTheLearnMorePageAndBack() throws Exception {
		FileHelpListener[] help = new FileHelpListener[1];
		SwingUtilities.invokeAndWait(() -> help[0] = new FileHelpListener());
		// The listener swaps pages in this pane. It is passed as the event source below.
		JEditorPane learnMore = (JEditorPane) Program.field(help[0], "learnMoreJep");
		SwingUtilities.invokeAndWait(() -> help[0].hyperlinkUpdate(link(learnMore, "KeyIsKey")));
		// "KeyIsKey" loads the key page in place, and "keyIsKeyExit" puts the learn-more page
		// back.
		assertPage(learnMore, "/resources/key/keyIsKey.html");
		SwingUtilities.invokeAndWait(() -> help[0].hyperlinkUpdate(link(learnMore, "keyIsKeyExit")));
		assertPage(learnMore, "/resources/fileStrategy/fileCipherLearnMore.html");
	}

	@Test
	void manyFilesLearnMoreNamesTheFoldersWhereConfigurationsAreKeptAndItsPagesOpenAgainAfterBack() throws Exception {
		PropEncHelpListener[] help = new PropEncHelpListener[1];
		SwingUtilities.invokeAndWait(() -> {
			// The many-files encryption screen is shown on the EDT, in the same task and before
			// the listener is built, whose learn-more text then names the folders.
			PNL.FILES_ENC.getAA().actionPerformed(new ActionEvent(help, 0, PNL.FILES_ENC.name()));
			help[0] = new PropEncHelpListener();
		});
		JEditorPane learnMore = (JEditorPane) Program.field(help[0], "learnMoreJep");
		String text = learnMore.getText();
		// "Configurations:" must be followed, before any tag, by text containing "data/
		// properties/".
		assertTrue(Pattern.compile("Configurations: [^<]*data/ properties/").matcher(text).find(), text);
		// each page, clicked again after Back to this text, loads anew
		AtomicInteger loads = new AtomicInteger();
		// Counts "page" property changes on the pane, one per page load.
		learnMore.addPropertyChangeListener("page", e -> loads.incrementAndGet());
		for (String[] linkAndBack : new String[][] {{"pubPvtKeys", "whereSaved"}, {"multipleBack", "whereSaved"},
				{"KeyIsKey", "keyIsKeyExit"}})
			for (int twice = 0; twice < 2; twice++) {
				int before = loads.get();
				SwingUtilities.invokeAndWait(() -> help[0].hyperlinkUpdate(link(learnMore, linkAndBack[0])));
				// Polls up to 50 times 100 ms, about 5 s, for a new load before checking the text.
				for (int i = 0; i < 50 && loads.get() == before; i++) Thread.sleep(100);
				assertTrue(!learnMore.getText().contains("Configurations:"), linkAndBack[0] + " shows its page");
				SwingUtilities.invokeAndWait(() -> help[0].hyperlinkUpdate(link(learnMore, linkAndBack[1])));
				// The Back link's text is checked right after the EDT call, with no wait.
				assertTrue(learnMore.getText().contains("Configurations:"));
			}
	}

	@Test
	void filterHelpLinksOpenTheirExamples() throws Exception {
		PropFF_EncCntrHelplDlg[] help = new PropFF_EncCntrHelplDlg[1];
		// Built and shown on the EDT with a new JDialog as its owner.
		SwingUtilities.invokeAndWait(() -> (help[0] = new PropFF_EncCntrHelplDlg(new JDialog(), true)).setVisible(true));
		for (String[] example : new String[][] {{"ex1", "Filter Files & Folders"}, {"ex2", "Filter File Types"},
				{"ex3", "Filter Both: Files & Folders and File Types"}}) {
			Program.onEdt(() -> help[0].hyperlinkUpdate(link(help[0], example[0])));
			// Each example dialog is closed before the next link, so waitDialog finds the new one.
			Program.close(Program.waitDialog(example[1]));
		}
		Program.close(help[0]);
	}

	@Test
	void rsaViewDecryptsOnlyWithTheOtherKeyOfThePair() throws Exception {
		RsaAliceView[] v = new RsaAliceView[1];
		SwingUtilities.invokeAndWait(() -> v[0] = new RsaAliceView(new JDialog()));
		// The clear text the view starts with, compared after decryption.
		String clear = field(v[0], "clearTf").getText();
		// Decrypting with oaPvtBtn after iaPubBtn must give back the clear text.
		press(v[0], "iaPubBtn", "oaPvtBtn");
		assertEquals(clear, field(v[0], "decTf").getText());
		Program.onEdt(((AbstractButton) Program.field(v[0], "oaPubBtn"))::doClick);
		// A decryption with oaPubBtn shows this dialog, which is closed.
		Program.close(Program.waitDialog("Decryption Failure"));
		// An empty EDT task waits until events queued before it, such as the field update, have
		// run.
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals(" - - Decryption  Failure - -", field(v[0], "decTf").getText());
	}

	/** Pages load in the background: waits for it. */
	private static void assertPage(JEditorPane pane, String page) throws InterruptedException {
		// Polls up to 50 times 100 ms for the pane's URL to end with page, then asserts once more
		// to report the URL shown.
		for (int i = 0; i < 50 && !pane.getPage().toString().endsWith(page); i++) Thread.sleep(100);
		assertTrue(pane.getPage().toString().endsWith(page), pane.getPage().toString());
	}

	private static HyperlinkEvent link(Object source, String description) {
		// The URL is null and the description carries the link name the listeners look at.
		// ACTIVATED is the type a click produces.
		return new HyperlinkEvent(source, HyperlinkEvent.EventType.ACTIVATED, null, description);
	}

	private static void press(RsaAliceView v, String... buttons) throws Exception {
		// invokeAndWait makes each click finish before the next button is pressed.
		for (String b : buttons)
			SwingUtilities.invokeAndWait(((AbstractButton) Program.field(v, b))::doClick);
	}

	private static JTextField field(RsaAliceView v, String name) {
		return (JTextField) Program.field(v, name);
	}
}
