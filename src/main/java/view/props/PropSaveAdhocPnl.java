/*
 * Builds the panel, shown inside a dialog, that saves the currently loaded configuration under a
 * new name while reusing its root folder and secret key alias. The constructor reads the current
 * PropsZC values and stacks the parts top to bottom: a title, a read-only block that also holds
 * the name field, the Save and Cancel buttons, and four output-location rows. The stack sits in a
 * transparent scroll pane over a gradient painted by paintComponent. A document filter on the name
 * field caps its length and turns Save on or off after every edit. actionPerformed handles the
 * three buttons, and getCnfgSaved afterwards tells whether a save happened.
 */
package view.props;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.SequentialGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

import resources.Consts;
import resources.Im;

import utils.Archiver;
import utils.RichLbl;
import utils.props.PropComboBoxModel;
import utils.props.PropSaver;
import utils.props.PropsZC;

import view.Borders;
import view.Boxes;
import view.Fonts;
import view.ImageIconMaker;
import view.userMsg.Msg;

/**
 * Saving a configuration that is already in place, preserving its immutable
 * fields
 * 
 * Fields/parameters whose values can <i>not</i> be changed after save:
 * <ul>
 * <li>Root directory
 * <li>Secret key alias
 * </ul>
 * 
 * Fields/parameters whose values <i>can</i> be changed after save:
 * <ul>
 * <li>Files and folders to be encrypted
 * <li>Encrypted stored in
 * <li>Decrypted stored in
 * <li>Zip encrypted stored in
 * </ul>
 */
@SuppressWarnings("serial")
public class PropSaveAdhocPnl extends JPanel implements ActionListener {
	/**
	 * Holds the configuration name; its text is read both by the filter's Save toggle and by the
	 * save handler, which trims it before use.
	 */
	private final JTextField cnfgNameTf = new JTextField("");
	private final IconLbl chooseFfIconLbl, encIconLbl, decIconLbl, zipIconLbl;
	/**
	 * Kept as fields so that paintComponent can take their bounds as the gradient's start and end
	 * points.
	 */
	private final JPanel imMutPnl;
	private final JPanel mutPnl;
	// The question mark button shows why the root folder and secret key
	// can't change
	private final JButton qMarkBtn = new JButton(ImageIconMaker.makeImageIcon("qMarkSpy.png"));
	private final JButton saveBtn = new JButton("<html>Save New Configuration");
	private final JButton cancelBtn = new JButton("<html>Cancel");
	/**
	 * Owning dialog: Save and Cancel hide it, and it is the parent and position anchor of the
	 * question-mark popup.
	 */
	private final JDialog _psDlg;
	/**
	 * Becomes true only after PropSaver reports success; it stays false after Cancel, a duplicate
	 * name or a failed write.
	 */
	private Boolean cnfgSaved = false;

	PropSaveAdhocPnl(JDialog dlg) {
		_psDlg = dlg;
		cnfgNameTf.setMargin(new Insets(0, 3, 0, 0));
		cnfgNameTf.setFont(Fonts.F_ARIAL_16);

		// limit the config name field to 30 characters
		AbstractDocument ad = (AbstractDocument) cnfgNameTf.getDocument();
		// Every edit now passes through CnfgNameFilter, which holds the only call that can
		// re-enable saveBtn after it is disabled below.
		ad.setDocumentFilter(new CnfgNameFilter());

		RichLbl mutLbl = new RichLbl("Chanegable After Save", Fonts.F_ARIAL_20,
				Font.PLAIN);
		mutLbl.setLeftShadow(1, 1, Color.black);
		mutLbl.setForeground(Color.white);
		mutLbl.setHorizontalAlignment(SwingConstants.LEADING);

		// Label shown beside the files & folders chooser button
		JLabel ffLbl = new JLabel("files & folders to be Encrypted from ",
				ImageIconMaker.makeImageIcon("yellowFolderWhitePages.png", 41, 37),
				SwingConstants.CENTER);
		ffLbl.setHorizontalTextPosition(SwingConstants.LEADING);
		ffLbl.setHorizontalAlignment(SwingConstants.LEFT);
		chooseFfIconLbl = new IconLbl("rootFolderWhiteSubfoldersShadowed.png",
				"<html><b>Select</b><br/> or <b>change</b>", ffLbl, 49, 44);

		// Changeable config info: encrypted, decrypted & zipped archive
		// stored in
		PropsZC props = PropsZC.getProps();
		// Each row takes the matching output directory from the current properties as they stand
		// when the panel is built.
		encIconLbl = new IconLbl("encryptedBlackFolder.png",
				"<html><b>Encrypted</b><br/>Stored In", props.getEncOutputDir());
		decIconLbl = new IconLbl("decFolder.png",
				"<html><b>Decrypted</b><br/>Stored In", props.getDecOutputDir());
		zipIconLbl = new IconLbl("zipTheCrypt.png",
				"<html><b>Zip Encrypted</b><br/>Stored In",
				props.getZipOutputDir());

		// Both buttons report to this panel's actionPerformed, which tells them apart by the event
		// source.
		for (JButton btn : new JButton[] { saveBtn, cancelBtn }) {
			btn.addActionListener(this);
			btn.setMargin(new Insets(6, 0, 6, 0));
		}
		saveBtn.setEnabled(false); // Until cnfg name length is at least 4

		JPanel pnl = new JPanel();

		BoxLayout bl = new BoxLayout(pnl, BoxLayout.Y_AXIS);
		pnl.setLayout(bl);

		// The order of the add calls below is the top-to-bottom display order; the assignments
		// inside add store the two blocks for paintComponent.
		pnl.add(Boxes.cra(5, 8));
		pnl.add(makeTitleBox());

		pnl.add(Boxes.cra(5, 20));
		pnl.add(imMutPnl = makeImmutCnfgFieldsBox());

		pnl.add(Boxes.cra(5, 30));
		pnl.add(makeBtnBox());

		pnl.add(Boxes.cra(5, 50));
		pnl.add(mutLbl);

		pnl.add(Boxes.cra(5, 24));
		pnl.add(mutPnl = makeMutCnfgFieldsPnl());

		Dimension d;

		// ---- left-align the components within pnl
		for (Component c : pnl.getComponents()) {
			((JComponent) c).setAlignmentX(.1f);
		}
		// Transparent, like the viewport and scroll pane below, so the gradient painted by this
		// outer panel shows through.
		pnl.setOpaque(false);
		pnl.setBorder(new CompoundBorder(new EtchedBorder(EtchedBorder.LOWERED),
				new EmptyBorder(15, 40, 25, 40)));

		// Left-align top pnel's internal components but *not* to the right
		// side of the top pnel
		for (Component c : pnl.getComponents()) {
			((JComponent) c).setAlignmentX(.1f);
		}

		JScrollPane scrlPane = new JScrollPane(pnl,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// The viewport gets the content's preferred width plus 25 pixels of slack and a fixed
		// height of 866; taller content scrolls vertically.
		d = pnl.getPreferredSize();
		scrlPane.getViewport().setPreferredSize(
				new Dimension(d.width + 25, 866));
		scrlPane.getViewport().setOpaque(false);
		scrlPane.setOpaque(false);
		this.add(scrlPane);
	}

	/**
	 * Paints the gradient background
	 */
	@Override
	public void paintComponent(final Graphics g) {
		super.paintComponent(g);
		// Paint background for the top & bottom panels
		Rectangle imRect = imMutPnl.getBounds();
		Rectangle mRect = mutPnl.getBounds();
		// Peach at the top of the immutable block, fading to gray 8 pixels below the top of the
		// mutable block; a non-cyclic GradientPaint paints solid peach above the first point and
		// solid gray below the second.
		GradientPaint gp = new GradientPaint(0f, imRect.y * 1.0f,
				PropDisplayer.PEACH_COLOR, 0f, mRect.y + 8, Color.gray);

		Graphics2D g2 = (Graphics2D) g;
		g2.setPaint(gp);
		g2.fillRect(0, 0, getWidth(), getHeight());
	}

	private static Box makeTitleBox() {
		RichLbl t1 = new RichLbl("Save Choices", Fonts.F_ARIAL_28, SwingConstants.LEFT);
		t1.setLeftShadow(1, 1, PropDisplayer.PEACH_COLOR);
		t1.setRightShadow(1, 1, PropDisplayer.PEACH_COLOR);
		t1.setHorizontalAlignment(SwingConstants.LEFT);

		// The glue after the label pushes it to the left edge of the row.
		Box b = Box.createHorizontalBox();
		b.add(t1);
		b.add(Box.createHorizontalGlue());
		return b;
	}

	/**
	 * Fields/parameters whose values can <i>not</i> be changed after save:
	 * root directory and secret key alias. The questionMarkBtn, when clicked,
	 * shows why.
	 * 
	 * @return JPanel containing the immutable configuration parameters for the
	 *         current configuration and the user-entered field for the name of
	 *         the configuration when saving.
	 */
	private JPanel makeImmutCnfgFieldsBox() {
		PropsZC prop = PropsZC.getProps();
		// Puts a space after each slash; dropping the last character then removes the space added
		// after a trailing slash, e.g. "/data/src/" becomes "/ data/ src/ " and then "/ data/
		// src/".
		String rootPath = prop.getDirInputRoot().replaceAll("/", "/ ");
		rootPath = rootPath.substring(0, rootPath.length() - 1);

		JLabel rootDirLbl = new JLabel("Root Folder", ImageIconMaker.makeImageIcon(
				"yellowFolderWhitePages.png", 45, 41), SwingConstants.RIGHT);
		JLabel rootPathValue = new JLabel(rootPath);
		JLabel skAliasLbl = new JLabel("Secret Key Alias", ImageIconMaker.makeImageIcon(
				"AES-key-shadow.png", 45, 35), SwingConstants.RIGHT);
		JLabel skAliasValue = new JLabel(prop.getSecKeyAlias());
		JLabel cnfgNameLenLbl = new JLabel("    At least 4 characters");

		rootDirLbl.setHorizontalTextPosition(SwingConstants.RIGHT);
		rootDirLbl.setIconTextGap(10);
		rootDirLbl.setHorizontalAlignment(SwingConstants.LEFT);

		skAliasLbl.setHorizontalTextPosition(SwingConstants.RIGHT);
		skAliasLbl.setIconTextGap(10);
		skAliasLbl.setHorizontalAlignment(SwingConstants.LEFT);

		JLabel tfLbl1 = new JLabel("Name This Configuration");
		tfLbl1.setFont(Fonts.F_ARIAL_14B);
		// tfLbl1 is pinned to this width through its minimum, preferred and maximum sizes, and
		// linkSize below gives the other two labels the same width.
		int LEN = 225; // make the labels the same size

		JPanel glPnl = new JPanel();
		GroupLayout gl = new GroupLayout(glPnl);
		glPnl.setLayout(gl);

		SequentialGroup hg = gl.createSequentialGroup();
		hg.addGap(15);
		hg.addGroup(gl
				.createParallelGroup()
				.addComponent(rootDirLbl)
				.addComponent(skAliasLbl)
				.addComponent(tfLbl1, LEN, LEN, LEN));

		// In the value column the root path may stretch from 100 to 1700 pixels around a preferred
		// 250, while the name field is fixed at 250 wide.
		hg.addGroup(gl.createParallelGroup()
				.addComponent(rootPathValue, 100, 250, 1700)
				.addComponent(skAliasValue)
				.addComponent(cnfgNameTf, 250, 250, 250)
				.addComponent(cnfgNameLenLbl));

		gl.setHorizontalGroup(hg);
		gl.linkSize(SwingConstants.HORIZONTAL, new Component[] { rootDirLbl,
				skAliasLbl, tfLbl1 });

		SequentialGroup vg = gl.createSequentialGroup();
		// Each row centers its label and value vertically, with 20-pixel gaps between rows.
		vg.addGroup(gl.createParallelGroup(GroupLayout.Alignment.CENTER)
				.addComponent(rootDirLbl).addComponent(rootPathValue));

		vg.addGap(20);
		vg.addGroup(gl.createParallelGroup(GroupLayout.Alignment.CENTER)
				.addComponent(skAliasLbl).addComponent(skAliasValue));

		vg.addGap(20);
		// The last row top-aligns the label with a sub-column holding the 35-pixel-high name
		// field, a 3-pixel gap and the minimum-length hint.
		vg.addGroup(gl
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(gl.createSequentialGroup().addComponent(true, tfLbl1))
				.addGroup(
						gl.createSequentialGroup()
								.addComponent(cnfgNameTf, 35, 35, 35)
								.addGap(3).addComponent(cnfgNameLenLbl))
		);

		gl.setVerticalGroup(vg);

		// The same light color is set on the outer panel below, so the title row and the grid read
		// as one block.
		glPnl.setBackground(new Color(0xFC, 0xF4, 0xD7));

		JLabel title = new JLabel(
				"<html>Values <b>Not</b> Chanegable <b>After</b> Save");
		title.setFont(Fonts.F_ARIAL_20);
		qMarkBtn.setIcon(ImageIconMaker.makeImageIcon("qMarkSpy.png", 35, 38));
		qMarkBtn.setBorder(Borders.EMPTY);
		qMarkBtn.setContentAreaFilled(false);
		// Clicks go to actionPerformed, which opens the explanatory image dialog.
		qMarkBtn.addActionListener(this);

		Box box = Box.createHorizontalBox(); // title and ques mark
		box.add(title);
		box.add(Box.createHorizontalGlue());
		box.add(qMarkBtn);
		box.add(Boxes.cra(15, 5));

		// Collect the title and Group layout components
		JPanel pnl = new JPanel();
		BoxLayout bl = new BoxLayout(pnl, BoxLayout.Y_AXIS);
		pnl.setLayout(bl);
		pnl.add(box);
		pnl.add(Boxes.cra(5, 16));
		pnl.add(glPnl);
		for (Component c : pnl.getComponents()) {
			((JComponent) c).setAlignmentX(.1f);
		}

		// Nested compound borders: a 1-pixel gray line with padding, then more padding inside, for
		// a total of 35 top, 18 left, 20 bottom and 40 right.
		Border outBord = new CompoundBorder(new LineBorder(Color.gray, 1),
				new EmptyBorder(20, 15, 10, 30));
		pnl.setBorder(new CompoundBorder(outBord, new EmptyBorder(15, 3, 10, 10)));

		pnl.setBackground(new Color(0xFC, 0xF4, 0xD7));

		return pnl;
	}

	/**
	 * Lays out the four output-location rows as a grid: the IconLbl buttons in one column and, 12
	 * pixels to the right, each row's getL and getL2 side by side.
	 */
	private JPanel makeMutCnfgFieldsPnl() {
		final int VERT_GAP = 30;
		JPanel pnl = new JPanel();
		GroupLayout gl = new GroupLayout(pnl);
		pnl.setLayout(gl);

		SequentialGroup hg = gl.createSequentialGroup();
		hg.addGroup(gl.createParallelGroup()
				.addComponent(chooseFfIconLbl.getBtn())
				.addComponent(encIconLbl.getBtn())
				.addComponent(decIconLbl.getBtn())
				.addComponent(zipIconLbl.getBtn()));
		hg.addGap(12);
		hg.addGroup(gl
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						gl.createSequentialGroup()
								.addComponent(chooseFfIconLbl.getL())
								.addComponent(chooseFfIconLbl.getL2()))
				.addGroup(
						gl.createSequentialGroup()
								.addComponent(encIconLbl.getL(), 90, 100, 100)
								.addComponent(encIconLbl.getL2()))
				.addGroup(
						gl.createSequentialGroup()
								.addComponent(decIconLbl.getL())
								.addComponent(decIconLbl.getL2()))
				.addGroup(
						gl.createSequentialGroup()
								.addComponent(zipIconLbl.getL())
								.addComponent(zipIconLbl.getL2())));
		// With linked widths, each row's getL2 starts at the same x whatever the individual
		// preferred widths of the getL components.
		gl.linkSize(SwingConstants.HORIZONTAL, new Component[] {
				chooseFfIconLbl.getL(), encIconLbl.getL(), decIconLbl.getL(),
				zipIconLbl.getL() });
		gl.setHorizontalGroup(hg);

		// Rows are centered vertically, with gaps of 30, 38 and 38 pixels and 30 more after the
		// last row.
		SequentialGroup vg = gl.createSequentialGroup();
		vg.addGroup(gl.createParallelGroup(GroupLayout.Alignment.CENTER)
				.addComponent(chooseFfIconLbl.getBtn())
				.addComponent(chooseFfIconLbl.getL())
				.addComponent(chooseFfIconLbl.getL2()));

		vg.addGap(VERT_GAP);
		vg.addGroup(gl.createParallelGroup(GroupLayout.Alignment.CENTER)
				.addComponent(encIconLbl.getBtn())
				.addComponent(encIconLbl.getL())
				.addComponent(encIconLbl.getL2()));

		vg.addGap(VERT_GAP + 8);
		vg.addGroup(gl.createParallelGroup(GroupLayout.Alignment.CENTER)
				.addComponent(decIconLbl.getBtn())
				.addComponent(decIconLbl.getL())
				.addComponent(decIconLbl.getL2()));

		vg.addGap(VERT_GAP + 8);
		vg.addGroup(gl.createParallelGroup(GroupLayout.Alignment.CENTER)
				.addComponent(zipIconLbl.getBtn())
				.addComponent(zipIconLbl.getL())
				.addComponent(zipIconLbl.getL2()));

		vg.addGap(VERT_GAP);

		gl.setVerticalGroup(vg);

		pnl.setBackground(Color.gray);
		return pnl;
	}

	private Box makeBtnBox() {
		// Save and Cancel sit side by side, 20 pixels apart, inside a lowered bevel with 8-pixel
		// vertical and 15-pixel horizontal padding.
		Box box = Box.createHorizontalBox();
		box.add(saveBtn);
		box.add(Boxes.cra(20, 5));
		box.add(cancelBtn);

		box.setBorder(new CompoundBorder(
				new BevelBorder(BevelBorder.LOWERED), new EmptyBorder(8, 15, 8,
						15)));
		return box;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object btn = e.getSource();
		if (saveBtn == btn) {
			// The trimmed text is what gets checked and saved, so surrounding spaces never become
			// part of the name.
			String cnfgName = cnfgNameTf.getText().trim();
			// A name already in use shows an error and returns with the dialog still open, so the
			// user can edit the name and try again.
			if (PropComboBoxModel.getPropDefCbModel()
					.isPropNameAlreadyUsed(cnfgName)) {
				Msg.error("Configuration name: '" + cnfgName
						+ "' is already used." + Consts.NL + Consts.NL + "Conf *not* saved."
						+ " Pick another name." , "Can't Save New Configuration");
				return;
			}
			PropsZC pr = PropsZC.getProps();
			String encDir = pr.getEncOutputDir();
			String decDir = pr.getDecOutputDir();
			String zipDir = pr.getZipOutputDir();
			String archiveDir = pr.getDirArchive();
			// Numbering continues from the highest number in use; for example, a last number of 3
			// gives "config-4.prop".
			int propNumber = PropComboBoxModel.getPropDefCbModel()
					.lastPropNumberUsed() + 1;
			String fileName = "config-" + propNumber + ".prop";
			// The root folder, key alias, method, included folders, extensions and output
			// directories are copied from the current properties; only the name, the zip name
			// (configuration name plus ".zip") and the KEEP archive policy are set here.
			boolean saveOk = PropSaver.savePropFile(true, fileName, cnfgName,
					pr.getSecKeyAlias(), pr.getMethod(), pr.getDirInputRoot(),
					pr.getDirsIncluded(), pr.getExtensionsIncluded(), encDir,
					decDir, zipDir, cnfgName + ".zip",
					Archiver.Policy.KEEP.toString(), archiveDir);
			// Only a successful write marks the save, reloads PropsZC from the new file and hides
			// the dialog; on failure the dialog stays open.
			if (saveOk) {
				cnfgSaved = true;
				PropsZC.reSetProps(fileName);
				_psDlg.setVisible(false);
			}
			return;
		} else if (qMarkBtn == btn) {

			String rootPath = PropsZC.getProps().getDirInputRoot()
					.replaceAll("/", "/ ");
			rootPath = rootPath.substring(0, rootPath.length() - 2);
			
			// The resource URL from Im.class becomes the img src, so the image is loaded from the
			// classpath and shown at 728 by 376.
			JEditorPane ep = new JEditorPane("text/html", "<p style='margin:0pt;'><img src='" + Im.class.getResource("/resources/propEnc/rootSkConstant.png") + "' width='728' height='376' ></p>");
			ep.setBorder(new EmptyBorder(0, 0, 0, 0));

			JDialog dlg = new JDialog(_psDlg, "Root Folder & Secret Key Can't Change Because", true);
			dlg.setContentPane(ep);
			dlg.pack();
			// Places the popup 15 pixels left of the owning dialog and level with the name field;
			// getLocationOnScreen requires both components to be showing.
			Point pt = new Point(_psDlg.getLocationOnScreen().x - 15,
					cnfgNameTf.getLocationOnScreen().y);
			dlg.setLocation(pt);
			// The popup is modal, so this call returns only after the user closes it.
			dlg.setVisible(true);
		} else if (cancelBtn == btn) {
			_psDlg.setVisible(false);
			return;
		}
	}

	/**
	 * Reports whether the last Save succeeded; it is false after Cancel or before any save.
	 */
	public boolean getCnfgSaved() {
		return cnfgSaved;
	}

	/**
	 * Limit config name length to CnfgName_MaxLen characters
	 */
	class CnfgNameFilter extends DocumentFilter {
		/**
		 * Edits are allowed only while the document holds fewer than 30 characters; the check runs
		 * before the edit, so the incoming text is not counted.
		 */
		private static final int CnfgName_MaxLen = 30;

		@Override
		public void insertString(final FilterBypass fb, final int offset,
				final String string, final AttributeSet attr)
				throws BadLocationException {
			if (lenOK(fb)) {
				super.insertString(fb, offset, string, attr);
			}
			// The Save state is recomputed after every attempt, whether or not the insert was
			// allowed.
			setSaveByNameLength();
		}

		@Override
		public void replace(final FilterBypass fb, final int offset,
				final int length, final String text, final AttributeSet attrs)
				throws BadLocationException {
			// A replace is checked the same way, so once the name reaches 30 characters even
			// replacing selected text is blocked.
			if (lenOK(fb)) {
				super.replace(fb, offset, length, text, attrs);
			}
			setSaveByNameLength();
		}

		@Override
		public void remove(final FilterBypass fb, final int offset, final int length)
				throws BadLocationException {
			// Removals are never blocked; only the Save state is refreshed.
			super.remove(fb, offset, length);
			setSaveByNameLength();
		}

		/** Save is on only while the name has at least 4 characters. */
		private void setSaveByNameLength() {
			// Reads the field text after the edit has been applied; for example, "abc" disables
			// Save and "abcd" enables it.
			saveBtn.setEnabled(cnfgNameTf.getText().length() > 3);
		}

		/**
		 * Returns true to let the edit through; at 30 or more characters it shows the limit
		 * message, attempts a removal, and reports through Msg.info if that removal throws.
		 */
		private boolean lenOK(final FilterBypass fb) {
			int docLen = fb.getDocument().getLength();
			if (docLen < CnfgName_MaxLen) {
				return true;
			} else {
				try {
					msgMaxCnfgName(fb, docLen);
				} catch (BadLocationException e) {
					Msg.info(Consts.NL
							+ "Unexpected text error trying to remove extra config name characters.<br/><br/>"
							+ "Dunno what to say; I guess 'sorry' is a start. Check if you have many blank spaces ", 
							"Unexpected Text Error");
				}
			}
			return false;
		}

		private void msgMaxCnfgName(FilterBypass fb, int documentLength)
				throws BadLocationException {
			// info msg user can have these many characters at most
			Msg.info("Configuration name is limited to " + CnfgName_MaxLen
					+ " characters", "Configuration Name Limit");
			// remove the characters past the max length
			super.remove(fb, CnfgName_MaxLen - 2, documentLength
					- CnfgName_MaxLen - 1);
		}
	}
}
