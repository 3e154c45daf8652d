/*
 * Shows the help dialogs for file encryption and decryption and reacts to links clicked inside
 * them. The constructor passes the help and "Learn More" pages to the superclass, widens its help
 * dialog and remembers that size. hyperlinkUpdate then does one of four things: it swaps the
 * "Learn More" pane between two pages, opens a modal example dialog built by showExample from one
 * of the static HTML fragments, opens a fingerprint dialog, or defers to the superclass. The
 * static HTML strings are built once at class load. Example dialogs use this object as their
 * hyperlink listener, so their links also come back through hyperlinkUpdate.
 */
package view;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.io.IOException;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.HyperlinkEvent;

import resources.Im;

public class FileHelpListener extends AbsHelpListener {

	/**
	 * Classpath path of the default "Learn More" page. The superclass loads it first, and the
	 * "keyIsKeyExit" link loads it again to restore it.
	 */
	private static final String LRN_MR_Str = "/resources/fileStrategy/fileCipherLearnMore.html";
	/**
	 * Preferred size of the help dialog, taken after the constructor has widened it.
	 * "keyIsKeyExit" packs the dialog back to this size after "KeyIsKey" enlarged it to 790 by
	 * 750.
	 */
	private final Dimension fileHelpPrefDim;

	/**
	 * Convenience method for showing an HTML "Example" in a Dialog
	 * 
	 * @param title
	 *            Title for Example Dialog
	 * @param htmlStr
	 *            example html string
	 */
	private void showExample(final String title, String htmlStr) {
		// The fragment passed in holds only body content. It is wrapped in html and body tags here
		// so every example shares the same margins, tan background and 16 pt text.
		final String bkgrndStyle = "<body style='margin:0pt 24pt 0pt; background-color:rgb(240, 220, 180); font-size:16pt'>";
		final String htmlClose = "</body></html>";
		htmlStr = "<html>" + bkgrndStyle + htmlStr + htmlClose;

		final JEditorPane ep = new JEditorPane("text/html", htmlStr);
		ep.setBorder(new EmptyBorder(0, 0, 0, 0));
		ep.setEditable(false);
		// Registering this listener lets links inside an example reach hyperlinkUpdate, so an
		// example can link to another example or to the fingerprint dialog.
		ep.addHyperlinkListener(this);

		final JScrollPane sp = new JScrollPane(ep);
		// Moving the caret to the start keeps the scroll pane at the top instead of wherever the
		// caret ended after the text was set.
		ep.setCaretPosition(0);

		for (final JComponent jc : new JComponent[] { ep, sp }) {
			jc.setBorder(Borders.EMPTY);
		}
		// The dialog is modal and owned by the help dialog, so setVisible(true) below blocks until
		// the user closes the example.
		final JDialog dlg = new JDialog(helpDlg, title, true);
		dlg.add(sp);

		// Width is fixed at 700. Height is the preferred height, capped at 150 pixels below the
		// usable screen height: with 1040 usable pixels and a preferred height of 1200 the dialog
		// gets 700 by 890, while a preferred height of 600 is kept.
		final int maxHeight = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds().height;
		final Dimension d = dlg.getPreferredSize();
		dlg.setPreferredSize(new Dimension(700, Math.min(d.height, (maxHeight - 150))));
		dlg.pack();

		// getLocationOnScreen requires the help dialog to be showing, so this method must only run
		// from a link inside a visible dialog. The example appears 20 pixels right of and 60
		// pixels below the help dialog's top-left corner.
		final Point pt = helpDlg.getLocationOnScreen();
		dlg.setLocation(new Point(pt.x + 20, pt.y + 60));
		dlg.setVisible(true);
	}

	@Override
	public void hyperlinkUpdate(final HyperlinkEvent hle) {
		if (!HyperlinkEvent.EventType.ACTIVATED.equals(hle.getEventType())) {
			return;
		}
		final String link = hle.getDescription();
		if (link == null) {
			return;
		}
		// Replaces the "Learn More" pane content in place with a key page and enlarges the help
		// dialog, returning so the superclass never sees the link. If loading fails, the pane
		// shows a short message instead.
		if ("KeyIsKey".equalsIgnoreCase(hle.getDescription())) {
			final URL url = Im.class.getResource("/resources/key/keyIsKey.html");
			try {
				learnMoreJep.setPage(url);
			} catch (final IOException e) {
				learnMoreJep.setText("<html><br/><br/>Can't find 'keyIsKey.html");
			}
			helpDlg.setPreferredSize(new Dimension(790, 750));
			helpDlg.pack();
			return;

		} else if ("keyIsKeyExit".equalsIgnoreCase(hle.getDescription())) {
			// set LearnMore back to default
			try {
				// Reloads the default page and packs back to the size remembered in the
				// constructor, undoing the "KeyIsKey" change.
				learnMoreJep.setPage(Im.class.getResource(LRN_MR_Str));
			} catch (final IOException e) {
				learnMoreJep.setText("<html><br/><br/>Can't reLoad 'Learn More'");
			}

			helpDlg.setPreferredSize(fileHelpPrefDim);
			helpDlg.pack();
			return;

		} else if ("suggested".equals(link)) {
			// Each of the three example links opens a modal dialog with the matching static
			// fragment. Execution resumes after the user closes the dialog, and then the method
			// ends.
			showExample("File Encryption & Authenctication-- Suggested Book Chapters", book);

		} else if ("encFileFmt".equals(link)) {
			showExample("DoCrypt's Encrypted File Format", fileFmt);

		} else if ("makeLpStore".equals(link)) {
			showExample("Make an LogonPassword Store with File Encryption", lpStoreHtml);

		} else if ("FpJar".equalsIgnoreCase(hle.getDescription())) {
			// Opens the fingerprint dialog through the superclass's launchDlg, passing "f" to the
			// dialog constructor.
			launchDlg(new FngrPrntDlg("f"));
			return;
		} else {
			// Any other description, including unknown ones, goes to the superclass handler.
			super.hyperlinkUpdate(hle);
		}
	}

	/**
	 * Unique Constructor: help files for file (Decrypt & Encrypt) Dialog
	 */
	public FileHelpListener() {
		// The superclass receives the title and both page paths and builds helpDlg and
		// learnMoreJep, which the rest of this class uses.
		super("File", "/resources/fileStrategy/fileCipherHelp.html", LRN_MR_Str);

		// Only the width is raised, and only when it is under 700; the height is kept. For
		// example, 620 by 800 becomes 700 by 800, while 760 by 800 is left alone. The size is
		// captured after this step so a later restore includes the widening.
		Dimension d = helpDlg.getPreferredSize();
		if (d.getWidth() < 700) {
			helpDlg.setPreferredSize(new Dimension(700, d.height));
			helpDlg.pack();
			helpDlg.repaint();
		}
		fileHelpPrefDim = helpDlg.getPreferredSize();
	}

	/**
	 * Static fields initialize in textual order, so each image URL must stay declared above the
	 * HTML string that appends it; otherwise the StringBuilder would append "null" as the image
	 * source. getResource also returns null when the image is missing from the classpath.
	 */
	static URL secKeyURL = Im.class.getResource("/resources/images/secret-key.png");

	// -----------------------------------------------------------------------------
	// ---- template for 'suggested' chapters with special highlights
	// -----------------------------------------------------------------------------
	static String book = new StringBuilder(

			"<p><a name='book'>&nbsp;</a><img src='").append(secKeyURL)
			.append("' width='40' height='50' align='bottom'>&emsp; <a href='http://www.bookhost.example/hxmel/book.html' style='color:black'>Link to book chapters below</a></p>")

			.append("<p style='margin-top:12pt;'>Chapter</p>")
			.append("<p style='margin-top:10pt; margin-left:48pt'>5&emsp; DES isn't strong anymore</p>")
			.append("<p style='margin-top:10pt; margin-left:48pt'>6&emsp; Very, (very,) brief history</p>")
			.append("<p style='margin-top:12pt; margin-left:48pt'>7&emsp;").append(" Secret&ensp;<img src='")
			.append(secKeyURL).append("' width='32' height='16' align='bottom'>&ensp;assurances &amp; sharing</p>")
			.append("<p style='margin-top: 8pt; margin-left:48pt'> &emsp; &ensp; define: <b>confidentiality</b>, <b>authentication</b>, ")
			.append("<b>integrity</b>, <span style='font-size:12pt'><b>MAC</b></span></p>")

			.append("<p style='margin-top:12pt; margin-left:48pt'>8&emsp; Problems with secret&ensp;<img src='")
			.append(secKeyURL).append("' width='32' height='16' align='bottom'>&ensp;sharing</p>")

			.append("<p style='margin-top:20pt; margin-left:86pt; font-size:14pt; color:rgb(64,64,64)'>&sect; <b><i>some secret&ensp;<img src='")
			.append(secKeyURL)
			.append("' width='28' height='14' align='bottom'>&ensp;mechanics&hellip;</i></b> </p>")
			.append("<p style='margin-top:12pt; margin-left:48pt'>3&emsp; Shell games with text (transpostion ciphers) </p>")

			.append("<p style='margin-top:14pt; margin-left:48pt'>4&emsp; Hiding letter patterns (diffuse &amp; confuse)</p>")

			.append("<hr align='left' width='25%' style='margin:52pt 0pt 0pt '>").toString();

	/**
	 * Used only inside fileFmt below, for the layout picture of an encrypted file.
	 */
	static URL encFileLayoutURL = Im.class.getResource("/resources/fileStrategy/encFileLayout-1.png");
	static String fileFmt = new StringBuilder(

			"<p style='margin-top:14pt'>DoCrypt encrypted files can be opened with a text viewer "
					+ " (e.g. NotePad).</p>"

					+ "<p style='margin:10pt 0pt 0pt 8pt'>Open, look around, and Exit without saving is perfectly fine.</p>"
					+ "<p style='margin:10pt 0pt 0pt 8pt'>Do <b>not</b> save encrypted files with text editor; saving makes them <b>un</b>decryptable.</p>"

					+ "<hr style='margin:38pt 0pt 0pt 5pt' align='left' width='32%'><p style='margin:6pt 0pt 0pt 0pt; font-size:14pt'>"
					+ "asterisk <span style='font-size:16px'>'*'</span> used as field separator</p>"

					+ "<p style='margin-top:12pt'><img src='")
			.append(encFileLayoutURL).append("' ></p>").append("<p style='font-size:13px; margin-top:18pt'>(not pictured above)</p> ")

			.append("<p style='font-size:14px; margin-top:12pt'><b>*</b> 8 (DES) or 16 (AES) <b>random</b> bytes ")
			.append("   <span style='font-size:12pt'><b>only</b> for typed-in passwords</span></p>")

			.append("<p>&emsp;required random (called <a href='https://en.wikipedia.org/wiki/Salt_(cryptography)'><i>salt</i></a>) defeats a")
			.append("<a href='https://en.wikipedia.org/wiki/Dictionary_attack#Pre-computed_dictionary_attack.2FRainbow_table_attack'>")
			.append("   preComputed dictionary attack</a></p>")
			.append("<p style='margin-top:12pt'>&emsp;also known as <i>Rainbow</i> table attack (maybe cause they can be successful)</p>")

			.append("<p style='font-size:14px; margin-top:18pt'><b>*</b> 8 (DES) or 16 (AES) <b>random</b> bytes ")
			.append("   <span style='font-size:14pt'>called <a href='https://en.wikipedia.org/wiki/Initialization_vector'><i>initialization vector</i></a> (IV)</span></p>")
			.append("<p>&emsp;ensures encrypting identical clear text produces <b>different</b> encrypted text</p>")
			.append("<p>&emsp;<i>salt</i> is <b>only</b> for user-typed password. IV is for encryption method </p>")

			.append("<p style='font-size:14px; margin-top:18pt'>* 40 character for HMAC-SHA1 </p>")
			.append("<p>&emsp;fingerPrint &amp; authenticate 'Last saved time' and 'encryption time', above</p>")
			.append("<p>&emsp;<a href='https://en.wikipedia.org/wiki/Hash-based_message_authentication_code'>"
					+ "wikipedia</a>")
			.append("   &ensp;<span style='font-size:12pt'>but recommend: first see our fingerprint video, book chapters and hands-on</span></p>")

			.append("<p style='font-size:14px; margin-top:18pt'><b>*</b> Original clear file name encrypted</p>")
			.append("<p>&emsp;Enables recovery of original clear file name if <b>encrypted</b> file name modified</p>")
			.append("<p style='font-size:14px; margin-top:18pt'><b>*</b> Encrypted file text</p>")

			.append("<hr style='margin:36pt 0pt 4pt 5pt' align='left' width='15%'>")
			.append("<p>Some encryption notes</p>")
			.append("<p style='margin-top:12pt'>Encryption suppliers may <b>format</b> their encryption files differently, <b>but</b></p>")

			.append("<p>&ensp; mostly all use the same <a href='http://csrc.nist.gov/publications/fips/fips197/fips-197.pdf'>"
					+ "(US NIST approved)</a> encryption method: AES</p>")
			.append("<p style='font-size:13pt'>&ensp; (b/t/w: we <b>can't</b> "
					+ "give AES away because &uarr; NIST&ensp;<span style='font-size:11pt'> &ensp;see: <b>&sect;</b></span>11. Export Controls)</p>")

			.append("<p style='margin-top:24pt'>Cryptography provides the most secure and easiest method to protect data </p>")
			.append("<p>&ensp;because a user with a well made <img src='")
			.append(secKeyURL)
			.append("' width='32' height='16' align='bottom'> and using a publicly vetted secure method,</p>")

			.append("<p>&ensp;like AES, is assured that either data is absolutely secure or at the very least need </p>")
			.append("<p>&ensp;many hundreds of millions to decrypt the encrypted&ndash;data.</p>")

			.append("<p style='margin-top:24pt'>Rather than attack cryptography, its likely more efficient to mount some </p>")
			.append("<p>&ensp;other attack like bribery, brute force, sophisticated electronics, etc. </p>").append(" ")
			.append("<p style='margin-top:24pt'>Always assume (<a href='https://en.wikipedia.org/wiki/Kerckhoffs%27s_principle'>"
					+ "Kerckhoff's principle</a>)</p>")
			.append("<p>&ensp;your attacker knows everything about your encryption <b>method</b>.</p>")
			.append("<p style='margin-top:12pt'>Secret&ensp;<img src='")
			.append(secKeyURL)
			.append("' width='32' height='16' align='bottom'>&ensp; ")
			.append(" and the <a href='https://en.wikipedia.org/wiki/Key_(cryptography)#Need_for_secrecy'>"
					+ "need for secrecy (wiki)</a></p>")

			.append("<p style='margin-top:24pt'>DoCrypt relies completely on Java&copy;, owned by Oracle Corp., for</p>")
			.append("<p>&ensp;AES and DES secret key and KeyStore implementations, random number generation</p>")
			.append("<p>&ensp;and message digest (fingerprint, cryptographic hash) functions</p>")
			.append("<p>&ensp;Additional specfications at</p>")
			.append("<p><a href='http://www.oracle.com/technetwork/java/javase/tech/index-jsp-136007.html'>")
			.append("Java's Standard Edition Security</a> and ")
			.append("<a href='http://docs.oracle.com/javase/7/docs/technotes/guides/security/crypto/CryptoSpec.html'>")
			.append("Java Crypto Architecture</a></p>")

			.append("<hr style='margin:38pt 0pt 0pt 5pt' align='left' width='32%'>").toString();

	/**
	 * The four images are looked up through the same class with absolute paths and appended to
	 * lpStoreHtml in this order.
	 */
	static Class res = Im.class;
	static URL encT1 = res.getResource("/resources/fileStrategy/lpStore/encTransformTitle.png");
	static URL encT2 = res.getResource("/resources/fileStrategy/lpStore/encryptTransform.png");
	static URL encT3 = res.getResource("/resources/fileStrategy/lpStore/encryptTransform2.png");
	static URL trD = res.getResource("/resources/fileStrategy/lpStore/transferDetail-1.png");

	static String lpStoreHtml = new StringBuilder(

			"<p style='margin: 04pt 10pt 0pt; font-size: 22pt;'><a name='example'>Using</a> File Encryption"
					+ "<span style='font-size: 18pt;'><b> to</b></span></p>"
					+ "<p style='margin: 12pt 30pt 0pt; font-size: 22pt;'>Make "
					+ "<span style='font-size: 22pt;'><b>a</b></span> Logon Password Store <span style='font-size:24pt'>(LP Store)</span></p>"

					)

			.append("<p style='margin: 12pt 0pt 0pt 0pt'><img src='").append(encT1).append("' /></p>")
			.append("<p style='margin:  0pt 0pt 0pt 0pt'><img src='").append(encT2).append("' /></p>")
			.append("<p style='margin: 04pt 0pt 0pt 0pt'><img src='").append(encT3).append("' /></p>")
			.append("<p style='margin: 0pt 0pt 0pt 10pt'><img src='").append(trD).append("' /></p>")

			.toString();
}
