/*
 * Builds and runs the modal keystore dialog. It has a left column of store-level buttons, a
 * scrolling list of stored keys read from KSDspthr, and a right column of key-level buttons. The
 * constructor creates every button first, then picks the KSListener implementation from the
 * certificate validation result, and only then builds the boxes, because the box builders register
 * that listener on buttons. Help, password change, backup, import and export are handled in this
 * class's actionPerformed; close, hide, make-new and delete go to the KSListener, which is given
 * this dialog. Custom paint code draws frames whose placement depends on the fixed dimension
 * constants.
 */
package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.image.BufferedImage;
import java.security.cert.PKIXCertPathValidatorResult;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import key.KSDspthr;
import key.KSListener;
import key.KSListenerCaesar;
import key.KSListenerHx;

import utils.CdecLogger;
import utils.init.CertValidator;

// Keystore Open dialog. Shows user operations to use the crypto functions
public final class KSOpenDlg extends JDialog implements ActionListener, ComponentListener {
	/**
	 * Chosen once in the constructor from the certificate check; it receives clicks from the
	 * close, hide, make-new and delete buttons.
	 */
	private final transient KSListener ksListener;

	/**
	 * Kept as fields so the content pane's paint code and getStoreOpBoxLoc can read the positions
	 * of the two button columns after layout.
	 */
	private final Box storeOpBox, keyOpBox;

	/**
	 * Holds one label per stored key and is rebuilt from KSDspthr whenever a key is added or
	 * deleted.
	 */
	private final JPanel keyPnl = new JPanel();

	/**
	 * All are created in the constructor before any builder method runs, since the builders size
	 * them and attach listeners.
	 */
	private final JButton
		qMarkBtn,
		bCloseKs, bChngPW, bMakeBackup, bHideWindow,
		bMakeNew, bDelete, bImport, bExport;

	/**
	 * Fixed sizes shared by the builders and the content pane's paint code; the painted yellow
	 * frames use these widths and heights, so changing one moves a frame away from the box it
	 * surrounds.
	 */
	public static final Dimension
		  StoreOpsBoxDim = new Dimension(225, 350)
		, KeyListDim = new Dimension(225, 350)
		, OpsBoxDim = new Dimension(175, 350)
		, prefDim = new Dimension(850, 600)
		;

	private static final Logger log = CdecLogger.getLogger(KSOpenDlg.class);
	private static final long serialVersionUID = -2476086778589438917L;

	@Override
	public void actionPerformed(final ActionEvent evt) {
		// The cast holds because this dialog registers itself as a listener only on buttons.
		final JButton button = (JButton) evt.getSource();
		log.info(button.getText() + " hit");

		// Dispatch is by object identity, not by button text; buttons wired to the KSListener
		// never reach this method.
		if (qMarkBtn == button)
			KeyStoreHelpListener.makeAndInitInfoDlg(this);

		else if (bChngPW == button)
			new KeyStoreChngPwDialog(button).setVisible(true);

		else if (bExport == button) {
			setKeyOpBtns(button); // darken the other key operation buttons
			new ExportKeyDlg(this).setVisible(true);
		}

		else if (bImport == button) {
			setKeyOpBtns(button); // darken the other key operation buttons
			new ImportKeyDlg(ksListener, this).setVisible(true);
		}

		else if (bMakeBackup == button) {
			setStoreOpBtns(button); // darken the other keystore operation buttons while backing up
			final JDialog dlg = new BackupStoreDlg(this, ksListener);
			dlg.setVisible(true);
			// Restores all store buttons to white once the backup dialog's setVisible call
			// returns.
			setStoreOpBtns(null);
		}
	}

	public JButton getCloseKsBtn() { return bCloseKs; }
	public JButton getHideWindowBtn() { return bHideWindow; }
	public JButton getbMakeNewBtn() { return bMakeNew; }
	public JButton getDeleteBtn() { return bDelete; }

	/**
	 * Returns screen coordinates, so the dialog must be showing; Component.getLocationOnScreen
	 * throws IllegalComponentStateException otherwise.
	 */
	public Point getStoreOpBoxLoc() {
		return storeOpBox.getLocationOnScreen();
	}

	/**
	 * With null, every key button turns white; with a button, all the others turn black and the
	 * given one keeps its current background. Example: setKeyOpBtns(bImport) blackens Make New,
	 * Delete and Export.
	 */
	public void setKeyOpBtns(final JButton excludeBtn) {
		for (final JButton btn : new JButton[] {bMakeNew, bDelete, bImport, bExport})
			if (null == excludeBtn)
				btn.setBackground(Color.white);
			else if (excludeBtn != btn)
				btn.setBackground(Color.black);
	}

	/**
	 * Same rule as setKeyOpBtns, applied to the four store-level buttons.
	 */
	public void setStoreOpBtns(final JButton excludeBtn) {
		for (final JButton btn : new JButton[] {bChngPW, bMakeBackup, bCloseKs, bHideWindow} )
			if (null == excludeBtn)
				btn.setBackground(Color.white);
			else if (excludeBtn != btn)
				btn.setBackground(Color.black);
	}

	/**
	 * Delegates the lookup to KSDspthr and logs the name at FINE level.
	 */
	public static boolean containsAlias(final String keyName) {
		log.fine("Check for alias: " + keyName);
		if (KSDspthr.containsAlias(keyName)) return true;
		return false;
	}

	public void addKeyToBox(final String alias, final String desORaes) {
		// Only the first character of desORaes is shown as the type letter; the panel is then
		// rebuilt from KSDspthr, so the list reflects the store's contents.
		keyPnl.add(new JLabel(desORaes.substring(0,1) + ": " + alias));
		reValidateBox();
	}

	public void deleteKeyFromStore(final String alias) {
		// When the store reports the delete failed, the view is left unchanged.
		if (!KSDspthr.deleteKeyFromStore(alias)) return;
		for (final Component c : keyPnl.getComponents()) {
			if (!(c instanceof JLabel)) continue;
			String s = ((JLabel) c).getText();
			if (s.equals(alias)) {
				keyPnl.remove(c);
				break;
			}
		}
		reValidateBox();
	}

	/**
	 * Clears the panel and adds one plain label per entry from KSDspthr.getKeyLstAndType, whose
	 * first character is the type letter and whose rest is the alias. For example, the entry
	 * "Amykey" shows as "A:  mykey". Trailing glue keeps the labels at the top, and validate plus
	 * repaint are needed because components changed on a visible container.
	 */
	private void reValidateBox() {
		keyPnl.removeAll();
		for (final String alias : KSDspthr.getKeyLstAndType()) {
			keyPnl.add(new JLabel(alias.substring(0,1) + ":  " + alias.substring(1)));
			keyPnl.add(Boxes.cra(5, 10));
		}
		keyPnl.add(Box.createVerticalGlue());
		keyPnl.validate();
		keyPnl.repaint();
	}

	@SuppressWarnings("serial")
	public KSOpenDlg() {
		// Modal child of the main frame, so setVisible(true) blocks the caller until the dialog is
		// hidden.
		super(ViewControl.jframe, "KeyStore Open", true);

		log.info("Building Key Store Open Dialog");
		// The title-bar close does nothing, so the dialog is hidden only by code, such as the
		// listeners behind its buttons.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		// Listens to its own component events so componentResized can force the size back to
		// prefDim.
		addComponentListener(this);
		qMarkBtn = new JButton();
		qMarkBtn.setToolTipText("<html><center>KeyStore<br/>&amp;Info");
		bChngPW=new JButton("Change Store Password");
		bMakeBackup =new JButton("Backup Store");
		bCloseKs =new JButton("Close Key Store");
		bHideWindow =new JButton("Close Window..");
		bMakeNew =new JButton("Make New");
		bDelete =new JButton("Delete");
		bImport =new JButton("Import");
		bExport =new JButton("Export");

		// The validation result is cast to the PKIX type. When it is present and its trust
		// anchor's certificate equals CertValidator's CA, KSListenerHx is used; otherwise
		// KSListenerCaesar is used. This must come before makeKeyStoreOpBox, which registers
		// ksListener on buttons.
		final PKIXCertPathValidatorResult pkixCpvr =(PKIXCertPathValidatorResult) CertValidator.getCPVR();
		if (null != pkixCpvr && pkixCpvr.getTrustAnchor().getTrustedCert().equals(CertValidator.getCA()))
			ksListener = new KSListenerHx(this);
		else ksListener = new KSListenerCaesar(this);

		final JLabel title = MsgViewUtils.makeTitle("Key Store Open");
		title.setFont(Fonts.F_ARIAL_32);
		title.setForeground(Color.yellow);
		title.setPreferredSize(new Dimension(300, 60));
		title.setMaximumSize(new Dimension(400, 60));
		title.setBorder(Borders.EMPTY);
		final Box titleBox = Boxes.makeTitleBox(title, qMarkBtn, this);

		final Box mainPnl = new Box(BoxLayout.X_AXIS) {
			@Override public void paintComponent(Graphics g) {
				super.paintComponent(g);
				final GradientPaint gp = new GradientPaint(0, 0, Color.black, getWidth()/2f, 0, Color.darkGray, true); // true: cyclic
				final Graphics2D g2 = (Graphics2D) g;
				g2.setPaint(gp); // GRADIENT Paint
			}
		};
		// The store box and the key operations box are kept in fields because the content pane's
		// paint code and getStoreOpBoxLoc read their locations.
		mainPnl.add(storeOpBox = makeKeyStoreOpBox());
		mainPnl.add(Boxes.cra(60, 5));
		mainPnl.add(makeJLabelKeysBox());
		mainPnl.add(Boxes.cra(50, 5));
		mainPnl.add(keyOpBox = makeKeyButBox());

		// Top alignment makes the three columns start at the same height in the X-axis box.
		for (final Component c : mainPnl.getComponents()) ((JComponent) c).setAlignmentY(Component.TOP_ALIGNMENT);
		mainPnl.setBorder(new EmptyBorder(0, 10, 0, 10));

		// The images are loaded and scaled once here and reused by every repaint of the content
		// pane.
		final BufferedImage ksBi = BufferedImMaker.getScaledBi("keystore-open-shadow.png", 73, 75);
		final BufferedImage keyBi = BufferedImMaker.getScaledBi("secretKeyYellow.png", 42, 24);
		final Box cntntPnl = new Box(BoxLayout.Y_AXIS) {
			// Paints the whole background black, then draws yellow frames over the two button
			// columns from their layout positions plus the fixed dimensions. The store frame
			// starts 20 pixels below mainPnl's origin and is StoreOpsBoxDim.width + 10 = 235 wide
			// and StoreOpsBoxDim.height - 30 = 320 high.
			@Override public void paintComponent(final Graphics g) {
				super.paintComponent(g);
				g.setColor(Color.black);
				g.fillRect(0, 0, getWidth(), getHeight());

				final Point mpt = mainPnl.getLocation();
				g.setColor(Color.yellow);
				g.drawRect(mpt.x, mpt.y + 20, StoreOpsBoxDim.width + 10, StoreOpsBoxDim.height - 30);

				//---- cover some of the store box's drawn border with a contrasting rect behind the title image
				g.setColor(Color.black);
				// A 145-by-3 black strip, starting 70 pixels right of where the image is drawn,
				// erases part of the frame's top edge so the keystore image appears to break the
				// line.
				g.fillRect(mpt.x - 15 + 70, mpt.y + 20, 145, 3);
				g.drawImage(ksBi, mpt.x - 15, mpt.y - 25, null);
				//-----------------------------------------------------------------------------------------
				final Point pt = keyOpBox.getLocation();
				g.setColor(Color.yellow);
				g.drawRect(mpt.x + pt.x, mpt.y + 20, OpsBoxDim.width + 10, OpsBoxDim.height - 30);

				//---- cover some of the key ops box's drawn border with a contrasting rect behind the title image
				g.setColor(Color.black);
				// Two black strips, one 165 wide along the top edge and one 13 tall down the left
				// edge, open a gap in the frame's top-left corner for the key image.
				g.fillRect(mpt.x + pt.x, mpt.y + 19, 165, 3);
				g.fillRect(mpt.x + pt.x - 1, mpt.y + 19, 3, 13);
				g.drawImage(keyBi, mpt.x + pt.x - 10, mpt.y + 12, null);
				//-----------------------------------------------------------------------------------------

				g.setColor(Color.yellow);
				g.setFont(Fonts.F_ARIAL_18B);
				g.drawString("Operations", mpt.x + pt.x + 48, mpt.y + 30);
			}
		};
		cntntPnl.add(Boxes.cra(5, 20));
		cntntPnl.add(titleBox);
		cntntPnl.add(Boxes.cra(5, 40));
		cntntPnl.add(mainPnl);

		for (final Component c : cntntPnl.getComponents())
			((JComponent) c).setAlignmentY(Component.BOTTOM_ALIGNMENT);
		cntntPnl.setBorder(new CompoundBorder(new LineBorder(Color.orange.darker(), 5), new EmptyBorder(10, 20, 0, 20)));

		// The size is pinned to prefDim in all four ways, and componentResized restores it, so the
		// painted frames stay aligned with the fixed-size boxes.
		cntntPnl.setSize(prefDim);
		cntntPnl.setMinimumSize(prefDim);
		cntntPnl.setPreferredSize(prefDim);
		cntntPnl.setMaximumSize(prefDim);
		setContentPane(cntntPnl);
		pack();
		repaint();
	}

	private Box makeKeyStoreOpBox() {
		// Sizes the four store buttons to 165 by 35, then wires listeners for all eight action
		// buttons: Change Password, Backup, Import and Export go to this dialog's actionPerformed,
		// and the other four go to ksListener.
		for (final JButton b : new JButton[] {bChngPW, bMakeBackup, bCloseKs, bHideWindow}) {
			final Dimension dim = new Dimension(165, 35);
			b.setMinimumSize(dim);
			b.setPreferredSize(dim);
			b.setMaximumSize(dim);
		}

		bChngPW.addActionListener(this);
		bMakeBackup.addActionListener(this);

		bCloseKs.addActionListener(ksListener);
		bHideWindow.addActionListener(ksListener);
		bMakeNew.addActionListener(ksListener);
		bDelete.addActionListener(ksListener);
		bImport.addActionListener(this);
		bExport.addActionListener(this);

		// Draws its own heading at x 60, y 25, inside the 65-pixel spacer added first.
		final Box boxV = new Box(BoxLayout.Y_AXIS) {
			@Override public void paintComponent(final Graphics g) {
				super.paintComponent(g);
				g.setColor(Color.yellow);
				g.setFont(Fonts.F_ARIAL_18B);
				g.drawString("Operations", 60, 25);
			}
		};
		final JLabel lbl = new JLabel("..leaves KeyStore Open");
		lbl.setFont(Fonts.F_ARIAL_12B);
		lbl.setHorizontalAlignment(SwingConstants.CENTER);
		lbl.setForeground(Color.white);

		boxV.add(Boxes.cra(5, 65));
		boxV.add(bChngPW);
		boxV.add(Boxes.cra(5, 35));
		boxV.add(bMakeBackup);
		boxV.add(Boxes.cra(5, 20));
		boxV.add(bCloseKs);
		boxV.add(Boxes.cra(5, 20));
		boxV.add(bHideWindow);
		boxV.add(Boxes.cra(5, 3));
		boxV.add(lbl);

		for (final Component comp : boxV.getComponents())
			((JComponent) comp).setAlignmentX(0.5f);

		boxV.setMaximumSize(StoreOpsBoxDim);
		boxV.setMinimumSize(StoreOpsBoxDim);
		boxV.setPreferredSize(StoreOpsBoxDim);
		boxV.setSize(StoreOpsBoxDim);
		return boxV;
	}

	/**
	 * Builds the white, scrollable key list inside a black column. Initial labels use HTML styling
	 * with the type letter, a colon and an em space before the alias, taken from the same
	 * letter-then-alias entries that reValidateBox reads.
	 */
	private JPanel makeJLabelKeysBox() {
		final JLabel tl = new JLabel("Keys in Store");
		tl.setFont(Fonts.F_ARIAL_18B);
		tl.setForeground(Color.orange.darker());
		tl.setHorizontalAlignment(SwingConstants.LEFT);

		final String
				HTML = "<html><p style='font-size:14pt; font-family:Arial; margin:8pt 0pt 0pt 8pt'>",
				SPAN = "<span style='font-size:16pt; margin:0pt 0pt 0pt 6pt'>";

		keyPnl.setLayout(new BoxLayout(keyPnl, BoxLayout.Y_AXIS));
		keyPnl.add(Boxes.cra(5, 8));
		final ArrayList<String> aliases = KSDspthr.getKeyLstAndType();
		for (final String alias : aliases) {
			keyPnl.add(new JLabel(
					HTML
				+  alias.substring(0,1) + ":"
				+ SPAN
				+  "&emsp;" + alias.substring(1)
			));
		}
		keyPnl.add(Box.createVerticalGlue());

		keyPnl.setBackground(Color.white);
		keyPnl.setBorder(Borders.EMPTY);

		final JScrollPane scrlPane = new JScrollPane(keyPnl,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		// The column header spells out the type letters shown before each alias.
		final JLabel header = new JLabel("<html><b>D</b>:&ensp;DES&emsp;&ensp;<b>A</b>:&ensp;AES");
		header.setHorizontalAlignment(SwingConstants.CENTER);
		scrlPane.setColumnHeaderView(header);

		scrlPane.setViewportBorder(new LineBorder(Color.darkGray, 1));
		scrlPane.setBorder(new LineBorder(Color.darkGray, 3));
		final Dimension d = new Dimension(200, 250);
		scrlPane.setMaximumSize(d);
		scrlPane.setMinimumSize(d);
		scrlPane.setPreferredSize(d);
		scrlPane.setBackground(Color.white);
		scrlPane.setOpaque(true);

		final JPanel pnl = new JPanel();
		pnl.setLayout(new BoxLayout(pnl, BoxLayout.Y_AXIS));
		pnl.add(Boxes.cra(5, 35));
		pnl.add(tl);
		pnl.add(Boxes.cra(5, 10));
		pnl.add(scrlPane);
		pnl.add(Box.createVerticalGlue());

		pnl.setBackground(Color.black);

		for (final Component c : pnl.getComponents()) ((JComponent) c).setAlignmentX(Component.CENTER_ALIGNMENT);
		pnl.setMinimumSize(KeyListDim);
		pnl.setPreferredSize(KeyListDim);
		pnl.setMaximumSize(KeyListDim);
		pnl.setSize(KeyListDim);
		return pnl;
	}

	/**
	 * Stacks the create/delete pair above the transport pair and fixes all four key buttons at 125
	 * by 30.
	 */
	private Box makeKeyButBox() {
		final Box box = Box.createVerticalBox();
		box.add(Boxes.cra(5, 50));
		box.add(makeCreate_DelBox());
		box.add(Boxes.cra(5, 50));
		box.add(makeKeyTransportBox());

		for (final JButton b : new JButton[] {bMakeNew, bDelete, bImport, bExport}) {
			final Dimension dim = new Dimension(125, 30);
			b.setMinimumSize(dim);
			b.setPreferredSize(dim);
			b.setMaximumSize(dim);
		}

		box.setMaximumSize(OpsBoxDim);
		box.setMinimumSize(OpsBoxDim);
		box.setPreferredSize(OpsBoxDim);
		return box;
	}

	private Box makeCreate_DelBox() {
		bMakeNew.setAlignmentX(0.5f);
		bDelete.setAlignmentX(0.5f);
		final Box boxV = Box.createVerticalBox();
		boxV.add(bMakeNew);
		boxV.add(Boxes.cra(5, 25));
		boxV.add(bDelete);
		return boxV;
	}

	private Box makeKeyTransportBox() {
		final JLabel transL = new JLabel("Transport");
		transL.setFont(Fonts.F_ARIAL_12B);
		transL.setForeground(Color.yellow.brighter());

		final Box box = Box.createVerticalBox();
		box.add(transL);
		box.add(Boxes.cra(5, 8));
		box.add(bExport);
		box.add(Boxes.cra(5, 25));
		box.add(bImport);

		for (final Component c : box.getComponents())
			((JComponent) c).setAlignmentX(0.5f);

		return box;
	}

	@Override
	public void componentMoved(final ComponentEvent e) { }

	@Override
	public void componentShown(final ComponentEvent e) { }

	@Override
	public void componentHidden(final ComponentEvent e) { }

	@Override
	public void componentResized(final ComponentEvent e) {
		// Any resize is reverted to prefDim, keeping the dialog at 850 by 600.
		setSize(prefDim);
	}

	// test entry point
	public static void mainXXX(final String[] args)  throws Exception {
		// Opens the keystore, then shows the dialog with DISPOSE_ON_CLOSE; because the dialog is
		// modal, System.exit runs only after it closes.
		ViewControl.installNimbus();
		KSDspthr.tryToOpenKeyStore();
		final KSOpenDlg kspo = new KSOpenDlg();
		kspo.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		kspo.pack();
		kspo.setLocation(1800, 200);
		kspo.setVisible(true);
		System.exit(-1);
	}


}
