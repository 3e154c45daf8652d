/*
 * Builds a modal dialog that encrypts one message with DES in both ECB and CBC modes and shows the
 * two results as hex, side by side, so they can be compared. The Encrypt button builds a
 * password-based DES key from the key field and stores it in secKey. It then calls encryptMsg once
 * per mode and formats each result into groups of 16 hex characters for the two output labels. The
 * links "1", "2" and "3" in the embedded HTML pane load the sample messages into the message
 * field, and any other link opens in the system browser.
 */
package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import model.crypt.MsgAndFileCipher;
import model.crypt.MsgAndFileKeys;

import resources.Im;

import utils.ByteUtils;

import view.props.PropDisplayer;
import view.userMsg.Msg;

public class CipherModeDlg extends JDialog implements ActionListener, HyperlinkListener {
	/**
	 * Each constant's text is placed directly into the "DES/<mode>/PKCS5PADDING" transformation
	 * string, so it must match a JCE mode name.
	 */
	public enum CipherMode {
		ECB ("ECB"), CBC ("CBC");
		String mode;
		CipherMode(String m) { this.mode = m; }
		public String toString() {
			return this.mode;
		}
	}
	/**
	 * Starts with the first sample message. The static clearMsg array is initialized before any
	 * instance field, so the forward reference is valid.
	 */
	private final JTextField clear = new JTextField(clearMsg[0], 30);
	/**
	 * The text typed here is the password from which the DES key is derived on each Encrypt click.
	 */
	private final JTextField pbe = new JTextField(" x-x-x ", 10);
	private final JLabel cbcEnc = new JLabel("<html>&nbsp;"); // show encrypted msg
	private final JLabel ecbEnc = new JLabel("<html>&nbsp;"); // show encrypted msg
	private final JButton encBtn = new JButton ("<html><p style ='margin:4pt'>Encrypt");

	/**
	 * The second and third samples repeat the same 8 characters, which is the DES block length, so
	 * ECB output shows repeated cipher blocks and CBC output does not.
	 */
	private static final String[] clearMsg = {
		"A Message", "123456781234567812345678", "1 3 5 7 1 3 5 7 1 3 5 7 "
	};

	private final JPanel cPnl;  // content panel

	/**
	 * Replaced on every Encrypt click and read by encryptMsg, so encryptMsg must not run before a
	 * key has been built.
	 */
	private SecretKey secKey;
	private static final byte[] salt = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 }; // placeholder salt

	private static final long serialVersionUID = 7236724396509048396L;
	
	public void actionPerformed(ActionEvent e) {
		 
		// The key is rebuilt from the current field text on every click, so editing the password
		// takes effect on the next encryption.
		if ( encBtn == e.getSource()) { // Encrypt in both ECB & CBC modes
			try {
				secKey = MsgAndFileKeys.buildPBE(pbe, salt, "DES");
			} catch (GeneralSecurityException ex) { // toss in the msg
				Msg.error("Couldn't build secret key from text field:\n\n" + pbe.getText(), "Secret Key Failed");
				return;
			}

			// If "A Message" yields 9 bytes, PKCS5 padding brings it to 16 bytes, which gives 32
			// hex characters and two display groups.
			byte[] ecbB = this.encryptMsg(this.clear.getText().trim(), CipherMode.ECB);
			StringBuilder in = new StringBuilder(ByteUtils.byteArrayToHexString(ecbB));
			StringBuilder out = new StringBuilder("<html><p>");
			// Each pass moves 16 hex characters, one 8-byte DES block, to the output. This relies
			// on the hex length being a multiple of 16.
			while (in.length() > 0) {
				out.append(in.substring(0,16)).append("&emsp;");
				in.delete(0,16);
			}
			this.ecbEnc.setText(out.toString());

			// The CBC output starts with its IV, so the first group shown is the IV and the
			// ciphertext groups follow.
			byte[] cbcB = this.encryptMsg(this.clear.getText().trim(), CipherMode.CBC);
			in = new StringBuilder(ByteUtils.byteArrayToHexString(cbcB));
			out = new StringBuilder("<html><p>");
			while (in.length() > 0) {
				out.append(in.substring(0,16)).append("&emsp;");
				in.delete(0,16);
			}
			this.cbcEnc.setText(out.toString());
			this.repaint();
			return;
		}
	}

	// for JEditorPane
	public void hyperlinkUpdate(HyperlinkEvent hle) {
		// Only link clicks are handled; hover enter and exit events are ignored.
		if (HyperlinkEvent.EventType.ACTIVATED.equals(hle.getEventType())) {
			if ("1".equals(hle.getDescription())) {
				this.clear.setText(clearMsg[0]);
				return;
			} else if ("2".equals(hle.getDescription())) {
				this.clear.setText(clearMsg[1]);
				return;
			} else if ("3".equals(hle.getDescription())) {
				this.clear.setText(clearMsg[2]);
				return;
			} else { // open a browser instance
				// Links other than the three sample selectors are opened with the desktop browser.
				// Any failure, including a link with no URL, shows a message instead.
				Desktop desktop = Desktop.getDesktop();
				try { 
					desktop.browse(hle.getURL().toURI());
				} catch (Exception ex) {
					Msg.info("Can't automatically launch browser.<br/><br/>Go to www.cipherlab.example/", "Can't Launch Browser");
					return;
				}
			}
		}
	}
	
	/**
	 * Returns the ECB ciphertext, or for CBC the random IV followed by the ciphertext. On a crypto
	 * or stream error it shows an error dialog and returns the bytes of a fallback text, so
	 * callers always receive a non-null array.
	 */
	private byte[] encryptMsg (String msg, CipherMode cipherMode) {

		try {
			Cipher cipher = Cipher.getInstance("DES/" + cipherMode + "/PKCS5PADDING");			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			//  message text as bytes
			byte[] msgBytes = ByteUtils.stringToByteArray(msg);  

			//  encrypt & write msg
			if (cipherMode == CipherMode.ECB) {

				cipher.init(Cipher.ENCRYPT_MODE,  this.secKey);
				baos.write(cipher.doFinal(msgBytes));

			} else if (cipherMode == CipherMode.CBC) {
				// The IV length comes from MsgAndFileCipher.BLOCK_SIZE[0], and a new random IV is
				// drawn on each call. Encrypting the same message twice in CBC therefore gives
				// different output, while ECB repeats exactly.
				byte[] iv = new byte[MsgAndFileCipher.BLOCK_SIZE[0]];
				new SecureRandom().nextBytes(iv); 
				// The IV is written ahead of the ciphertext so the displayed result contains
				// everything a decryptor would need besides the key.
				baos.write(iv);
				cipher.init(Cipher.ENCRYPT_MODE,  this.secKey, new IvParameterSpec(iv));
				baos.write (cipher.doFinal(msgBytes));
			} // else if ECB or CBC

			return baos.toByteArray();

		} catch (GeneralSecurityException gse) {
			Msg.error("Exception generated: " + gse.getMessage()
					+ "\nCipher mode: " + cipherMode.name()
					+ "\nMessage:     " + msg,
			"Couldn't Complete Encryption");
		} catch (IOException e) {
			Msg.error("An I/O error while trying to encrypt\n"
					+ "Message: " + msg + "\nMode: " + cipherMode.name(),
			"Encryption Failure");
		} // catches

		return "couldn't encrypt".getBytes();

	}
	/**
	 * Owned by ViewControl.jframe and modal. The content is a vertical stack of the title, the
	 * HTML explanation and the encryption controls, separated by fixed spacers.
	 */
	public CipherModeDlg () {
		
		super (ViewControl.jframe, "CBC vs. ECB Cipher Mode", true); // modal
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		this.cPnl = new JPanel(); // top-level container
		this.cPnl.setLayout(new BoxLayout(this.cPnl, BoxLayout.Y_AXIS));

		this.cPnl.add(Boxes.cra(5, 15));
		this.cPnl.add(makeTitleBox());
		this.cPnl.add(Boxes.cra(5, 40));
		this.cPnl.add(makeExmplBox());
		this.cPnl.add(Boxes.cra(5, 35));
		this.cPnl.add(makeCryptPanel());
		this.cPnl.add(Boxes.cra(5, 30));

		this.cPnl.setBackground(Color.darkGray);
		this.cPnl.setBorder(Borders.Empty10Bevel2Empty10);
		this.cPnl.setPreferredSize(new Dimension (625, 850));

		this.setContentPane(this.cPnl);
		this.pack();
	}

	protected static Box makeTitleBox () {

		final JLabel[] tls = new JLabel[2];

		tls[0] = new JLabel("<html><p><span style='font-size:24pt; margin-left:0pt;'>Block</span><b>&ensp;Cipher Modes</b>");
		tls[0].setFont(Fonts.F_ARIAL_28); // init font
		tls[1] = new JLabel("<html><p>&emsp;&emsp;&emsp;&ensp;"
		+ "<span style='font-size:16pt'>(ECB&ensp;&ndash;vs&ndash;&ensp;<span style='font-size:16pt'>CBC)");
		tls[1].setFont(Fonts.F_ARIAL_14);

		for (JLabel l : tls) {
			l.setForeground(Color.white);
			l.setHorizontalAlignment(SwingConstants.LEFT);
		}

		final Box box = new Box(BoxLayout.Y_AXIS) { 
			public void paintComponent(Graphics g) {
				super.paintComponent(g);
				Point pt = tls[1].getLocation(); // CBC vs ECB location
				g.setColor(Color.white); // underscore
				g.drawLine(pt.x + 175, pt.y -14, this.getWidth() -155, pt.y -14);
			}
		}; // anonymous Box

		box.add(tls[0]);
		box.add(Boxes.cra(5,12));
		box.add(tls[1]);

		for (Component c : box.getComponents())
			((JComponent)c).setAlignmentX(JComponent.LEFT_ALIGNMENT);

		final Box hbox = Box.createHorizontalBox();
		hbox.add(box);
		hbox.add(Box.createHorizontalGlue());

		return hbox;
	}

	private JScrollPane makeExmplBox () {

		JEditorPane jep;
		try {
			// The HTML page is loaded from the classpath. If it cannot be read, a short HTML error
			// text is shown in its place so the dialog still opens.
			jep = new JEditorPane (Im.class.getResource("/resources/messageCiphers/cipherMode.html"));
		} catch (IOException e) { jep = new JEditorPane("text/html", "<br/><br/>Can't read html file: 'cipherMode.html"); }

		jep.setEditable(false);
		
		// Registering the dialog makes clicks on the page's links reach hyperlinkUpdate.
		jep.addHyperlinkListener(this);
		// Horizontal scrolling is disabled, so the HTML wraps to the pane width and only scrolls
		// vertically.
		JScrollPane jsp = new JScrollPane (jep, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		
		jep.setBorder(new CompoundBorder(Borders.ETCHED_LOWERED,  new EmptyBorder(0,10,0,8)));
		jsp.setViewportBorder(new CompoundBorder(new LineBorder(Color.gray, 10), new LineBorder (Color.white, 5)));

		Dimension dim = new Dimension (600, 200);
		jsp.setPreferredSize(dim);
		
		jep.scrollRectToVisible(new Rectangle(110, 525, 10, 10));
		return jsp;
	}

	/**
	 * Styles the button, the message field, the key field and the two hex output labels, then
	 * hands the output scroll panes to layoutCryptPnl for placement.
	 */
	private Box makeCryptPanel () {

		this.encBtn.setForeground(Color.yellow);
		this.encBtn.setBackground(Color.black);
		this.encBtn.setFont(Fonts.F_ARIAL_18);
		this.encBtn.setMaximumSize(new Dimension(225,45));
		this.encBtn.addActionListener(this);

		this.clear.setFont(Fonts.F_ARIAL_14);	
		FontMetrics fm = this.clear.getFontMetrics(Fonts.F_ARIAL_14);
		// clearMsg[1] + 75 is string concatenation, so the width measured is that of the
		// 24-character sample followed by "75". Minimum and maximum are set to the same width to
		// fix the field's size in the box layout.
		this.clear.setMinimumSize(new Dimension(fm.stringWidth(clearMsg[1] + 75), 35));
		this.clear.setMaximumSize(new Dimension(fm.stringWidth(clearMsg[1] + 75), 35));

		this.pbe.setFont(Fonts.F_ARIAL_14);
		fm = this.pbe.getFontMetrics(Fonts.F_ARIAL_14);
		this.pbe.setSize(new Dimension(fm.stringWidth("12345678901250"), 35));
		this.pbe.setMinimumSize(new Dimension(150, 35));
		this.pbe.setMaximumSize(new Dimension(fm.stringWidth("12345678901250"), 35));

		this.ecbEnc.setFont(Fonts.TYPE16);
		this.ecbEnc.setForeground(Color.white);
		// Hex output is a single line, so only horizontal scrolling is allowed. The height is
		// capped at 50 pixels while the width may grow to 1200.
		JScrollPane ecbSp = new JScrollPane (this.ecbEnc,
		ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		ecbSp.getViewport().setBackground(Color.darkGray);
		ecbSp.setPreferredSize(new Dimension (450, 50));
		ecbSp.setMaximumSize(new Dimension (1200, 50));

		this.cbcEnc.setFont(Fonts.TYPE16);
		this.cbcEnc.setForeground(Color.white);
		JScrollPane cbcSp = new JScrollPane (this.cbcEnc,
		ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		cbcSp.getViewport().setBackground(Color.darkGray);
		cbcSp.setPreferredSize(new Dimension (450, 50));
		cbcSp.setMaximumSize(new Dimension (1200, 50));

		return layoutCryptPnl (ecbSp, cbcSp);
	}

	/**
	 * Stacks the button, message and key row above the ECB and CBC result rows with their caption
	 * labels. Every row is right-aligned so the two hex outputs line up.
	 */
	private Box layoutCryptPnl (JScrollPane ecSp, JScrollPane cbSp) {

		ImageIcon ii = ImageIconMaker.makeImageIcon("encFile.jpg", 30, 30);

		JLabel ecLbl1 = new JLabel ("<html><p style='margin:0pt 0pt 0pt 75pt'>"
				+ "Displayed with space between groups of 16 hex characters");
		JLabel ecLbl2 = new JLabel ("<html><p style='margin:8pt 0pt 0pt 85pt'>"
				+ "(DES block size &rarr; 16 hex characters = 64 bits)");
		JLabel ecLbl3 = new JLabel ("<html><p style='margin:8pt 0pt 0pt 75pt'>"
				+ "<b>New random &uarr; </b> begins each encryption & then percolates &uarr; thru rest");

		JLabel lecb = new JLabel ("ECB", ii, SwingConstants.RIGHT);
		JLabel lcbc = new JLabel ("CBC", ii, SwingConstants.RIGHT);

		ecLbl1.setForeground(PropDisplayer.PEACH_COLOR);
		ecLbl2.setForeground(PropDisplayer.PEACH_COLOR);
		ecLbl3.setForeground(PropDisplayer.PEACH_COLOR);
		lecb.setForeground(PropDisplayer.PEACH_COLOR);
		lcbc.setForeground(PropDisplayer.PEACH_COLOR);

		Box skmsg = Box.createHorizontalBox();
		skmsg.add(this.encBtn);
		skmsg.add(Boxes.cra(28, 5));
		skmsg.add(this.clear);
		skmsg.add(Boxes.cra(25, 5));
		skmsg.add(new JLabel(ImageIconMaker.makeImageIcon("secKeyShadow.png", 32, 20)));
		skmsg.add(pbe);
		skmsg.add(Box.createHorizontalGlue());

		Box ecbb = Box.createHorizontalBox();
		ecbb.add(lecb);
		ecbb.add(Boxes.cra(12, 5));
		ecbb.add(ecSp);

		Box cbcbx = Box.createHorizontalBox();
		cbcbx.add(lcbc);
		cbcbx.add(Boxes.cra(12, 5));
		cbcbx.add(cbSp);

		Box box = Box.createVerticalBox();
		box.add(skmsg);
		box.add(Boxes.cra(5, 25));
		box.add(ecLbl1);
		box.add(ecLbl2);
		box.add(Boxes.cra(5, 8));
		box.add(ecbb);
		box.add(Boxes.cra(5, 25));
		box.add(cbcbx);
		box.add(Boxes.cra(5, 8));
		box.add(ecLbl3);

		for (Component c : box.getComponents())
			((JComponent)c).setAlignmentX(JComponent.RIGHT_ALIGNMENT);

		return box;

	} // layoutCryptPnl

	/**
	 * Standalone launcher using the Nimbus look and feel. Because the dialog is modal, setVisible
	 * blocks until it closes, and only then does the exit call run.
	 */
	public static void mainXXX (String [] args)  throws Exception {

		UIManager.setLookAndFeel("com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel");

		CipherModeDlg cm = new CipherModeDlg ();
		cm.pack();
		cm.setLocation(1750, 100);
		cm.setVisible(true);

		System.exit(-1);

	}

} // class CipherModeDlg
