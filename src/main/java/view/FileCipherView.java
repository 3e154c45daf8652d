/*
 * Drives a Swing panel for encrypting or decrypting one file at a time, and switches between an
 * encrypt layout and a decrypt layout. A clear file picked or dropped on the clear field starts
 * encryption through setClearEncTfs, which proposes an output path in an "Encrypted" sibling
 * folder. An encrypted file picked or dropped on the encrypted field starts decryption through
 * setDecTf, which reads the file's headers with the current key and proposes an output path in a
 * "Decrypted" sibling folder. Paths in the fields are shown with a space after each '/'
 * (resetDelim), and each reader strips those spaces before splitting a path. A secret key
 * (password text or keystore alias) must be chosen before an encrypted file is accepted, and reset
 * restores the starting layout.
 */
package view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.TransferHandler;
import javax.swing.border.LineBorder;

import key.KSDspthr;

import model.crypt.EncHeadersAndClear;
import model.crypt.FileEncDec;
import model.crypt.MsgAndFileKeys;

import resources.Consts;

import utils.CdecLogger;
import utils.MyForFAbsTrnsfrHndlr;
import utils.RichLbl;
import utils.props.DoCProp;

import view.props.PropDisplayer;
import view.userMsg.Msg;

@SuppressWarnings("serial")
public final class FileCipherView extends AbstractView
{
	@Override
	public void actionPerformed(ActionEvent evt)
	{
		// Pressing Enter in the password field with an encrypted path already present and no clear
		// file re-runs the header check with the newly typed password; the regex removes the
		// spaces that resetDelim put after each '/'.
		if(TF_PBE == evt.getSource() && TF_ENC.getText().length() > 3 &&
				TF_CLEAR.getText().length() < 1)
		{
			log.info("Source: Password based encryption key.");
			setDecTf(TF_ENC.getText().replaceAll("/\\s*", "/"));
			return;
		}
		// Events from the timer, and from any other source that is not a button, stop here.
		if (!(evt.getSource() instanceof AbstractButton))
			return;
		AbstractButton btn = (AbstractButton) evt.getSource();
		log.info(btn.getText() + "hit");
		if(FileCipherView.this.qMarkBtn == btn)
			new FileHelpListener();
		else if(FileCipherView.this.reduceBtn == btn)
			doReduceBtn();
		else if(desRbtn == btn || aesRbtn==btn || ksBtn == btn)
		{
			// After the superclass records the new DES/AES or keystore choice, an existing
			// encrypted path is checked again so the header test uses the new key.
			super.actionPerformed(evt);
			// user may have dragged and dropped an encrypted file
			// with an old TF enc name.
			String encPath = TF_ENC.getText().replaceAll("/\\s+", "/").trim();
			if(TF_CLEAR.getText().length() < 1 && encPath.length() > 4)
				setDecTf(encPath);
		}
		else if(c2eSelBtn == btn)
		{
			String resultFile = getFileChooserResult(
					CdecFileChooser.Choices.ClearFile,
					DoCProp.getProp(DoCProp.DocPropEnum.CLEAR_DIR, Consts.USER_HOME),
					getLocationOnScreen(), getWidth());
			// getFileChooserResult returns the literal "Cancel" when the user backs out, so each
			// caller compares against that text.
			if(resultFile.equals("Cancel"))
				return;
			setClearEncTfs(resultFile);
		}
		else if (chngEncOutDirBtn == btn)
		{
			// The path is split at its last '/', and the filename part keeps that leading '/', so
			// joining it to the chosen folder gives, for example, "/home/u/out" + "/a.txt".
			String encFilename = TF_ENC.getText().replaceAll("\\s?/\\s?", "/");
			int idx = encFilename.lastIndexOf('/');
			String currentDir = encFilename.substring(0, idx);
			String filename = encFilename.substring(idx);
			String resultDir = getFileChooserResult(
					CdecFileChooser.Choices.EncDir, currentDir, 
					getLocationOnScreen(), getWidth());
			if(resultDir.equals("Cancel"))
				return;
			TF_ENC.setText(resetDelim(resultDir + filename));
		}
		else if(e2dSelBtn == btn)
		{
			// A key counts as chosen when the password text has at least 5 chars, or the alias has
			// at least 3 chars and the keystore is not locked; the drop handler applies the same
			// test.
			if(TF_PBE.getText().length() < 5 && 
					(TF_SEC_KEY_ALIAS.getText().length() < 3 ||
						KSDspthr.getKsStatus() == KSDspthr.KsStatus.LOCKED))
			{
				Msg.info("Select a secret key before selecting an <b>encrypted</b> file." +
						NL2 + "(Then DoCrypt " + 
						"immediately informs if key can decrypt file.)", 
						"Select a Key");
				TF_ENC.setText("");
				return;
			}
			String encFilePath = getFileChooserResult(
					CdecFileChooser.Choices.EncFile,
					DoCProp.getProp(DoCProp.DocPropEnum.ENC_DIR, Consts.USER_HOME),
					getLocationOnScreen(), getWidth());
			if(encFilePath.equals("Cancel"))
				return;
			setDecTf(encFilePath);
		}
		else if (chngDecOutDirBtn == btn)
		{
			String decFilename = TF_DEC.getText().replaceAll("\\s?/\\s?", "/");
			// A field shorter than 5 chars holds no usable path (setDecTf writes a single space
			// into it when headers can't be read).
			if (decFilename.length() < 5)
			{
				Msg.info("Can't change blank or too short output folder<br/><br/>"
						+ "First select secret key and an encrypted file",
						"Can't Change Output Folder");
				return;
			}
			int idx = decFilename.lastIndexOf('/');
			String filename = decFilename.substring(idx);
			String currentDir = decFilename.substring(0, idx);
			String resultDir = getFileChooserResult(
					CdecFileChooser.Choices.DecDir,
					currentDir, getLocationOnScreen(), getWidth());
			if(resultDir.equals("Cancel"))
				return;
			// Decrypted output always goes into a "Decrypted" subfolder of the chosen folder,
			// created on demand; if it neither exists nor can be made, the field is left
			// unchanged.
			File rdF = new File(resultDir + "/Decrypted");
			if(!rdF.exists() && !rdF.mkdirs())
			{
				Msg.info("Decrypted files are put in folder under 'encrypted' files." +
						"\n\nCan't make '" + rdF.getAbsolutePath(),
						"Can't Make Output Folder");
				return;
			}
			// Same spacing as resetDelim, applied to the joined folder and filename.
			resultDir = (rdF.getAbsolutePath() + filename).replaceAll("/", "/ ");
			TF_DEC.setText(resultDir);
		}
		else if(FileCipherView.this.resetBtn == btn)
			reset();
		else if(encBtn == btn)
			FileEncDec.encFile(TF_CLEAR, TF_ENC, TF_PBE, TF_SEC_KEY_ALIAS, 
			pbeOrKeyStore(), getDesORaes());
		else if(decBtn == btn)
			FileEncDec.decFile(TF_ENC, TF_DEC, this, TF_PBE,
					TF_SEC_KEY_ALIAS);
		else
			super.actionPerformed(evt);
	}
	/**
	 * Shows the file chooser centered over the parent.
	 * @param choice kind of file or folder to choose
	 * @param tfText starting folder; user home if shorter than 4 chars
	 * @param parentLoc location of the parent on screen
	 * @param width width of the parent
	 * @return the chosen path, or "Cancel" if the chooser was cancelled.
	 */
	public final static String getFileChooserResult(CdecFileChooser.Choices choice,
			String tfText, Point parentLoc, int width)
	{
		// A start folder shorter than 4 chars, such as an empty field, falls back to the user's
		// home folder.
		if (tfText.length() < 4)
			tfText = System.getProperty("user.home");
		// The chooser writes its result into this builder, and it is read once setVisible returns.
		StringBuilder fileDialogResult = new StringBuilder();
		CdecFileChooser dlg = new CdecFileChooser(
				new File(tfText), choice, ViewControl.jframe,
				fileDialogResult);
		// Centres the dialog horizontally over the parent and places it 20 px below the parent's
		// top; for example, a parent at x=100 that is 800 wide and a 600-wide dialog put the
		// dialog at x=200.
		Point p = new Point(parentLoc.x + (width - dlg.getWidth())/2,
				parentLoc.y + 20);
		dlg.setLocation(p);
		dlg.setVisible(true);
		String fixDelims =  fileDialogResult.toString();
		// Undoes spaced delimiters after a drive letter; for example, "C:/ / Users/ x" loses its
		// first " / " and becomes "C:/Users/ x", then "/ " becomes "/", which gives "C:/Users/x".
		// Any other result, "Cancel" included, is returned as is.
		if(fixDelims.matches("\\w:/\\s/\\s.+"))
		{
			fixDelims = fixDelims.replaceFirst("\\s/\\s", "");
			fixDelims = fixDelims.replaceAll("/ ", "/");
		}
		return fixDelims;
	}
	/**
	 * Toggles between a compact and a full window, with the current icon showing the current
	 * state.
	 */
	private void doReduceBtn()
	{
		JFrame jframe = ViewControl.jframe;
		if(Consts.upIcon == reduceBtn.getIcon())
		{
			reduceBtn.setIcon(Consts.downIcon);
			// The compact form drops the menu bar and the key panel, fixes the frame height at 425
			// and moves it to the top-left corner.
			jframe.setJMenuBar(null); // hide the menu bar
			pbeKeyStorePnl.setVisible(false);
			jframe.setPreferredSize(
					new Dimension(getPreferredSize().width, 425));
			ViewControl.jframe.setLocation(20, 20);
		}
		else
		{
			reduceBtn.setIcon(Consts.upIcon);
			jframe.setJMenuBar(ViewControl.getDocMenuBar());
			pbeKeyStorePnl.setVisible(true);
			// The full form restores the menu bar and key panel, adds 75 px of height and centres
			// the frame horizontally; for example, a 1920 px screen and an 800 px panel give
			// x=560.
			jframe.setPreferredSize(new Dimension(
					getPreferredSize().width, getPreferredSize().height + 75));
			jframe.setLocation(
					(jframe.getToolkit().getScreenSize().width -
							getPreferredSize().width)/2, 20);
		}
		// pack applies the new preferred size; without it the frame keeps its old size.
		jframe.pack();
	}
	/**
	 * Puts the view in encrypt mode for the given clear file and proposes the encrypted output
	 * path; the decrypt controls are hidden.
	 */
	void setClearEncTfs(String clearname)
	{
		title.setText("Encrypt a File");
		title.repaint();
		
		File clearFile = new File(clearname);
		File parentDir = clearFile.getParentFile();
		File encryptedDir = null, encryptFile=null;
		// From here on the encrypted field takes a dropped folder rather than a file, because its
		// drop now means a new output folder.
		TF_ENC.setTransferHandler(new FileCipherTrnsfrHand(false));
		encryptedDir = new File(parentDir, "Encrypted");
		// The encrypted file goes into an "Encrypted" folder next to the clear file, with its name
		// built by Utils.addDiroutputTime from the clear file's name.
		encryptFile = view.props.Utils.addDiroutputTime(clearFile.getName(),
				encryptedDir);
		TF_CLEAR.setText(clearname);
		TF_CLEAR.setOpaque(true);
		TF_CLEAR.setText(resetDelim(clearFile.getAbsolutePath()));
		TF_ENC.setText(resetDelim(encryptFile.getAbsolutePath()));
		chngEncOutDirBtn.setVisible(true);
		dragFile2EncLbl.setVisible(true);
		newEncOutFolderLbl.setVisible(true);
		encSavedInLbl.setVisible(true);
		e2dSelBtn.setVisible(false);
		dragFile2DecLbl.setVisible(false);
		paneDec.setVisible(false);
		newDecOutFolderLbl.setVisible(false);
		encBtn.setEnabled(true);
		decBtn.setVisible(false);
		encDecBtnBox.setVisible(true);
		// The clear file's folder is remembered as the chooser's next start folder only when the
		// last '/' is past index 1, so a path with no '/' is skipped.
		int idx = clearname.lastIndexOf('/');
		if(idx > 1)
			DoCProp.setProp(DoCProp.DocPropEnum.CLEAR_DIR, clearname.substring(0, idx).trim());
		ViewControl.jframe.setPreferredSize(
				new Dimension(getPreferredSize().width, 
						getPreferredSize().height + 75));
		ViewControl.jframe.pack();
		repaint();
	}
	/**
	 * Keeps the filename already in the field and swaps in a new folder; the field's spaced
	 * delimiters are removed before the split and put back by resetDelim.
	 */
	private static void setNewEncOrDecFolder(JTextField tf, String dirPath)
	{
		String tfFileName = tf.getText().replaceAll("\\s?/\\s?", "/");
		int idx = tfFileName.lastIndexOf('/');
		String filename = tfFileName.substring(idx);
		tf.setText(resetDelim(dirPath + filename));
	}
	/**
	 * Puts the view in decrypt mode for the given encrypted file, reads its headers with the
	 * chosen key, and fills the decrypted output path from the clear name stored in those headers.
	 */
	private void setDecTf(String encFilePath)
	{
		final MsgAndFileKeys.KeyType kt;
		// With no key type chosen, nothing in the view changes.
		if ((kt = pbeOrKeyStore()) == null)
			return;
		// The layout switches to decrypt mode before the file is checked, so a missing or
		// unreadable file still leaves the view in decrypt mode with an error shown.
		TF_ENC.setEditable(false);
		paneClear.setVisible(false);
		c2eSelBtn.setVisible(false);
		dragFile2EncLbl.setVisible(false);
		chngEncOutDirBtn.setVisible(false);
		decSavedInLbl.setVisible(true);
		paneDec.setVisible(true);
		chngDecOutDirBtn.setVisible(true);
		newDecOutFolderLbl.setVisible(true);
		encBtn.setVisible(false);
		decBtn.setEnabled(true);
		TF_ENC.setText(resetDelim(encFilePath));
		File encFile = new File(encFilePath);
		if(!encFile.exists())
		{
			Msg.error(Consts.NL + "File: " + encFilePath + Consts.NL + Consts.NL + 
					"&emsp; doesn't exist!", "No File to Decrypt ");
			return;
		}
		FileInputStream fis;
		try
		{
			fis = new FileInputStream(encFile);
		}
		catch(FileNotFoundException e1)
		{
			Msg.error(Consts.NL + "Can't read encrypted file: " + 
				encFilePath, "Can't Decrypt");
			return;
		}
		// A null result means the headers could not be read with the current key and cipher; the
		// output field is then blanked and decryption is left for the user to retry with another
		// key.
		EncHeadersAndClear cnlm = getEncHeaders(fis, kt);
		try { fis.close(); } catch(IOException exc) { /*ignore*/}
		if(cnlm == null)
		{
			TF_DEC.setText(" ");
			return;
		}
		title.setText("Decrypt a File");
		title.repaint();
		paneDec.setVisible(true);
		chngDecOutDirBtn.setVisible(true);
		decBtn.setEnabled(true);
		// Only the last path part of the stored name is used, and a ".pwx" name gets ".txt"
		// appended; for example, "notes.pwx" becomes "notes.pwx.txt".
		String filename = new File(cnlm.getName()).getName();
		if(filename.endsWith(".pwx"))
			filename += ".txt";
		// Output goes to a "Decrypted" folder beside the encrypted file; that folder is not
		// created here.
		File parentDir = new File(encFilePath).getParentFile();
		File decDir = new File(parentDir, "Decrypted");
		File decFile = new File(decDir, filename);
		TF_DEC.setText(resetDelim(decFile.getAbsolutePath()));
		TF_DEC.setBackground(Color.white);
		int idx = encFilePath.lastIndexOf('/');
		if(idx > 1)
			DoCProp.setProp(DoCProp.DocPropEnum.ENC_DIR, encFilePath.substring(0, idx).trim());
		ViewControl.jframe.setPreferredSize(
				new Dimension(getPreferredSize().width, 
						getPreferredSize().height + 75));
		ViewControl.jframe.pack();
		repaint();
	}
	/**
	 * Returns every field and control to the starting layout, with the title, both select buttons,
	 * both drag labels and the clear field shown again.
	 */
	private void reset()
	{
		title.setText("DES or AES a File");
		title.repaint();
		TF_ENC.setEditable(true);
		paneClear.setVisible(true);
		c2eSelBtn.setVisible(true);
		e2dSelBtn.setVisible(true);
		dragFile2EncLbl.setVisible(true);
		dragFile2DecLbl.setVisible(true);
		decSavedInLbl.setVisible(false);
		chngEncOutDirBtn.setVisible(false);
		newEncOutFolderLbl.setVisible(false);
		newDecOutFolderLbl.setVisible(false);
		encSavedInLbl.setVisible(false);
		paneDec.setVisible(false);
		chngDecOutDirBtn.setVisible(false);
		TF_CLEAR.setText("");
		TF_CLEAR.setBackground(Color.white);
		TF_ENC.setText("");
		TF_DEC.setText("");
		// The encrypted field accepts dropped files again, undoing the folder mode set by
		// setClearEncTfs.
		TF_ENC.setTransferHandler(new FileCipherTrnsfrHand(true));
		// Both action buttons are shown but stay disabled until a file is chosen.
		for(JButton ab : new JButton[]{encBtn, decBtn} )
		{
			ab.setVisible(true);
			ab.setEnabled(false);
		}
		revalidate();
		repaint();
	}
	/**
	 * Reads the encryption headers from the open stream using the current password text, keystore
	 * alias and DES/AES choice, and returns null when they can't be read.
	 */
	public EncHeadersAndClear getEncHeaders(FileInputStream fis, MsgAndFileKeys.KeyType kt)
	{
		EncHeadersAndClear cnlm = EncHeadersAndClear.getEncHeadersAndClear(fis,
				kt, TF_PBE, TF_SEC_KEY_ALIAS, getDesORaes());
		if(cnlm == null)
			return null;
		return cnlm;
	}
	/**
	 * Paints a two-band vertical gradient inset 3 px; for example, with h=400 the top band runs
	 * from a brighter to a darker shade of the background down to y=300, and the bottom band runs
	 * from that darker shade to dark grey over the next 97 px.
	 */
	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		final Graphics2D g2 = (Graphics2D)g;
		final Rectangle r = getBounds();
		final int w = r.width;
		final int h = r.height;
		final Color backColor = getBackground();
		int x = 3;
		GradientPaint gp = 
				new GradientPaint(0, 0, backColor.brighter(),
						0, h*3/4f, backColor.darker());
		g2.setPaint(gp);
		g2.fillRect(x, x, w - 2*x, h*3/4);
		gp = new GradientPaint(0, h*3/4f, 
				backColor.darker(), 0,h/1f, new Color(64, 64, 64));
		g2.setPaint(gp);
		g2.fillRect(x, h*3/4, w - 2*x, h/4 - x);
	}
	/**
	 * Turns backslashes into '/' and then adds a space after each '/'; for example, "C:\a\b.txt"
	 * becomes "C:/ a/ b.txt". Readers reverse this with replaceAll("\\s?/\\s?", "/") before
	 * splitting on the last '/'.
	 */
	public final static String resetDelim(String s)
	{
		return s.replaceAll("\\\\", "/").replaceAll("/", "/ ");
	}
	public FileCipherView()
	{
		// This panel is the single action listener for the timer, the password field and every
		// button, and actionPerformed sorts events by their source.
		timer.addActionListener(this);
		timer.setCoalesce(true);
		TF_PBE.addActionListener(this);
		TF_CLEAR.setEditable(false);
		// These component names are what the drop handler dispatches on, so a rename here must be
		// matched there.
		TF_CLEAR.setName("clear");
		TF_ENC.setName("Encrypted");
		TF_DEC.setName("Decrypted");
		for(JTextField tf : new JTextField[]{TF_CLEAR, TF_ENC, TF_DEC})
		{
			tf.setFont(Fonts.F_ARIAL_16);
			tf.setDragEnabled(true);
			// Every field starts out taking a dropped file, except the decrypted field, which is
			// changed on the next line to take a folder.
			tf.setTransferHandler(new FileCipherTrnsfrHand(true));
		}
		TF_DEC.setTransferHandler(new FileCipherTrnsfrHand(false));
		
		paneClear = Borders.tfToScroll(TF_CLEAR);
		paneEnc = Borders.tfToScroll(TF_ENC);
		paneDec = Borders.tfToScroll(TF_DEC);
		c2eSelBtn = new JButton("<html>Select&ensp;&mdash;or&mdash;");
		chngEncOutDirBtn = new JButton(" Change ");
		chngEncOutDirBtn.setVisible(false);
		e2dSelBtn = new JButton("<html>Select&ensp;&mdash;or&mdash;");
		chngDecOutDirBtn = new JButton(" Change ");
		chngDecOutDirBtn.setVisible(false);
		c2eSelBtn.addActionListener(this);
		chngEncOutDirBtn.addActionListener(this);
		e2dSelBtn.addActionListener(this);
		chngDecOutDirBtn.addActionListener(this);
		resetBtn = new JButton("<html><div style='padding:9pt 4pt'>ReSet");
		resetBtn.setForeground(Color.white);
		resetBtn.setBackground(Color.black);
		resetBtn.setToolTipText("resets file location fields to blank");
		resetBtn.setContentAreaFilled(false);
		resetBtn.setBorder(new LineBorder(Color.gray, 2));

		title = new RichLbl("DES or AES a File", Fonts.F_ARIAL_32, 2);
		title.setLeftShadow(1, 1, PropDisplayer.PEACH_COLOR);
		title.setRightShadow(2, 1, PropDisplayer.PEACH_COLOR.darker());
		titleBox = Boxes.makeTitleBox(title, qMarkBtn, reduceBtn, this);

		JPanel jTfsPnl = makeLayoutJTfsPnl();
		encDecBtnBox = makeEncButtons_in_Box();
		// The panel is a single column: title bar, key panel, file fields, then action buttons.
		GroupLayout gl = new GroupLayout(this);
		this.setLayout(gl);
		gl.setAutoCreateContainerGaps(true);
		GroupLayout.ParallelGroup hg = gl.createParallelGroup(GroupLayout.Alignment.LEADING);
        hg.addComponent(titleBox);
        hg.addComponent(pbeKeyStorePnl);
        hg.addComponent(jTfsPnl);
        hg.addComponent(encDecBtnBox);
        gl.setHorizontalGroup(hg);
        GroupLayout.SequentialGroup vg = gl.createSequentialGroup();
        vg.addGap(5, 25, 25); // min, pref, max
        vg.addComponent(titleBox);
        vg.addGap(10, 30, 30);
        // The key panel may shrink to zero height and prefers 15 px more than its own preferred
        // height.
        vg.addComponent(pbeKeyStorePnl, 0, 
        		pbeKeyStorePnl.getPreferredSize().height + 15, 
        		pbeKeyStorePnl.getMaximumSize().height);
        vg.addGap(15, 45, 45);
        vg.addComponent(jTfsPnl);
        vg.addGap(5, 25, 25);
        vg.addComponent(encDecBtnBox);
        vg.addGap(15);
        gl.setVerticalGroup(vg);
        this.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 20));
	}
	/**
	 * @return pnl with all drag and drop stuff
	 */
	public JPanel makeLayoutJTfsPnl()
	{
		paneClear.setViewportBorder(
				BorderFactory.createLineBorder(Color.gray, 1));
		paneEnc.setViewportBorder(
				BorderFactory.createLineBorder(Color.yellow, 1));
		paneDec.setViewportBorder(
				BorderFactory.createLineBorder(Color.gray, 1));
		
		// These labels belong to the encrypt or decrypt modes and stay hidden until setClearEncTfs
		// or setDecTf shows them.
		for(JLabel lb : new JLabel[]{newEncOutFolderLbl, newDecOutFolderLbl, encSavedInLbl, decSavedInLbl})
		{
			lb.setFont(Fonts.F_ARIAL_14);
			lb.setVisible(false);
		}
		paneDec.setVisible(false);

		JPanel pnl = new JPanel();
		GroupLayout gl = new GroupLayout(pnl);

		// now place on JPanel
		JLabel fileSelLbl = new JLabel ("<html><span style='font-size:20pt'><b>File</b></span>&ensp;" +
				"Selection");
		fileSelLbl.setFont(Fonts.F_ARIAL_16B);
		GroupLayout.ParallelGroup pg = gl.createParallelGroup();
		pg.addComponent(c2eSelBtn, 100, 100, 100)
		  .addComponent(dragFile2EncLbl)
		  .addComponent(e2dSelBtn)
		  .addComponent(encSavedInLbl, GroupLayout.Alignment.TRAILING)
		  .addComponent(dragFile2DecLbl)
		  .addComponent(decSavedInLbl, GroupLayout.Alignment.TRAILING);
		pnl.setLayout(gl);
        GroupLayout.SequentialGroup hg = gl.createSequentialGroup();
        hg.addGap(15);
        hg.addGroup(gl.createParallelGroup()
        	.addComponent(fileSelLbl, 150, 150, 150)
        	.addGroup(gl.createSequentialGroup()
        		.addGap(10)
               	.addGroup(pg)));
        hg.addGap(10);
		hg.addGroup(gl.createParallelGroup(GroupLayout.Alignment.LEADING)
	       	.addComponent(paneClear, 300, 500, 900)
	       	.addComponent(paneEnc, 300, 500, 900)
	       	// following band are the buttons under the Encrypted JTextField
	       	.addGroup(gl.createSequentialGroup()
		       	.addGap(75)
		       	.addComponent(chngEncOutDirBtn)
		       	.addGap(3)
		       	.addComponent(newEncOutFolderLbl))
	       	.addComponent(paneDec, 300, 500, 900)
	       	// following band are the buttons under the Decrypted JTextField
	       	.addGroup(gl.createSequentialGroup()
		       	.addGap(75)
		       	.addComponent(chngDecOutDirBtn)
		       	.addGap(3)
		       	.addComponent(newDecOutFolderLbl)));
		hg.addGap(15, 15, 100);
		gl.setHorizontalGroup(hg);

		GroupLayout.SequentialGroup vg = gl.createSequentialGroup();
		vg.addComponent(fileSelLbl);
		vg.addGap(10);
		// Each row centres a select button and its drag label against the matching path field.
		vg.addGroup(gl.createParallelGroup(GroupLayout.Alignment.CENTER)
			.addGroup(gl.createSequentialGroup()
				.addComponent(c2eSelBtn)
				.addGap(4)
				.addComponent(dragFile2EncLbl))
			.addComponent(paneClear, 0, 55, 55));
		vg.addGap(10, 30, 30);
		vg.addGroup(gl.createParallelGroup(GroupLayout.Alignment.CENTER)
       		.addGroup(gl.createSequentialGroup()
				.addComponent(e2dSelBtn)
				.addGap(4)
				.addComponent(dragFile2DecLbl))
       		.addComponent(encSavedInLbl)
			.addComponent(paneEnc, 0, 65, 65));
		vg.addGap(3);
		vg.addGroup(gl.createParallelGroup(GroupLayout.Alignment.CENTER)
				.addComponent(chngEncOutDirBtn)
       			.addComponent(newEncOutFolderLbl));
		vg.addGap(10, 30, 30);
		vg.addGroup(gl.createParallelGroup(GroupLayout.Alignment.CENTER)
			.addComponent(decSavedInLbl)
			.addComponent(paneDec, 0, 65, 65));
		vg.addGap(3);
		vg.addGroup(gl.createParallelGroup(GroupLayout.Alignment.CENTER)
				.addComponent(chngDecOutDirBtn)
			.addComponent(newDecOutFolderLbl));
		gl.setVerticalGroup(vg);
		// Gives the six left-column buttons and labels one common width so the path fields line
		// up.
		gl.linkSize(SwingConstants.HORIZONTAL, c2eSelBtn, dragFile2EncLbl, 
        		e2dSelBtn, encSavedInLbl, dragFile2DecLbl, decSavedInLbl);
		pnl.setOpaque(false);
		return pnl;
	}
	/**
	 * Wires the ReSet, encrypt and decrypt buttons to this panel, disables the last two until a
	 * file is chosen, and centres the row between fixed spacers.
	 */
	private Box makeEncButtons_in_Box()
	{
		encBtn.setBackground(Color.black);
		encBtn.setForeground(Color.yellow);
		for(JButton ab : new JButton[]{encBtn, decBtn} )
		{
			ab.addActionListener(this);
			ab.setEnabled(false);
		}
		resetBtn.addActionListener(this);
		Box bbtn = Boxes.makeButtonBox("", new JButton[]{resetBtn, encBtn, decBtn});
		bbtn.setBorder(Borders.EMPTY_10_10);
		
		Box box = Box.createHorizontalBox(); // center horizontally
		box.add(Boxes.cra(30, 5));
		box.add(bbtn);
		box.add(Boxes.cra(30, 5));
		return box;
	}

	/**
	 * Handles files dropped on the three path fields; the constructor flag tells the superclass
	 * whether a file or a folder is wanted.
	 */
	private class FileCipherTrnsfrHand extends MyForFAbsTrnsfrHndlr
	{
		FileCipherTrnsfrHand(boolean wantFile)
		{
			super(null, wantFile);
		}
		@Override
		public boolean importData(TransferHandler.TransferSupport ts) 
		{
			try 
			{
				@SuppressWarnings("unchecked")
				List<File> lst = (List<File>) 
					ts.getTransferable().
					getTransferData(DataFlavor.javaFileListFlavor);
				// An empty drop list is rejected, and of several dropped items only the first is
				// used.
				if (lst.size() < 1)
					return false;
				File aFileOrFolder = lst.get(0);
				// A field that wants a file refuses a folder, and one that wants a folder refuses
				// a file, each with a message.
				if (expectFile && aFileOrFolder.isDirectory())
				{
					Msg.error(
							"<b>" + aFileOrFolder.getName() + "</b> is a folder." + 
							NL2 + "Select a file." + NL2 + "(Use <i>Encrypt/Decrypt "
							+ "Files</i> to encrypt many files in a folder.)",		
							"Need a File");
					return false;
				}
				else if (expectFolder && aFileOrFolder.isFile())
				{
					Msg.error(aFileOrFolder.getName() + " is a file." +
							Consts.NL + Consts.NL + "Select an output folder",
							"Need an Output Folder");
					return false;
				}
				// Backslashes become '/' so the '/'-based splitting in setClearEncTfs and setDecTf
				// works on any platform.
				String fileOrFolderPath = aFileOrFolder.getAbsolutePath().replaceAll("\\\\", "/");
				if(ts.getComponent().getName().equals("clear"))
				{
					setClearEncTfs(fileOrFolderPath);
				}
				else if(ts.getComponent().getName().equals("Encrypted"))
				{
					// A drop on the encrypted field means a new output folder when a clear file is
					// already set, and an encrypted file to decrypt when the clear field is empty.
					if(TF_CLEAR.isVisible() && TF_CLEAR.getText().length() > 0)
						setNewEncOrDecFolder(TF_ENC, fileOrFolderPath);
					else if(TF_CLEAR.isVisible() && TF_CLEAR.getText().length() == 0)
					{
						// Uses the same key-chosen test as the select button for encrypted files.
						if(TF_PBE.getText().length() >= 5 ||
								(TF_SEC_KEY_ALIAS.getText().length() >= 3 &&
								KSDspthr.getKsStatus() != KSDspthr.KsStatus.LOCKED))
						{
							TF_ENC.setText(fileOrFolderPath.replaceAll("/", "/ "));
							setDecTf(fileOrFolderPath);
						}
						else
						{
							Msg.info("Select a secret key before an <b>encrypted</b> file." +
									NL2 + "(Then DoCrypt immediately " + 
									"informs if key can decrypt file.)", 
									"Need Secret Key Selection");
							return false;
						}
					}
				}
				else if(ts.getComponent().getName().equals("Decrypted"))
				{
					setNewEncOrDecFolder(TF_DEC, fileOrFolderPath);
				}
				// Any drop that passes the checks above counts as accepted, including one on the
				// encrypted field when neither branch applies.
				return true;
			} 
			catch (UnsupportedFlavorException e) {
				return false;
			} 
			catch (IOException e) {
				return false;
			}
		}
	}
	/**
	 * Fires with this panel as its listener; actionPerformed ignores its events because a Timer is
	 * not a button.
	 */
	private final Timer timer = new Timer(1, this);
	private final JScrollPane paneClear, paneEnc, paneDec;
	private final RichLbl title;
	private final Box encDecBtnBox, titleBox;
	private final JButton
	c2eSelBtn, chngEncOutDirBtn, 
	e2dSelBtn, chngDecOutDirBtn, resetBtn;
	/**
	 * The HTML is left open so each label can append its own bold word.
	 */
	private final String dragFileStr = "<html><p><b>drag</b> for <span " +
			"style='font-size:1.3em'><b>";
	private final String dragFolderStr = "<html><p>&ensp;&mdash;or&mdash;&ensp;" +
			"drag new <b>output folder</b>";
	private final JLabel dragFile2EncLbl = 		new JLabel(dragFileStr + "Encryption");
	private final JLabel dragFile2DecLbl = 		new JLabel(dragFileStr + "Decryption");
	private final JLabel newEncOutFolderLbl = 	new JLabel(dragFolderStr);
	private final JLabel newDecOutFolderLbl = 	new JLabel(dragFolderStr);
	private final JLabel encSavedInLbl = 		new JLabel("<html>&emsp; Saved In&ensp;");
	private final JLabel decSavedInLbl = 		new JLabel("<html><span style='font-size:1.1em'><b>" +
														"&ensp;Clear</b></span> Saved In");
	private static final String CLEAR = "clear";
	/**
	 * A blank line in the HTML messages, used between sentences of dialogs.
	 */
	public static final String NL2 = Consts.NL + Consts.NL;
	private final static Logger log = CdecLogger.getLogger(FileCipherView.class);
	private static final long serialVersionUID = 6124254851093771490L;
}
