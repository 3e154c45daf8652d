/*
 * Shows a modal dialog that lists the key-store entries from KSDspthr, with buttons to export the
 * selected secret key unencrypted, export it encrypted, or cancel. The clear path asks for
 * confirmation and writes Base 64 text through exportClearKey. The encrypted path opens a nested
 * modal dialog holding an EncExpKeyPanel, which calls makeExportKeyString itself and closes this
 * dialog when done. List rows carry an HTML prefix and a display form, and actionPerformed strips
 * these back to the bare alias.
 */
package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.crypto.SecretKey;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

import key.KSDspthr;

import resources.Consts;

import utils.Base64Coder;

import view.props.PropDisplayer;
import view.userMsg.Msg;

/**
 *
 * The {@code ExportKeyDlg} for selecting a Secret Key from the key store
 * and exporting it, either unencrypted (clear) or encrypted.
 */
 public final class ExportKeyDlg extends JDialog implements ActionListener	{

	private final JList keyStoreKeysList;
	private final JButton clearBtn = new JButton("UnEncrypted<br/>(clear)");
	private final JButton encBtn = new JButton("Encrypted");
	private final JButton cancelBtn = new JButton("Cancel");
	private final KSOpenDlg ksDlg;

	public void actionPerformed(ActionEvent e) {
		Object btn = e.getSource();

		String alias = (String)keyStoreKeysList.getSelectedValue();
		// Recovers the alias from a row built by makeKeyStoreKeysList. With key-store string
		// "Xmykey" the row is HTML + "X:  mykey"; cutting HTML leaves "X:  mykey", and the trimmed
		// text after the first colon is "mykey". A colon inside the alias survives because only
		// the first colon is used.
		alias = alias.substring(HTML.length());
		alias = alias.substring(alias.indexOf(":") + 1).trim();

		if (clearBtn == btn) {

			// A result of 1, the value of JOptionPane.NO_OPTION that is also passed as the
			// default, abandons the export and leaves this dialog open.
			if (1 == Msg.yesNo(Consts.NL
					+ "Exporting unprotected secret key!"
					+ Consts.NL + Consts.NL + "&emsp;Continue ?"
					+ Consts.NL + Consts.NL,
					"Exporting Unprotected Secret Key!",
						null, JOptionPane.NO_OPTION)) return;
			exportClearKey(alias);
			ksDlg.setKeyOpBtns(null);
			setVisible(false);
			dispose();
		}
		else if(encBtn == btn){
			// The new dialog is owned by this one and is modal, so setVisible(true) below blocks
			// until the panel hides it. The panel's Encrypt and Cancel buttons also hide and
			// dispose this dialog, so here only the key-op buttons are reset.
			JDialog dlg = new JDialog(this, "Encrypt Key then Export", true);
			EncExpKeyPanel encExpKeyPnl =
					new EncExpKeyPanel(alias, dlg, this);
			dlg.add(encExpKeyPnl);
			dlg.pack();
			dlg.setLocation(ksDlg.getLocationOnScreen());
			dlg.setVisible(true);
			ksDlg.setKeyOpBtns(null);
		}
		else if(cancelBtn == btn) {
			ksDlg.setKeyOpBtns(null);
			setVisible(false);
			dispose();
		}
	}

	/**
	 * Shared prefix that makeKeyStoreKeysList adds to each row and actionPerformed removes by
	 * length, so both stay in step through this one constant.
	 */
	private static final String HTML = "<html><p style='padding:8pt; font-size:16pt'>";

	public ExportKeyDlg(KSOpenDlg ksOpenDlg){
		super(ViewControl.jframe, "Select Key for Export", true);
		// The window close button does nothing; the dialog closes only through its own buttons.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		ksDlg = ksOpenDlg;
		String msg = "<html><center><div style='font-size:36pt; margin:0pt 0pt 0pt'><b>Export</b>&emsp;"
				+ "<span style='font-size:18pt'>copy of&emsp;";
		JLabel tLbl = new JLabel(msg,
					ImageIconMaker.makeImageIcon("secKeyShadow.png", 76, 42),
						SwingConstants.CENTER);
		tLbl.setHorizontalTextPosition(SwingConstants.LEADING);
		tLbl.setIconTextGap(8);

		JScrollPane scrlPane =
				new JScrollPane(keyStoreKeysList = makeKeyStoreKeysList(),
				javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		keyStoreKeysList.setSelectedIndex(0);
		Border aborder = new CompoundBorder(
				new EtchedBorder(EtchedBorder.LOWERED, PropDisplayer.PEACH_COLOR, Color.darkGray),
				new LineBorder(PropDisplayer.PEACH_COLOR, 3));
		Dimension sdim = scrlPane.getPreferredSize();
		scrlPane.setPreferredSize(new Dimension(sdim.width + 50, 200));
		scrlPane.setBorder(aborder);

		Border border = new BevelBorder(BevelBorder.RAISED);
		Box btnBox = Box.createVerticalBox();
		for(JButton b : new JButton[] {clearBtn, encBtn, cancelBtn}){
			btnBox.add(b);
			b.addActionListener(this);
			b.setText("<html><center><p style='margin:15pt 15pt; font-size:14pt'>"+b.getText());
			b.setBackground(PropDisplayer.PEACH_COLOR);
			b.setBorder(border);
			// Spacers go after the clear and encrypted buttons only, not after Cancel.
			if(b != cancelBtn) btnBox.add(Boxes.cra(5,25));
		}
		// Replaces the clear button's text set in the loop with one that uses 10pt margins instead
		// of 15pt.
		clearBtn.setText("<html><center><p style='margin:10pt 10pt; font-size:14pt'>"
				+ "UnEncrypted<br/>(clear)");
		Box hbox = Box.createHorizontalBox();
		hbox.add(Boxes.cra(75,5));
		hbox.add(scrlPane);
		hbox.add(Boxes.cra(85,5));
		hbox.add(btnBox);
		hbox.add(Boxes.cra(75,5));
		for(Component c : hbox.getComponents()) ((JComponent)c).setAlignmentY(TOP_ALIGNMENT);

		Box box = new Box(BoxLayout.Y_AXIS){
			public void paintComponent(Graphics g){
				super.paintComponent(g);
				// Fills with the current colour, then paints over it a vertical gradient from
				// peach at the top to black at 60% of the height; below that point the non-cyclic
				// gradient stays black.
				g.fillRect(0, 0, getWidth(), getHeight());
				Rectangle r = getBounds();
				Graphics2D g2 = (Graphics2D)g;
				int w = r.width;
				int h = r.height;
				GradientPaint gp = new GradientPaint(0, 0, PropDisplayer.PEACH_COLOR, 0, h*0.6f, Color.black);
				g2.setPaint(gp);
				g2.fillRect(0, 0, w, h);
			}
		};
		box.add(Boxes.cra(5,15));
		box.add(tLbl);
		box.add(Boxes.cra(5,35));
		box.add(hbox);
		box.add(Boxes.cra(5,25));
		for(Component c : box.getComponents()) ((JComponent)c).setAlignmentX(Component.CENTER_ALIGNMENT);
		add(box);
		pack();
		setLocation(ksOpenDlg.getStoreOpBoxLoc());
	}

	static KeyStoreKeysList makeKeyStoreKeysList(){
		DefaultListModel dlm = new DefaultListModel();

		for(String s : KSDspthr.getKeyLstAndType())
			dlm.addElement(HTML + s.charAt(0) + ":  " + s.substring(1));


		return new KeyStoreKeysList(dlm);
	}

	static class KeyStoreKeysList extends JList {
		KeyStoreKeysList(DefaultListModel dlm){
			super(dlm);

			setSelectionBackground(Color.black);
			setSelectionForeground(Color.white);
		}
	}

	/**
	 * Writes the secret key stored under alias, Base 64 encoded and
	 * not encrypted, to a text file in data/keystores/export.
	 */
	public static void exportClearKey(String alias){

		String data = makeExportKeyString(alias);
		// The path is relative, so it resolves against the process working directory; exists() is
		// tried before mkdirs(), and the check stops there when the folder is already present.
		File keyExport_Dir = new File("data/keystores/export");
		if(!(keyExport_Dir.exists() || keyExport_Dir.mkdirs())){
			Msg.error("Can't find/make " + keyExport_Dir.getAbsolutePath(),
					"Key Export Failed");
			return;
		}
		// Replaces each ASCII punctuation character with an underscore, so alias "my.key-1" is
		// written as my_key_1.txt.
		String aliasFileName = alias.replaceAll("\\p{Punct}", "_");
		File keyExport_File = new File(keyExport_Dir, aliasFileName + ".txt");
		BufferedWriter bw;
		try {
			bw = new BufferedWriter(
					new FileWriter(keyExport_File));

			bw.write(data);
			bw.close();
		}
		catch (IOException  e) {
			Msg.error("Can't make or write to " + keyExport_File.getAbsolutePath(),
					"Key Export Failed");
			return ;
		}

		// The message shows the exported file's absolute path, with backslashes turned into
		// slashes and a space after each slash, for example C:/ work/ data/ keystores/ export/
		// k.txt.
		File parentFile = keyExport_File.getAbsoluteFile();
		String folder = parentFile.getAbsolutePath().replaceAll("\\\\", "/");
		folder= folder.replaceAll("/", "/ ");

		String msg = "<html>"
				+ Consts.NL
				+ "Exported <b> " + alias + "</b>." + Consts.NL
				+ Consts.NL
				+ "To: " + folder + Consts.NL
				+ Consts.NL
				+ "NOTE:&emsp;<b>" + keyExport_File.getName()
				+ "</b>  is <b>not</b> encrypted or "
				+ " protected by Key Store<br/>";

		Msg.info(msg, "Exported Secret Key:  " + alias, ViewControl.jframe);

	}
	/**
	 * Builds the export text holding the Base 64 encoded secret key
	 * stored under _alias.
	 *
	 * @return the export text, or null if the key can't be read from the store
	 */
	public static String makeExportKeyString(String _alias){

		SecretKey sk = KSDspthr.getKeyFromStore(_alias);
		// Callers treat null as a key that could not be read; EncExpKeyPanel closes its dialogs
		// when it gets null.
		if(sk==null) return null;

		// Encodes the key's raw bytes from getEncoded() as Base 64 characters.
		char[] base64 = Base64Coder.encode(sk.getEncoded());

		// The encoded key sits on its own tab-indented line between two dashed lines, and the
		// alias follows at the end in single quotes.
		return "Safeguard this file which exposes without protection"
				+ Consts.NL + Consts.NL +
				"\tsecret key data encoded in Base 64:" + Consts.NL +
				"\t---------" + Consts.NL +
				"\t" + new String(base64) + Consts.NL +
				"\t---------" + Consts.NL
				+ Consts.NL + Consts.NL +
				"Original secret key alias: '" + _alias + "'";
	}
}
