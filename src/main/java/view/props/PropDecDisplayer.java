/*
 * Builds the Swing panel that starts decryption, either of a saved configuration's encrypted
 * folder or of a zip file or folder the user picks ad hoc, using a secret key alias.
 * actionPerformed routes button and combo box events, and the two mode buttons call populateJTfs,
 * which swaps which controls show and reloads the root, alias and output fields from PropsZC.
 * Choices made by file chooser, drag and drop or the change panel are written through PropSaver
 * before the fields are set. Text fields show paths with a space after each slash, and that space
 * is stripped again before a File is built. doDecrypt checks the fields, opens the key store and
 * hands a CryptControl and CryptSetUp to a confirmation dialog; the constructor queues a click on
 * the ad hoc button, so the panel opens in ad hoc mode.
 */
package view.props;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.logging.Logger;
import java.util.zip.ZipFile;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import key.KSDspthr;

import model.crypt.CryptControl;
import model.crypt.CryptSetUp;

import resources.Consts;

import utils.CdecLogger;
import utils.MyForFAbsTrnsfrHndlr;
import utils.NotesWind_MouseListener;
import utils.RichLbl;
import utils.props.PropSaver;
import utils.props.PropsZC;

import view.Boxes;
import view.CdecFileChooser;
import view.DecDcrxCnfrmDlg;
import view.DecZipCnfrmDlg;
import view.EazChngOutPnl;
import view.Fonts;
import view.ImageIconMaker;
import view.PropDecHelpListener;
import view.ViewControl;
import view.userMsg.Msg;

/**
 * Implements ComponentListener only to react when the change-output panel is hidden; the other
 * three callbacks do nothing.
 */
public final class PropDecDisplayer extends PropEncDecDisplayer implements ComponentListener {

	private final JButton selectZipFileBtn = new JButton("Select a ZipFile");
	private final JButton selectDcrxDirBtn = new JButton("Select a Folder");
	private final JButton selectDecDirBtn = new JButton("  Select ");
	private final JButton chngSavedCnfgDecOutDirBtn = new JButton("Change");

	/**
	 * Starts with the folder label; populateJTfs and setAdhocDecBtnText replace the text whenever
	 * the mode or the chosen root changes.
	 */
	private final JButton decBtn = new JButton(decBtnStr[1]);
	private final JTextField decDirTf = new JTextField();
	/**
	 * A click on this button here only calls PropSaver.clearEncPropBtnHit.
	 */
	private final PropEncDecDisplayer.ClearFieldsBtn clearFieldsBtn =
		new PropEncDecDisplayer.ClearFieldsBtn(decDirTf);
	/**
	 * Package-visible so paintComponent can read its bounds and draw a separator line beneath it.
	 */
	final JPanel cnfgSelectPnl;
	private final JLabel decDirLbl;
	private final JLabel orDragDropDecLbl;
	private final JScrollPane decDirScrlPane;
	private final EazChngOutPnl eazChngDecOutPnl;

	/**
	 * Kept as fields because config mode removes both handlers with setTransferHandler(null) and
	 * ad hoc mode must attach the same instances again.
	 */
	private final MyForFAbsTrnsfrHndlr rootTrnsHndlr, decTrnsHndlr;

	private static final String HEAD = "<html><center><p style='margin-bottom:4pt'>",
		END = "</p></center></html>";
	/**
	 * Index 0 is the ad hoc label and index 1 the config-mode label.
	 */
	private static final String[] ROOT_LBL = {HEAD +
		"<span style='font-size:1.12em'><b>Decrypt</b>" + END, HEAD + "Encrypted<br/>Files At" + END};
	// decBtn labels are for DC compressed files or folder
	private static final String HTMP = "<html><p style='margin:18pt 8pt'>",
		HTMS = "<span style='font-size:.88em'>";
	/**
	 * Index 0 is shown when the root is an existing file and index 1 when it is a folder or the
	 * panel is in config mode.
	 */
	private static final String[] decBtnStr = {(HTMP + HTMS + "Unzip &amp; </span><b>Decrypt Zip</b>"
		+ " Files</p></html>"), HTMP + "Decrypt Files in Folder"};
	/**
	 * Fixed size returned by getPreferredSize whatever the panel holds.
	 */
	public static final Dimension PREF = new Dimension(750, 725);
	@Override
	public Dimension getPreferredSize() {
		return PREF;
	}
	private static final String NL2 = Consts.NL + Consts.NL;


	// EVENTS
	@Override
	public void actionPerformed(ActionEvent evt) {
		// Sources are matched by identity against the fields, so only these exact component
		// instances are handled.
		Object obj = evt.getSource();
		if (clearFieldsBtn == obj) {
			PropSaver.clearEncPropBtnHit();

		} else if (comboBox == obj) {
			// The superclass handles the choice first, then the fields are reloaded from PropsZC
			// in config mode.
			super.actionPerformed(evt);
			populateJTfs(true);

		} else if (keyStoreBtn == obj) {
			super.actionPerformed(evt);
			// The alias is saved only when the key store is open (shown or left open by Close
			// Window..) and the field holds more than 4 characters, which is a stricter rule than
			// doDecrypt's minimum of 3.
			if (KSDspthr.KsStatus.LOCKED != KSDspthr.getKsStatus() && SecKeyTf.getText().length() > 4) {
				PropSaver.setSk(SecKeyTf.getText().trim());
			}

		} else if (cnfgBtn == obj) {
			super.actionPerformed(evt);
			populateJTfs(true);
			revalidate(); repaint();

		} else if (adHocBtn == obj) {
			// The change panel is hidden because it only applies to a saved configuration's output
			// folder.
			super.actionPerformed(evt);
			eazChngDecOutPnl.setVisible(false);
			// This will set these props bogus.  Setting populates JTFs properly.
			PropsZC.reSetProps("adHoc.prop");
			// Must follow the reset, since populateJTfs reads root, alias and output from
			// PropsZC.getProps().
			populateJTfs(false);
			revalidate(); repaint();

		} else if (selectDcrxDirBtn == obj || selectZipFileBtn == obj) {
			StringBuilder fileDialogResult = new StringBuilder();
			CdecFileChooser.Choices choice = selectDcrxDirBtn == obj ?
				CdecFileChooser.Choices.AdhocEncDir : CdecFileChooser.Choices.ZipFileToDecrypt;
			CdecFileChooser cdecFileC = new CdecFileChooser(null, choice,
				ViewControl.jframe, fileDialogResult);
			cdecFileC.setLocationRelativeTo(this);
			cdecFileC.setVisible(true);
			// The chooser writes its outcome into the builder; the literal "Cancel" means nothing
			// was chosen.
			String result = fileDialogResult.toString().trim();
			if (result.equals("Cancel")) {
				return;
			}
			// Backslashes become slashes, then a space follows each slash for display, so
			// "C:\a\b.zip" shows as "C:/ a/ b.zip".
			RootDirTf.setText(result.replaceAll("\\\\", "/").replaceAll("/", "/ "));
			// Reads RootDirTf, so it has to run after the root text is set.
			setAdhocDecDirTf();
			setAdhocDecBtnText();

		} else if (chngSavedCnfgDecOutDirBtn == obj) {
			// In ad hoc mode a root shorter than 5 characters counts as not chosen yet, so no
			// output change is offered.
			if (adHocBtn.isSelected() && RootDirTf.getText().length() < 5) {
				Msg.info("Choose a DoCrypt Zip File before choosing output location." +
					Consts.NL, "Can't Change Decrypted Output Location");
				return;
			}
			eazChngDecOutPnl.setVisible(true);
			// Decrypting stays disabled while the change panel shows; componentHidden enables it
			// again.
			decBtn.setEnabled(false);
			setNewSize();

		} else if (selectDecDirBtn == obj) {
			// if there's a path already there, send it to the choose window
			String decDirStr = decDirTf.getText().replaceAll("/ ", "/");
			File crrntDir = null;
			// The chooser only starts in the current folder when the field holds more than 4
			// characters and that path exists; otherwise it gets null.
			if (decDirStr.length() > 4 && (new File(decDirStr).exists())) {
				crrntDir = new File(decDirStr);
			}
			StringBuilder fileDialogResult = new StringBuilder();
			CdecFileChooser cdecFileC = new CdecFileChooser(crrntDir, CdecFileChooser.Choices.DecDir,
				ViewControl.jframe, fileDialogResult);
			cdecFileC.setLocationRelativeTo(this);
			cdecFileC.setVisible(true);
			String result = fileDialogResult.toString().trim();
			if (result.equals("Cancel")) {
				return;
			}
			// The raw chooser result is saved, and only the displayed copy gets the slash-space
			// form.
			PropSaver.setDecLoc(result);
			decDirTf.setText(result.replaceAll("/", "/ "));

		} else if (decBtn == obj) {
			// The mode buttons are disabled across doDecrypt and enabled again after it returns,
			// including on any early return.
			cnfgBtn.setEnabled(false); adHocBtn.setEnabled(false);
			eazChngDecOutPnl.setVisible(false);
			doDecrypt();
			cnfgBtn.setEnabled(true); adHocBtn.setEnabled(true);

		} else if (qMarkBtn == obj) {
			new PropDecHelpListener();
		}
	}// end actionPerformed

	/**
	 * Fires for the change panel, the only component this listener is added to; it undoes the
	 * disabling done when the panel was shown and refits the frame.
	 */
	@Override
	public void componentHidden(ComponentEvent e) {
		decBtn.setEnabled(true);
		setNewSize();
	}
	@Override
	public void componentShown(ComponentEvent e) {}
	@Override
	public void componentResized(ComponentEvent e) {}
	@Override
	public void componentMoved(ComponentEvent e) {}

	/**
	 * Derives the output folder from the ad hoc root: for a file it is a Decrypted folder beside
	 * it, so "/home/u/x.zip" gives "/home/u/Decrypted"; for a folder it is a subfolder, so
	 * "/home/u/enc" gives "/home/u/enc/Decrypted". The result is saved through PropSaver and shown
	 * in slash-space form.
	 */
	private void setAdhocDecDirTf() {
		String root = RootDirTf.getText().trim().replaceAll("/ ", "/");
		File aFile = null, newDecDir = null;
		if ((aFile = new File(root)).isFile()) {
			newDecDir = new File(aFile.getParentFile(), "Decrypted");
		} else {
			newDecDir = new File(aFile, "Decrypted");
		}
		String newDecOutStr = newDecDir.getAbsolutePath().replaceAll("\\\\", "/");
		PropSaver.setDecLoc(newDecOutStr);
		decDirTf.setText(newDecOutStr.replaceAll("/", "/ "));
	}

	/**
	 * true shows the config layout: selection buttons, drag labels and drop handlers are removed,
	 * decDirTf becomes transparent and only the Change button is offered. false restores them.
	 * Both modes reload the three fields from the current PropsZC.
	 */
	private void populateJTfs(boolean isCnfg) {
		decDirTf.setOpaque(!isCnfg);
		chngSavedCnfgDecOutDirBtn.setVisible(isCnfg);
		clearFieldsBtn.setVisible(!isCnfg);
		selectZipFileBtn.setVisible(!isCnfg);
		selectDcrxDirBtn.setVisible(!isCnfg);
		orDragDropDecLbl.setVisible(!isCnfg);
		selectDecDirBtn.setVisible(!isCnfg);
		RootDirTf.setText(PropsZC.getProps().getEncOutputDir().replaceAll("/", "/ "));
		SecKeyTf.setText(PropsZC.getProps().getSecKeyAlias());
		decDirTf.setText(PropsZC.getProps().getDecOutputDir().replaceAll("/", "/ "));
		if (isCnfg) {
			RootDirTf.setTransferHandler(null);
			RootImgLbl.setText(ROOT_LBL[1]);
			RootImgLbl.setIcon(blackFolderDotCryptIi);
			decDirTf.setBackground(NO_COLOR);
			decDirTf.setBorder(JTF_EMPTY_BORDER);
			decDirTf.setTransferHandler(null);
			decBtn.setText(decBtnStr[1]);
		} else {
			RootDirTf.setTransferHandler(rootTrnsHndlr);
			RootImgLbl.setText(ROOT_LBL[0]);
			RootImgLbl.setIcon(blackFolderZipIi);
			decDirTf.setBackground(Color.white);
			decDirTf.setBorder(JTF_DEC_BORDER);
			decDirTf.setTransferHandler(decTrnsHndlr);
			// In ad hoc mode the button text depends on what the root names, not on a fixed label.
			setAdhocDecBtnText();
		}
	}


	/**
	 * Passes the path as the second argument of PropSaver.changedOutput with the others null, then
	 * shows it in decDirTf.
	 */
	public void saveAndSetSavedCnfgDecDirTf(String path) {
		PropSaver.changedOutput(null, path, null, null);
		decDirTf.setText(path);
		decDirTf.repaint();
	}


	/**
	 * Resets the enclosing JFrame's preferred size to its layout's minimum and packs it, so the
	 * window grows or shrinks as the change panel shows or hides. The panel has to be inside a
	 * JFrame when this runs.
	 */
	private void setNewSize() {
		JFrame frame = (JFrame) SwingUtilities.getAncestorOfClass(JFrame.class, this);
		LayoutManager lm = frame.getLayout();
		frame.setPreferredSize(lm.minimumLayoutSize(frame));
		frame.pack();
		repaint();
	}


	/**
	 * Display spaces are removed first; an empty or nonexistent path gets a plain Decrypt label,
	 * an existing file the zip label, and an existing folder the folder label.
	 */
	private void setAdhocDecBtnText() {
		String ff = RootDirTf.getText();
		ff = ff.replaceAll("/ ", "/");
		if (ff == null || ff.length() == 0) {
			decBtn.setText("<html><p style='margin:18pt 8pt'>Decrypt");
		} else {
			File afile = new File(ff);
			if (! afile.exists()) {
				decBtn.setText("<html><p style='margin:18pt 8pt'>Decrypt");
			} else if ((new File(ff)).isFile()) {
				decBtn.setText(decBtnStr[0]);
			} else {
				decBtn.setText(decBtnStr[1]);
			}
		}
	}

	/**
	 * Shows the notes in a window owned by the main frame at the given screen point.
	 */
	private static void showChangeNotes(String notes, Point location) {
		new NotesWind_MouseListener(ViewControl.jframe, null, notes, location).setVisible(true);
	}


	// DECRYPTING
	private void doDecrypt() {
		// Lengths are checked on the raw field text: a root under 5 characters or an alias under 3
		// stops here with a message.
		if (RootDirTf.getText().length() < 5 || (SecKeyTf.getText().length() < 3)) {
			Msg.info(Consts.NL +
				"Both DoCrypt target (zip or encrypted) -and- SecretKey alias need values."
				+ Consts.NL, "Can't Decrypt");
			return;
		}
		ZipFile zipFile = null;
		String dotCryptDir = "";
		File aZipOrDir = null, outputDir = null;
		String skAlias = "";
		if (adHocBtn.isSelected()) {
			// "/\\s+" removes any whitespace after a slash, undoing the display form before the
			// File is built.
			aZipOrDir = new File(RootDirTf.getText().trim().replaceAll("/\\s+", "/"));
			if (! aZipOrDir.exists() || ! aZipOrDir.canRead()) {
				Msg.error(Consts.NL + Consts.NL + aZipOrDir.getAbsolutePath() + Consts.NL + Consts.NL
					+ "</b> doesn't exist or can't be opened" + Consts.NL + Consts.NL,
					"Can't Decrypt");
				return;
			}
			// Only a regular file is opened as a ZipFile; a folder leaves zipFile null, which
			// later selects the folder dialog.
			if (aZipOrDir.isFile()) {
				try {
					zipFile = new ZipFile(aZipOrDir);
				} catch (IOException e) {
					Msg.error(Consts.NL + "Can't set up zip file: " + aZipOrDir.getName(),
						"Can't Decrypt");
					return;
				}
			}
			skAlias = SecKeyTf.getText();
			outputDir = new File(decDirTf.getText().trim().replaceAll("/ ", "/"));

		} else {
			// Config mode ignores the text fields and takes the folder, alias and output location
			// from the saved properties.
			PropsZC props = PropsZC.getProps();
			dotCryptDir = props.getEncOutputDir();
			if (! (aZipOrDir = new File(dotCryptDir)).exists()) {
				Msg.error(dotCryptDir + Consts.NL + Consts.NL + " doesn't exist",
					"Nothing to Decrypt");
				return;
			}
			skAlias = PropsZC.getProps().getSecKeyAlias();
			outputDir = new File(props.getDecOutputDir());
		}
		// Nothing is shown from here unless the key store opens.
		boolean ksOpen = KSDspthr.tryToOpenKeyStore();
		if (ksOpen) {
			CryptControl cc = new CryptControl(skAlias);
			JDialog dlg = null;
			CryptSetUp csu = null;
			try {
				// Any failure while setting up the key stops decryption, and the exception message
				// is shown in the dialog.
				csu = new CryptSetUp(skAlias);
			} catch (Exception e) {
				Msg.error("Can't set up secret key decryption" +
					NL2 + NL2 + "<hr><br/>techie reason " + e.getMessage(),
					"Can't Continue Decryption");
				return;
			}
			if (adHocBtn.isSelected()) {
				if (zipFile != null) {
					// The zip dialog factory can return null, in which case no dialog is shown.
					dlg = DecZipCnfrmDlg.makeZipDecCnfrmDlg(cc, zipFile, outputDir, csu);
					if (dlg == null) {
						return;
					}
				} else {
					dlg = new DecDcrxCnfrmDlg(cc, aZipOrDir, outputDir, csu);
				}
			} else {
				// The config-mode dialog is built without an output folder argument.
				dlg = new DecDcrxCnfrmDlg(cc, aZipOrDir, csu);
			}
			dlg.setLocationRelativeTo(this);
			dlg.setVisible(true);
		}
	}




	// CONSTRUCTOR
	public PropDecDisplayer() {
		super();
		log.info("Entering Decrypt");

		// Built first from the superclass's mode buttons, clear button and combo box;
		// paintComponent later reads its bounds.
		this.cnfgSelectPnl = makeDecSelectBtnBox();

		// Set up the JTfs
		for (JTextField jtf : new JTextField[] {RootDirTf, SecKeyTf}) {
				   jtf.setForeground(Color.white);
		}
		RootImgLbl.setIcon(blackFolderDotCryptIi);
		RootImgLbl.setText(ROOT_LBL[0]);
		// Root value to be determined by user

		OrDragDropLbl.setText(" -or-  Drag & Drop ");
					OrDragDropLbl.setFont(Fonts.F_ARIAL_12.deriveFont(13f));
		this.orDragDropDecLbl = new JLabel("-or- Drag a Folder");
		// The handler is stored in its field in the same expression, so populateJTfs can attach it
		// again.
		RootDirTf.setTransferHandler( (rootTrnsHndlr = new RootTrnsHndlr()) );

		decDirLbl = new JLabel("<html><center><p style='margin-bottom:4px;'>Decrypted"
			+ "</p><p>Folder", ImageIconMaker.makeImageIcon("decFolder.png", 41, 39),
			JLabel.RIGHT);
		provisionLbl(decDirLbl);
		decDirTf.setTransferHandler( (decTrnsHndlr = new DecTrnsHndlr()) );
		decDirScrlPane = makeDecDirTfScrl(decDirTf);

		eazChngDecOutPnl = new EazChngOutPnl();
		// Makes hiding the change panel call componentHidden.
		eazChngDecOutPnl.addComponentListener(this);

		// Registers this panel on the five buttons declared in this class.
		for (JButton btn : new JButton[] {selectZipFileBtn, selectDcrxDirBtn,
			chngSavedCnfgDecOutDirBtn, selectDecDirBtn, decBtn}) {
				   btn.addActionListener(this);
		}

		// ADD BOXES:
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		// Stacks title, mode selection, the current-settings rows, the change panel and the
		// decrypt button from top to bottom, separated by rigid areas.
		add(Boxes.cra(5,30));
		add(makeTitleBox());
		add(Boxes.cra(5,25));
		add(cnfgSelectPnl);
		add(Boxes.cra(5,80));
		add(makeCrrntCnfgPnl());
		add(Boxes.cra(5,15));
		add(eazChngDecOutPnl);
		add(Boxes.cra(5,35));
		add(makeDecBtnBox());
		add(Boxes.cra(5,35));
		// BoxLayout needs matching X alignment on every child, or they are centred relative to
		// each other.
		for (Component c : getComponents()) {
			((JComponent) c).setAlignmentX(LEFT_ALIGNMENT);
		}

		// Deferred until after construction, so the click runs the ad hoc branch of
		// actionPerformed with every field already built and resets the props and fields.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				adHocBtn.doClick();
			}
		});
	}// end const PropDecDisplayer



	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		// The background image is stretched to the full panel size before the gradients are
		// painted over it.
		g.drawImage(oneZeros, 0, 0, getWidth(), getHeight(), this);

		Graphics2D g2 = (Graphics2D) g;

		// split screen vert
		GradientPaint gp = new GradientPaint(0,0, new Color(96,96,96),
			0, ((getHeight() * 2)/3F), PEACH_COLOR);
		g2.setPaint(gp);
		// The top two thirds shade from grey at the top to peach at the two-thirds line.
		g2.fillRect(0,0, getWidth(), (getHeight() * 2)/3);
		gp = new GradientPaint(0, ((getHeight() * 2)/3F), PEACH_COLOR,
			0, getHeight() - 20, PEACH_COLOR.brighter());
		// Fills the lower third, starting where the upper fill ends.
		g2.fillRect(0, (getHeight() * 2)/3, getWidth(), (getHeight()/3));

		// On cnfgSelectPnl
		Rectangle r = cnfgSelectPnl.getBounds();
		gp = new GradientPaint((float)r.width/10, 0, Color.LIGHT_GRAY,
			(float)r.width, 0, Color.orange);
		g2.setPaint(gp);
		// The separator sits 20 pixels below the mode selection panel and is inset 100 pixels from
		// each side.
		int h = r.y+r.height+20;
		g2.drawLine(100, h, getWidth()-100, h);

		// Draw outer frame
		Stroke crrntStroke = g2.getStroke();
		// A 20 pixel stroke is centred on the rectangle's edge, so about half of it is clipped at
		// the panel border.
		g2.setStroke(new BasicStroke(20, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f));
		r = getBounds();
		gp = new GradientPaint(50, 80, Color.darkGray,
			r.width - 50, r.height - 50, PEACH_COLOR);
		g2.setPaint(gp);
		g2.drawRect(r.x, r.y, r.width, r.height);
		g2.setStroke(new BasicStroke(1.25f));

		// X's from the corners
		int x = 10;
		int w = getWidth(), h2 = getHeight();
		g2.setColor(new Color(25, 25, 25));
		g.drawLine(0, 0, x, x); g.drawLine(0, h2, x, h2-x);
		g.drawLine(w, 0, w-x, x);

		// The saved stroke is restored so later painting is not drawn with the wider strokes set
		// above.
		g2.setStroke(crrntStroke);
	}


	private Box makeTitleBox() {
		RichLbl rl = new RichLbl("Decrypt", Fonts.F_ARIAL_32.deriveFont(34f), 2);
		rl.setLeftShadow(1, 0, new Color(32,32,32)); rl.setRightShadow(1, 2, Color.gray);
		rl.setForeground(PEACH_COLOR);
		Box box = Box.createHorizontalBox();
		box.add(rl);
		addQmarkButton(box);
		// Also sets this panel's own border, giving all content a 35 pixel left inset.
		setBorder(new EmptyBorder(0,35,0,0));
		return box;
	}


	/**
	 * Two columns: the mode buttons on the left and the clear button over the combo box on the
	 * right. The config button is fixed at 250 by 55, the combo box ranges from 175 to 500 wide,
	 * and linkSize gives both mode buttons the same size.
	 */
	private JPanel makeDecSelectBtnBox() {
		String SP = "<span style='font-size:13pt'>";
		JPanel pnl = new JPanel();
		GroupLayout gl = setupGL_Btns(pnl,
			"ZipFile " + SP + " or </span>Folder" + SP + "&ensp;with Encrypted files",
			"Using configuration...");
		GroupLayout.SequentialGroup
		hg = gl.createSequentialGroup();
		hg.addGroup( gl.createParallelGroup(Alignment.LEADING)
			.addComponent(cnfgBtn, 250, 250, 250).addComponent(adHocBtn) );
		hg.addGap(30);
		hg.addGroup( gl.createParallelGroup(Alignment.LEADING)
			.addComponent(clearFieldsBtn, 125, 125, 125).addComponent(comboBox, 175, 225, 500) );
		hg.addGap(75);
		gl.setHorizontalGroup(hg);

		GroupLayout.SequentialGroup
		vg = gl.createSequentialGroup();
		vg.addGroup( gl.createParallelGroup(Alignment.CENTER)
			.addComponent(adHocBtn).addComponent(clearFieldsBtn) );
		vg.addGap(10);
		vg.addGroup( gl.createParallelGroup(Alignment.TRAILING)
			.addComponent(cnfgBtn, 55, 55, 55).addComponent(comboBox) );
		gl.setVerticalGroup(vg);
		gl.linkSize(adHocBtn, cnfgBtn);

		return pnl;
	}// end makeDecSelectBtnBox




	/**
	 * Three rows (root, secret key, decrypted output), each with an icon label on the left; the
	 * label column shares one width through linkSize. Under the root and output rows sit the ad
	 * hoc select buttons and drag labels.
	 */
	private JPanel makeCrrntCnfgPnl() {
		setRootSkJtf_colorBrd(true);
		decDirTf.setForeground(Color.black);
		decDirTf.setFont(Fonts.F_ARIAL_18);
		decDirTf.setOpaque(false);
		decDirTf.setBackground(NO_COLOR);
		decDirTf.setEditable(false);
		decDirTf.setBorder(new EmptyBorder(0,0,0,0));
		decDirScrlPane.setBorder(new EmptyBorder(0,0,0,0));

		JPanel pnl = new JPanel();
		GroupLayout gl = new GroupLayout(pnl);
		pnl.setLayout(gl);
		GroupLayout.SequentialGroup
		hg = gl.createSequentialGroup();
		hg.addGroup( gl.createParallelGroup(Alignment.TRAILING)
			.addComponent(RootImgLbl, 155, 155, 175)
			.addComponent(SecKeyIconLbl)
			.addComponent(decDirLbl) );
		hg.addGap(25);
		hg.addGroup( gl.createParallelGroup(Alignment.LEADING)
			.addComponent(rootDirScrlPane)
			.addGroup( gl.createSequentialGroup()
				.addGap(15)
				.addComponent(selectZipFileBtn)
				.addGap(10)
				.addComponent(selectDcrxDirBtn)
				.addGap(10)
				.addComponent(OrDragDropLbl) )
			.addGroup( gl.createSequentialGroup()
				.addComponent(SecKeyTf, 100, 185, 185)
				.addGap(15)
				.addComponent(keyStoreBtn) )
			.addGroup( gl.createSequentialGroup()
				.addComponent(decDirScrlPane)
				.addGap(5, 15, 25)
				.addComponent(chngSavedCnfgDecOutDirBtn) )
			.addGroup( gl.createSequentialGroup()
				.addGap(15)
				.addComponent(selectDecDirBtn)
				.addGap(10)
				.addComponent(orDragDropDecLbl) ) );
		hg.addGap(30);
		gl.linkSize(SwingConstants.HORIZONTAL, RootImgLbl, SecKeyIconLbl, decDirLbl);
		gl.setHorizontalGroup(hg);

		GroupLayout.SequentialGroup
		vg = gl.createSequentialGroup();
		vg.addGroup( gl.createParallelGroup()
			.addComponent(RootImgLbl, Alignment.TRAILING)
			.addComponent(rootDirScrlPane, Alignment.CENTER, 40, 40, 40) );
		vg.addGap(5);
		vg.addGroup( gl.createParallelGroup(Alignment.TRAILING)
			.addComponent(selectZipFileBtn)
			.addComponent(selectDcrxDirBtn)
			.addComponent(OrDragDropLbl, Alignment.CENTER) );
		vg.addGap(35);
		vg.addGroup( gl.createParallelGroup(Alignment.CENTER)
			.addComponent(SecKeyIconLbl, 40, 40, 40)
			.addComponent(SecKeyTf, 40, 40, 40)
			.addComponent(keyStoreBtn, 45, 45, 45) );
		vg.addGap(35);
		vg.addGroup( gl.createParallelGroup(Alignment.CENTER)
			.addComponent(decDirLbl, 40, 40, 40)
			.addComponent(decDirScrlPane, 40, 40, 40)
			.addComponent(chngSavedCnfgDecOutDirBtn) );
		vg.addGap(5);
		vg.addGroup( gl.createParallelGroup(Alignment.BASELINE)
			.addGap(15)
			.addComponent(selectDecDirBtn)
			.addComponent(orDragDropDecLbl) );
		gl.setVerticalGroup(vg);

		// With visibility ignored, hidden components keep their space, so switching modes does not
		// move the rows; only the Change button collapses when hidden.
		gl.setHonorsVisibility(false);
		gl.setHonorsVisibility(chngSavedCnfgDecOutDirBtn, true);
			   pnl.setOpaque(false);
			   pnl.setBorder(new EmptyBorder(0, 0, 0, 25));
		return pnl;
	}// end makeCrrntCnfgPnl




	/**
	 * Fixed rigid areas of 225 and 75 pixels place the button toward the right of the row.
	 */
	private Box makeDecBtnBox() {
		decBtn.setFont(Fonts.F_ARIAL_20);
		decBtn.setForeground(Color.black);
		decBtn.setContentAreaFilled(false);
		Box box = Box.createHorizontalBox();
		box.add(Boxes.cra(225, 5));
		box.add(decBtn);
		box.add(Boxes.cra(75, 5));
		decBtn.setBorder(new CompoundBorder(bevBout, bevBin));
		return box;
	}





	// INNER CLASSES
	private class RootTrnsHndlr extends MyForFAbsTrnsfrHndlr {
		private RootTrnsHndlr() {
			super(RootDirTf);
		}
		@Override
		public boolean importData(TransferHandler.TransferSupport ts) {

			// Rejects a drop that yields no single file or folder.
			File aFileOrFolder = getTransferableFile(ts);
			if (aFileOrFolder == null) return false;

			String fname = null;
			boolean isFile = aFileOrFolder.isFile();
			// Folders are always accepted here, while files must pass the zip check.
			if (isFile && ! isZipFile(aFileOrFolder)) return false;

			fname = aFileOrFolder.getName();
			Point point = RootDirTf.getLocationOnScreen();
			// Put it below the text field
			point.y += 38;
			String html = "<html><div style='font-size:16pt; margin:12pt 18pt'><p>"
				+ "Since " + fname + " is a " + (isFile ? "file" : "folder") + ","
				+ "&ensp;Clicking Decrypt</p>" +
				"<p style='font-size:17pt'>&emsp;tries to <b>decrypt ";
			if (aFileOrFolder.isDirectory()) {
				showChangeNotes(html + "each file in folder</b> with chosen secret key", point);
			} else if (aFileOrFolder.isFile()) {
				showChangeNotes(html + "each file contained in zip file</b> with chosen secret key", point);
			}
			// Saved through PropSaver before the field shows it, then the output folder and button
			// text are derived from the new root.
			String zipFileOrFolder = aFileOrFolder.getAbsolutePath().replaceAll("\\\\", "/");
			PropSaver.setEncLoc(zipFileOrFolder);
			tf.setText(zipFileOrFolder.replaceAll("/", "/ "));
			tf.setCaretPosition(2);
			tf.repaint();
			setAdhocDecDirTf(); setAdhocDecBtnText();
			return true;
		}

		/**
		 * Reads up to 512 characters; an empty file, or one giving fewer than 100, is rejected
		 * without a message. A file whose first two characters are P and K is accepted, and
		 * anything else gets a "Not a zip file" message. A read error shows an error message and
		 * returns false.
		 */
		private boolean isZipFile(File afile) {
			boolean isFile = afile.isFile();
			FileReader fr = null;
			try {
				if (! isFile) return true;
				fr = new FileReader(afile);
				char[] chrs = new char[512];
				int numRead = fr.read(chrs);
				fr.close();
				if (numRead < 100) return false;
				if (chrs[0] == 'P' && chrs[1] == 'K') return true;
				Msg.info(Consts.NL + "Not a zip file", "Not a Zip File");
				return false;
			} catch (IOException e) {
				Msg.error(Consts.NL + "Can't read file " + afile.getName() + Consts.NL,
					"Error Reading File", PropDecDisplayer.this);
			}
			try {
				if (fr != null) fr.close();
			} catch (IOException e) {}
			return false;
		}
	}


    /**
     * Accepts only a folder dropped on the output field; a file is rejected with a message.
     */
    class DecTrnsHndlr extends MyForFAbsTrnsfrHndlr {
		private DecTrnsHndlr() {
			super(decDirTf, false);
		}
		@Override
		public boolean importData(TransferHandler.TransferSupport ts) {
			File aFileOrFolder = getTransferableFile(ts);
			if (aFileOrFolder == null) return false;

			if (aFileOrFolder.isFile()) {
				Msg.error(aFileOrFolder.getName() + " is a file." + Consts.NL + Consts.NL +
					"Select a folder" + Consts.NL + Consts.NL +
					"for decrypted output.", "Need an Output Folder");
				return false;
			}

			// MUST TALK TO propSaver before doing anything.
			String decLoc = aFileOrFolder.getAbsolutePath().replaceAll("\\\\", "/");
			PropSaver.setDecLoc(decLoc);
			tf.setText(decLoc.replaceAll("/", "/ "));
			tf.setCaretPosition(2);
			return true;
		}
	}






	// STATIC MAIN
    public static void mainXXX(String[] args) throws Exception {
    	for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
            if ("Nimbus".equals(info.getName())) {
            	UIManager.setLookAndFeel(info.getClassName());
                break;
            }
        }
		JFrame frame = new JFrame("test test");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JPanel pnl = new PropDecDisplayer();
		frame.add(pnl, BorderLayout.CENTER);
		frame.pack();
		// Prints both preferred sizes, so the fixed PREF can be compared with the size of the
		// packed frame.
		System.out.println("pref pnl/frame:  " + pnl.getPreferredSize() +
			" ::    " + frame.getPreferredSize());
		frame.setVisible(true);
    }


    // INSTANCE VARIABLES
	private static final Logger log = CdecLogger.getLogger(PropDecDisplayer.class);
	public static final long serialVersionUID = 8625716743205366218L;

}
