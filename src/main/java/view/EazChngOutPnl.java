package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.PlainDocument;

import model.crypt.FileOrFolderTrnsfrHand;

import utils.Archiver;
import utils.props.PropSaver;
import utils.props.PropsZC;

import view.props.PropDecDisplayer;
import view.props.PropDisplayer;
import view.userMsg.Msg;

/**
 * All change output folder panels (encrypt, archive, zip and decrypt).<br/>
 * 
 * A panel with a text field where a file(s) or folder(s) can be dragged and
 * dropped to edit the output location.
 */
@SuppressWarnings("serial")
public class EazChngOutPnl extends JPanel implements ActionListener {

	/** For checking encrypted, archive, zip */
	private final String EorAorZ;

	private final EazFileScrollPnl _eazScrollPnl;
	private final JLabel scrlPaneNewLbl = new JLabel();
	private final JTextField txtFld;

	private final JButton selFileBtn = new JButton("Select Other");

	private final JButton saveBtn = new JButton("<html><p style='margin:4pt'>Save New Output Folder");
	private final JButton cancelBtn = new JButton("<html><p style='margin:4pt'>Cancel");

	private final Box dDropLbl_ScrlBox;
	private Box chngPolBtnBox;
	private JTextField zipNameTf;
	private JButton zipDateBtn;

	/**
	 * Handles the 'Select Other', 'Add Current Date', 'Save' and 'Cancel'
	 * buttons. Saving stores the new folder in the properties and updates the
	 * {@link #_eazScrollPnl} label (or the decrypt panel).
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Every listener registered on this panel is a button, so the source can always be cast to
		// AbstractButton.
		AbstractButton btn = (AbstractButton) e.getSource();

		// if select other folder
		if (selFileBtn == btn) {
			PropsZC props = PropsZC.getProps();
			StringBuilder fileChooserReturn = new StringBuilder();
			CdecFileChooser.Choices choice = CdecFileChooser.Choices.EncDir;
			File newFile = new File(props.getEncOutputDir());
			// Only the first letter of the type is checked here, while saving compares the whole
			// "enc", "arc", "zip" or "dec" string; any other type keeps the encrypt folder and
			// chooser.
			if (EorAorZ.startsWith("a")) {
				choice = CdecFileChooser.Choices.ArchiveDir;
				newFile = new File(props.getDirArchive());
			} else if (EorAorZ.startsWith("z")) {
				choice = CdecFileChooser.Choices.ZipOutputDir;
				newFile = new File(props.getZipOutputDir());
			} else if (EorAorZ.startsWith("d")) {
				choice = CdecFileChooser.Choices.DecDir;
				newFile = new File(props.getDecOutputDir());
			}
			// show folder chooser
			CdecFileChooser d = new CdecFileChooser(newFile, choice, ViewControl.jframe, fileChooserReturn);
			d.setLocation(getLocationOnScreen());
			d.setVisible(true);

			// update GUI
			String newOutDir = fileChooserReturn.toString();
			// Results shorter than 3 characters, or the literal "Cancel", leave the text field
			// unchanged.
			if (newOutDir != null && newOutDir.length() >= 3 && !newOutDir.equals("Cancel"))
				txtFld.setText(newOutDir);
			return;
		}

		// if add date
		if (zipDateBtn == btn) {
			zipNameTf.setText(appendDate());
			return;
		}

		// if Save New Output Folder
		else if (saveBtn == btn) {
			// The displayed path has "/ " breaks added for wrapping; this removes them, together
			// with one whitespace character before each slash, so "C:/ a /  b" becomes "C:/a/b".
			String dir = txtFld.getText().trim().replaceAll("\\s?/ ", "/");

			// user pressed without selecting any
			if (dir.length() < 4) {
				Msg.info("<br/>Nothing to change<br/>", "Can't Change", ViewControl.jframe, new Point(50, 100));
				return;
			}

			// save the new path depending on the panel type
			if (EorAorZ.equals("enc")) {
				PropSaver.changedOutput(dir, null, null, null);
				// Labels get "/ " back so the path can break across lines; the stored property
				// keeps plain slashes.
				_eazScrollPnl.setNew_EncLbl_idEncCndtt(dir.replaceAll("/", "/ "));
				_eazScrollPnl.getEncCnfrmDlg().showArchivePolicy();
			} else if (EorAorZ.equals("arc")) {
				PropSaver.newArchiver(Archiver.Policy.KEEP, dir);
				_eazScrollPnl.setArchiveFolderLbl(dir.replaceAll("/", "/ "));
			} else if (EorAorZ.equals("zip")) {
				String zn = zipNameTf.getText().trim();
				// The zip name is saved even when it is empty; only the folder is checked for
				// length.
				PropSaver.changedOutput(null, null, dir, zn);
				// The trailing slash is added after saving, so only the label sees it; it keeps
				// the folder and the name apart in the label.
				if (!dir.endsWith("/"))
					dir += "/";
				_eazScrollPnl.setZipFolderLbl((dir.replaceAll("/", "/ ")) + zn);
			} else if (EorAorZ.equals("dec")) {
				// In the decrypt panel there is no scroll panel; the enclosing PropDecDisplayer
				// saves the folder instead, so this panel must sit inside one.
				PropDecDisplayer pd = (PropDecDisplayer) SwingUtilities
						.getAncestorOfClass(PropDecDisplayer.class, this);
				pd.saveAndSetSavedCnfgDecDirTf(dir);
			}

			// get rid of change panel until needed again
			this.setVisible(false);
		}

		// if cancel button
		else if (cancelBtn == btn)
			this.setVisible(false);
	}

	/**
	 * Shows this panel, packs the enclosing {@link EazdDlg} and starts the
	 * paint-over animation on the glass pane.
	 */
	public void setVisibleMine() {
		// For the archive panel the policy buttons are shown first and then hidden again under the
		// DELETE policy, so an earlier hide never carries over.
		this.setVisible(true);
		dDropLbl_ScrlBox.setVisible(true);
		// If user chose delete policy, then don't show change policy buttons
		if (EorAorZ.equals("arc")) {
			chngPolBtnBox.setVisible(true);
			if (Archiver.Policy.DELETE == PropsZC.getProps().getArc_DelPolicy())
				chngPolBtnBox.setVisible(false);
			// The archive field is reset to the encrypt output folder each time the panel opens,
			// dropping any unsaved text.
			txtFld.setText(PropsZC.getProps().getEncOutputDir().replaceAll("/", "/ "));
		}

		// make dialog fit
		Container container = SwingUtilities.getAncestorOfClass(EazdDlg.class, this);
		((JDialog) container).pack();

		// animate after the dialog has been packed
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				// The overlay is placed at the parent's location plus this panel's bounds, so it
				// covers only this panel within the root pane.
				JPanel pnl = new PaintOverPanel(getParent().getLocation());
				getRootPane().setGlassPane(pnl);
				pnl.setVisible(true);
			}
		});
	}

	/**
	 * Change panel for encrypt ("enc"), archive ("arc") or zip ("zip") output,
	 * attached to an {@link EazFileScrollPnl}.
	 */
	EazChngOutPnl(String _EorAorZ, String output_ForF_Path, EazFileScrollPnl eazScrlPnl) {
		this.EorAorZ = _EorAorZ;
		_eazScrollPnl = eazScrlPnl;

		// prepare text field
		txtFld = new JTextField(output_ForF_Path.length());

		// drag and drop document for the text field
		view.props.Utils.DragDropDocument doc = new view.props.Utils.DragDropDocument(txtFld);
		txtFld.setDocument(doc);

		// This must come before the archive and zip boxes are built, since those methods replace
		// the label and field text that this method sets.
		dDropLbl_ScrlBox = makeDragDropLbl_ScrlBox();

		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		// This is for Archive
		if (EorAorZ.equals("arc")) {
			// The policy box is only created for "arc"; other code touching chngPolBtnBox runs
			// only for "arc", since it is null elsewhere.
			this.add(chngPolBtnBox = makeArcChngBox());
			this.add(Boxes.cra(5, 8));
		} else if (EorAorZ.equals("zip"))
			this.add(makeZipChng());

		this.add(dDropLbl_ScrlBox);
		this.add(Boxes.cra(5, 20));
		this.add(makeBtnBox());

		this.add(Boxes.cra(5, 10));
		this.setBackground(new Color(242, 242, 242));

		this.setBorder(new CompoundBorder(new LineBorder(Color.gray, 1), // outside border
				new EmptyBorder(13, 12, 5, 12))); //inside border

		// left justify all components
		for (Component c : getComponents()) {
			JComponent ab=(JComponent)c;
			ab.setAlignmentX(0);
		}
		setVisible(false);
	}

	/**
	 * Decrypt Panel Change Folder ctor. No {@link EazFileScrollPnl}.
	 */
	public EazChngOutPnl() {
		EorAorZ = "dec";
		_eazScrollPnl = null;
		txtFld = new JTextField();

		// drag and drop document for the text field
		view.props.Utils.DragDropDocument doc = new view.props.Utils.DragDropDocument(txtFld);
		txtFld.setDocument(doc);

		dDropLbl_ScrlBox = makeDragDropLbl_ScrlBox();
		// Set after makeDragDropLbl_ScrlBox, which writes the encrypt label text; in the other
		// order this text would be overwritten.
		scrlPaneNewLbl.setText("<html><b>Change&ensp;</b>Decrypted Output Folder<b>&ensp;to");
		saveBtn.setText("<html><p style='margin:4pt'>Save New Decrypted Folder");
		Box box = Box.createVerticalBox();
		box.add(dDropLbl_ScrlBox);
		box.add(Boxes.cra(5, 20));
		box.add(makeBtnBox());
		box.add(Boxes.cra(5, 10));

		// Draw background color
		box.setOpaque(true);
		box.setBackground(PropDisplayer.PEACH_COLOR);
		box.setBorder(new LineBorder(PropDisplayer.PEACH_COLOR, 5));

		this.add(box);

		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		// A fully transparent background with setOpaque(false) lets the parent show through the 50
		// pixel side margins.
		this.setBackground(new Color(0, 0, 0, 0));
		this.setOpaque(false);

		this.setBorder(new CompoundBorder(new EmptyBorder(0, 50, 0, 50), // outside border
				new LineBorder(Color.gray, 1))); //inside border

		// left justify all components
		for (Component c : getComponents()) {
			JComponent ab=(JComponent)c;
			ab.setAlignmentX(0);
		}
		setVisible(false);
	}

	private Box makeDragDropLbl_ScrlBox() {
		selFileBtn.addActionListener(this);
		selFileBtn.setFont(Fonts.F_ARIAL_12);
		selFileBtn.setVerticalAlignment(SwingConstants.BOTTOM);

		// Drag & Drop label
		scrlPaneNewLbl.setText("<html><b>Change&ensp;</b>Encrypt Saved in<b>&ensp;to");
		scrlPaneNewLbl.setFont(Fonts.F_ARIAL_12);
		JLabel ddOr = new JLabel("Drag & Drop  -or-");
		ddOr.setFont(Fonts.F_ARIAL_12);
		Box ddLblBox = Box.createHorizontalBox();
		ddLblBox.add(scrlPaneNewLbl);
		ddLblBox.add(new JLabel(". . . "));
		ddLblBox.add(ddOr);
		ddLblBox.add(Boxes.cra(5, 5));
		ddLblBox.add(selFileBtn);
		ddLblBox.add(Boxes.cra(15, 5));
		ddLblBox.add(Box.createHorizontalGlue());
		// align all to bottom
		for (Component c : ddLblBox.getComponents()) {
			((JComponent) c).setAlignmentY(1);
		}

		Box box = Box.createVerticalBox();
		box.add(ddLblBox);
		box.add(Boxes.cra(5, 12));
		box.add(makeDragDropScrl());
		return box;
	}

	/**
	 * Make scrolling drag and drop text field.
	 */
	private JScrollPane makeDragDropScrl() {
		// Files and folders are dropped through the transfer handler; the field is read-only, so
		// typing cannot change the path.
		txtFld.setTransferHandler(new FileOrFolderTrnsfrHand(txtFld, false));
		txtFld.setEditable(false);
		txtFld.setFont(Fonts.F_ARIAL_16);

		JScrollPane pane = new JScrollPane(txtFld, ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		pane.setMinimumSize(new Dimension(200, 40));
		pane.setMaximumSize(new Dimension(1000, 40));
		// Asks look-and-feels that honour the sizeVariant property (such as Nimbus) for a small
		// scroll bar; updateComponentTreeUI is needed for it to take effect.
		pane.getHorizontalScrollBar().putClientProperty("JComponent.sizeVariant", "small");
		SwingUtilities.updateComponentTreeUI(pane);

		// white padding at the left edge of the scroll pane
		txtFld.setBorder(new LineBorder(Color.white, 2));
		// The 5 pixel white matte on the left keeps the text off the grey outer border.
		pane.setViewportBorder(new MatteBorder(0, 5, 0, 0, Color.white));

		pane.setBorder(new LineBorder(Color.gray, 1));
		return pane;
	}

	private Box makeBtnBox() {
		for (JButton btn : new JButton[] { saveBtn, cancelBtn }) {
			btn.addActionListener(this);
			btn.setForeground(Color.white);
			btn.setBackground(Color.black);
		}
		saveBtn.setFont(Fonts.F_ARIAL_14);
		Box box = Box.createHorizontalBox();
		box.add(Boxes.cra(25, 5));
		box.add(saveBtn);
		box.add(Boxes.cra(10, 5));
		box.add(cancelBtn);
		box.setBorder(new EmptyBorder(5, 15, 8, 15));
		return box;
	}

	/**
	 * Document listener for {@link EazChngOutPnl#txtFld}: on the first insert
	 * the {@link EazChngOutPnl#scrlPaneNewLbl} label stays visible, on later
	 * inserts it is hidden.
	 */
	private class LocD implements DocumentListener {

		/**
		 * The initial text is set before this listener is added, so the first insert it sees is
		 * the first change after that.
		 */
		boolean show = true;

		@Override
		public void insertUpdate(DocumentEvent e) {
			scrlPaneNewLbl.setVisible(show);
			show = false;
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
		}

		@Override
		public void changedUpdate(DocumentEvent e) {
		}
	}

	private Box makeArcChngBox() {
		scrlPaneNewLbl.setText("<html>Path below <b>keeps old</b> encrypted with new encrypted &ensp;&ndash;or&ndash;");

		txtFld.setText(PropsZC.getProps().getEncOutputDir());
		saveBtn.setText("<html><p style='margin:4pt' >Save New Archive Folder");
		// The listener is added later on the event thread, so setting the initial text above does
		// not fire it.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// add listener after the initial text has been set
				((PlainDocument) txtFld.getDocument()).addDocumentListener(new LocD());
			}
		});
		Box box = Box.createHorizontalBox();
		JLabel lbl1 = new JLabel("Change location of");
		JLabel lbl2 = new JLabel("Old encrypted files");
		lbl1.setFont(Fonts.F_ARIAL_18B);
		lbl2.setFont(Fonts.F_ARIAL_16);

		box.add(lbl1);
		box.add(Boxes.cra(12, 5));
		box.add(lbl2);
		box.add(Box.createHorizontalGlue());

		// align all to bottom
		for (Component ab : box.getComponents()) {
			((JComponent) ab).setAlignmentY(1);
		}

		return box;
	}

	private Box makeZipChng() {
		scrlPaneNewLbl.setText("<html><b>Choose</b>&ensp;New Location");
		scrlPaneNewLbl.setFont(Fonts.F_ARIAL_16);
		saveBtn.setText("<html><p style='margin:4pt'>Save New Zip File Name & Folder");

		// Backslashes become slashes first, so Windows paths get the same "/ " line breaks as
		// other paths.
		txtFld.setText((PropsZC.getProps().getZipOutputDir().replaceAll("\\\\", "/")).replaceAll("/", "/ "));

		JLabel l1 = new JLabel("<html><b>Edit</b> File Name");
		l1.setFont(Fonts.F_ARIAL_16);

		// zip name field and date button
		zipNameTf = new JTextField(PropsZC.getProps().getZipName());
		zipNameTf.setFont(Fonts.F_ARIAL_14);
		zipNameTf.setPreferredSize(new Dimension(350, 35));
		zipNameTf.setMaximumSize(new Dimension(700, 35));

		zipDateBtn = new JButton("<html><p style='margin:4pt'>Add Current Date to Name");
		zipDateBtn.addActionListener(this);
		zipDateBtn.setPreferredSize(new Dimension(202, 35));
		zipDateBtn.setMaximumSize(new Dimension(202, 35));
		Box box = Box.createHorizontalBox();
		box.add(zipNameTf);
		box.add(Boxes.cra(20, 5));
		box.add(zipDateBtn);

		Box bx = Box.createVerticalBox();
		bx.add(l1);
		bx.add(Boxes.cra(5, 4));
		bx.add(box);

		// left justify all
		for (Component ab : bx.getComponents()) {
			((JComponent) ab).setAlignmentX(0);
		}
		bx.setBorder(new EmptyBorder(8, 0, 16, 10));

		return bx;
	}

	/** 
	 * Appends date_time (in 'yyyy.MMM.dd.HH.mm' format) to {@link #zipNameTf}; if a date is already present
	 * the user is asked whether to replace it.
	 */
	private String appendDate() {
		// Matches a name ending in "_yyyy.MMM.dd.HH.mm" and then an extension of 1 to 10
		// characters, e.g. "backup_2020.Jan.05.14.30.zip"; group 1 is the date part including the
		// leading underscore.
		Pattern dtPat = Pattern.compile(".+(_\\d{4}\\.\\w{3}\\.\\d{2}\\.\\d{2}\\.\\d{2})\\..{1,10}");
		// MMM gives the month abbreviation of the default locale; in locales where that is not
		// three word characters the pattern will not match it, and a second date gets added.
		String dateStr = "_"+new SimpleDateFormat("yyyy.MMM.dd.HH.mm").format(new Date());
		String zipName = zipNameTf.getText().trim();
		String zipNameRet = "";

		// check for an existing date
		Matcher mtch = dtPat.matcher(zipName);
		if(mtch.matches()) {
			// A reply of 1 keeps the old name as it is; any other reply swaps in the current date.
			if(1==Msg.yesNo(zipName+" already has a date ("+mtch.group(1)+") appended."
				+"<br/><br/>Replace date/time with current date/time?"
				, zipName+" Has Date")) {
				zipNameRet = zipName;
			} else {
				// replace swaps every occurrence of the old date text, not just the last.
				zipNameRet = zipName.replace(mtch.group(1), dateStr);
			}
		} else {
			// insert date before the extension, if any
			if( zipName.lastIndexOf(".") < 0 ) 
				zipNameRet = zipName + dateStr;
			else
				zipNameRet = zipName.substring(0,zipName.lastIndexOf(".")) + dateStr + zipName.substring(zipName.lastIndexOf("."));
			}
		return zipNameRet;
	}

	/**
	 * Glass pane that paints a fading overlay shrinking from the top down over
	 * this panel.
	 */
	private class PaintOverPanel extends JPanel implements ActionListener {
		final Point parentPt;
		final int w, h;
		final Point pnlPt;
		/**
		 * Fires every 20 ms; each tick repaints, and the frame count advances only inside
		 * paintComponent.
		 */
		Timer timer = new Timer(20, this);
		static final int NUM_LOOPS = 21;
		int num = 0;

		/**
		 * @param par - location of the parent of this panel
		 */
		PaintOverPanel(Point par) {
			parentPt = par;
			Rectangle pnlBounds = EazChngOutPnl.this.getBounds();
			pnlPt = new Point(pnlBounds.x, pnlBounds.y);
			w = pnlBounds.width;
			h = pnlBounds.height;

			// make transparent and paint manually only
			this.setOpaque(false);
			timer.start();
		}

		@Override
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			// Alpha drops by 10 per frame: 255, 245 ... down to 55 at frame 20; the reset only
			// catches values outside 10 to 255.
			int alpha = 255 - (num * 10);
			if (alpha < 10 || alpha > 255)
				alpha = 255;
			g.setColor(new Color(248, 220, 180, alpha));
			// Frames 0 to 20 draw a rectangle whose top moves down by h/20 each frame while its
			// height shrinks by the same step, reaching zero at frame 20.
			if (num <= 20) {
				g.fillRect(parentPt.x + pnlPt.x, parentPt.y + pnlPt.y + (num * h / 20), w, h * (20 - num) / 20); //height when shrinking
				g.setColor(Color.orange);
				g.drawRect(parentPt.x + pnlPt.x, parentPt.y + pnlPt.y + (num * h / 20), w, h * (20 - num) / 20); //height when shrinking
			}
			// Counting happens in paint, so extra repaints from elsewhere speed up the animation;
			// the timer stops once num passes 21.
			num++;
			if (num > NUM_LOOPS)
				timer.stop();
		}

		@Override
		public void actionPerformed(ActionEvent evt) {
			repaint();
		}
	}

	public static void mainXXX(String[] args) throws Exception {
		for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels())
			if ("Nimbus".equals(info.getName())) {
				UIManager.setLookAndFeel(info.getClassName());
				break;
			}

		JDialog frame = new JDialog();
		// This starts with a null EazFileScrollPnl, so saving from here would hit null in the
		// archive branch.
		frame.add(new EazChngOutPnl("arc", "C:/somedir/somewhere/here's a long end|", null));
		frame.pack();
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		frame.setLocation(1250, 100);
		frame.setVisible(true);
	}
}
