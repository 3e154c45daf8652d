/*
 * Builds the panel for the encrypted-export dialog. It keeps the inherited PwChooserPnl form for
 * choosing the protection, drops that form's last two components, and adds folder and file-name
 * rows plus its own button row. The folder changes only through the chooser button or a drop. It
 * is shown with a space after each slash, and the export path strips those spaces again. Encrypt
 * gets the text from ExportKeyDlg.makeExportKeyString, passes it to
 * MsgAndFileCipher.encryptLogonRec, reports the outcome and closes both dialogs.
 */
package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import logOn.model.LpsUtils;
import logOn.view.MyBufferedIm;
import logOn.view.PwChooserPnl;

import model.crypt.FileOrFolderTrnsfrHand;
import model.crypt.MsgAndFileCipher;

import view.props.PropDisplayer;
import view.userMsg.Msg;

public class EncExpKeyPanel extends PwChooserPnl{

	private final ExportKeyDlg _expKeyDlg;
	private final JDialog _parentDlg;
	private final String _alias;
	private final JTextField folderTf;
	private final JTextField saveAsTf;
	private final JScrollPane scrollPane;
	private final JButton dirLocBtn;
	private static final int Dlg_Width = 750;

	public  void actionPerformed(ActionEvent ae){
		super.actionPerformed(ae);	// PwChooserPnl handles the key store button

		Object btn = ae.getSource();
		if (dirLocBtn == btn) {

			// Turns the displayed form "a/ b/ c" back into "a/b/c" so the chooser opens at the
			// real folder.
			String currentDir = folderTf.getText().replaceAll("\\s?/\\s?", "/");
			String resultDir = FileCipherView.getFileChooserResult(CdecFileChooser.Choices.EncDir,
					currentDir, _expKeyDlg.getLocationOnScreen(), _expKeyDlg.getWidth());
			// The chooser reports a cancel with the literal string "Cancel"; the field then keeps
			// its old folder.
			if(resultDir.equals("Cancel")) return;
			// Stores the display form: backslashes become slashes and each slash gets a trailing
			// space, so C:\data\keys is shown as C:/ data/ keys.
			folderTf.setText(resultDir.replaceAll("\\\\", "/").replaceAll("/", "/ "));
		}

		if (cipherBtn == btn) {
			String data = ExportKeyDlg.makeExportKeyString(_alias);
			// A null result means the key could not be read from the store; both dialogs close
			// with no message and nothing is written.
			if(data == null) {
				closeThis();
				return;
			}

			// displayed path has a space after each '/'
			final String outFolder = folderTf.getText().trim().replaceAll("\\s?/\\s", "/");
			String filename = saveAsTf.getText().trim();

			// Appends .dcrx only when no dot appears after the first character: "key" becomes
			// "key.dcrx", ".key" becomes ".key.dcrx", and "key.txt" stays as it is.
			if(filename.indexOf('.', 1) < 0) filename += ".dcrx";

			final File outFile = new File(outFolder, filename);

			// The protection choice comes from the inherited pbeTf and skAliasTf fields and
			// getDesORaes(); a false return takes the error branch, and either way both dialogs
			// close afterwards.
			if(MsgAndFileCipher.encryptLogonRec(_alias, data, outFile, pbeTf, skAliasTf, getDesORaes())) {
				String path = outFile.getAbsolutePath().replaceAll("\\\\", "/");
				path = path.replaceAll("/", "/ ");

				String msg = "<p style='font-size:14pt'><br/>Saved encrypted key <b>"
						+ _alias + "</b> in <br/><br/>in: " + path;
				Msg.info(msg, "Encryption Done");
			}else Msg.error("Failed", "Encryption Failed");
			closeThis();
		}
		else if(cancelBtn == btn) closeThis();
	}

	/**
	 * Hides the nested dialog, then hides and disposes the export dialog; disposing a window also
	 * disposes the windows it owns, which includes the nested dialog ExportKeyDlg created with
	 * itself as owner.
	 */
	private void closeThis(){

		_parentDlg.setVisible(false);
		_expKeyDlg.setVisible(false);
		_expKeyDlg.dispose();
	}
	public EncExpKeyPanel(final String alias,
			final JDialog parentDlg,
			final ExportKeyDlg expKeyDlg) {

		_alias = alias;
		_expKeyDlg = expKeyDlg;
		_parentDlg = parentDlg;

		titleL[0].setText("<html><p style='font-size:28'>Encrypt <span style='font-size:24pt'>& Export");
		titleL[0].setFont(Fonts.F_ARIAL_24);
		titleL[0].setIcon(ImageIconMaker.makeImageIcon("secKeyShadow2.png", 59, 35));
		titleL[0].setHorizontalTextPosition(SwingConstants.LEFT);
		titleL[0].setIconTextGap(12);
		titleL[1].setText(_alias);
		titleL[1].setFont(Fonts.F_ARIAL_28);

		// Caps the title label's width at its text width measured with the 20pt font metrics plus
		// 75 pixels for the icon and gap, and caps its height at 35.
		FontMetrics fm = titleL[0].getFontMetrics(Fonts.F_ARIAL_20);
		int width = fm.stringWidth(titleL[0].getText());
		titleL[0].setMaximumSize(new Dimension(width + 75, 35));

		String folderOut = LpsUtils.pathToJarDir() + "data/keystores/";
		folderTf = new JTextField(folderOut.replaceAll("\\\\", "/").replaceAll("/", "/ "));

		folderTf.setEditable(false);
		folderTf.setFont(Fonts.F_ARIAL_18);
		folderTf.setForeground(Color.black);
		folderTf.setBackground(PropDisplayer.PEACH_COLOR);
		folderTf.setBorder(new EmptyBorder(0, 3, 0, 0));
		// Must run after folderTf is assigned, since makeScrll wraps that field as the scroll
		// pane's view.
		scrollPane = makeScrll();
		// The field is not editable, so this drop handler and the Select button are the only ways
		// to change the folder.
		folderTf.setTransferHandler(new FileOrFolderTrnsfrHand(folderTf, false));

		saveAsTf = new JTextField(alias + ".dcrx");

		saveAsTf.setFont(Fonts.F_ARIAL_18);
		saveAsTf.setMinimumSize(new Dimension(150, 35));
		saveAsTf.setPreferredSize(new Dimension(250, 35));
		saveAsTf.setMaximumSize(new Dimension(250300, 35));
		saveAsTf.setBorder(new EmptyBorder(0, 3, 0, 0));

		dirLocBtn = new JButton("Select");
		dirLocBtn.setForeground(Color.lightGray);
		dirLocBtn.setBackground(Color.darkGray);
		dirLocBtn.addActionListener(this);
		JLabel ddLbl = new JLabel("...or drag drop");
		ddLbl.setForeground(PropDisplayer.PEACH_COLOR);

		Box dirBox = Box.createVerticalBox();
		dirBox.add(dirLocBtn);
		dirBox.add(Boxes.cra(5,8));
		dirBox.add(ddLbl);
		JLabel toLbl = new JLabel("To folder");
		toLbl.setFont(Fonts.F_ARIAL_18);
		toLbl.setForeground(PropDisplayer.PEACH_COLOR);
		JLabel fnLbl = new JLabel("File name");
		fnLbl.setFont(Fonts.F_ARIAL_18);
		fnLbl.setForeground(PropDisplayer.PEACH_COLOR);

		Box folderBox = Box.createHorizontalBox();
		folderBox.add(toLbl);
		folderBox.add(Boxes.cra(20,5));
		folderBox.add(scrollPane);
		folderBox.add(Boxes.cra(30,5));
		folderBox.add(dirBox);
		folderBox.add(Boxes.cra(10,5));
		folderBox.add(Box.createHorizontalGlue());

		Box fnameBox = Box.createHorizontalBox();
		fnameBox.add(fnLbl);
		fnameBox.add(Boxes.cra(20,5));
		fnameBox.add(saveAsTf);
		fnameBox.add(Boxes.cra(300,5));
		fnameBox.add(Box.createHorizontalGlue());

		cipherBtn.setBackground(Color.black);
		cipherBtn.setForeground(PropDisplayer.PEACH_COLOR);
		cipherBtn.setText("<html><center><div style='font-size:14pt; padding:8pt'>Encrypt & Export<br/> "+alias);
		cipherBtn.setBorder(new CompoundBorder(
				new BevelBorder(BevelBorder.RAISED, Color.orange, PropDisplayer.PEACH_COLOR),
				new EmptyBorder(4, 8, 4, 8)));
		cipherBtnBox.setBorder(Borders.EMPTY);

		cancelBtn.setText("<html><div style='font-size:14pt; padding:15pt'>Cancel");

		Box btnBox = Box.createHorizontalBox();
		btnBox.add(Boxes.cra(200,5));
		btnBox.add(Box.createHorizontalGlue());
		btnBox.add(cipherBtn);
		btnBox.add(Boxes.cra(50,5));
		btnBox.add(cancelBtn);
		btnBox.add(Boxes.cra(50,5));
		btnBox.add(Box.createHorizontalGlue());

		// remove button box from PwChooserPnl()
		int numComponents = getComponentCount();
		// Removing the last index first keeps numComponents - 2 valid for the second call; in the
		// other order, index numComponents - 1 would already be past the end.
		remove(numComponents - 1);
		remove(numComponents - 2);

		Box box = new Box(BoxLayout.Y_AXIS);
		box.add(Boxes.cra(5,20));
		box.add(folderBox);
		box.add(Boxes.cra(5,30));
		box.add(fnameBox);
		for(Component c : box.getComponents()) ((JComponent)c).setAlignmentX(LEFT_ALIGNMENT);
		box.setAlignmentX(LEFT_ALIGNMENT);
		Box hbox = Box.createHorizontalBox();
		hbox.add(box);
		hbox.add(Box.createHorizontalGlue());

		add(Boxes.cra(5,30));
		add(hbox);
		add(Boxes.cra(5,55));
		add(btnBox);
		add(Boxes.cra(5,25));

		setPreferredSize(new Dimension(Dlg_Width, getPreferredSize().height ));
		setBackground(Color.black);
		validate();
		repaint();
	}

	/**
	 * Paints the panel black, then draws the image and an "..or.." caption over the inherited
	 * skChooseBoxes area. The image is half that area's width and five quarters of its height,
	 * centred on it and shifted 35 pixels right. For bounds x=10 and width=200 the image is 100
	 * wide at posX = 35 + 10 + 100 - 50 = 95, and the caption starts at 95 + 33 - 5 = 123, 75
	 * pixels below the area's top.
	 */
	protected void paintComponent(Graphics g){
		super.paintComponent(g);
		g.setColor(Color.black);
		g.fillRect(0, 0, getWidth(), getHeight());
		Rectangle r = skChooseBoxes.getBounds();
		int widthBorder = 70/2;
		int imgWidth = r.width/2;
		int imgHeight = r.height * 5/4;

		int posX = widthBorder + r.x + r.width/2 - imgWidth/2;
		g.drawImage(MyBufferedIm.aliceLogImg, posX, r.y, imgWidth, imgHeight, this);
		g.setColor(PropDisplayer.PEACH_COLOR);
		g.drawString("..or..", posX + imgWidth/3 - 5 , r.y + 75);

	}

	/**
	 * Wraps folderTf in a pane that scrolls only horizontally, so a long path scrolls instead of
	 * widening the row; the viewport is held at 30 pixels high and between 200 and 550 wide.
	 */
	private JScrollPane makeScrll(){

		JScrollPane pane = new JScrollPane(folderTf,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		pane.setViewportBorder(new CompoundBorder(
				new LineBorder(Color.gray, 1),
				new EmptyBorder(4,4,4,2)));

		pane.getViewport().setMinimumSize(new Dimension(200, 30));
		pane.getViewport().setPreferredSize(new Dimension(550, 30));
		pane.getViewport().setMaximumSize(new Dimension(550, 30));
		pane.getHorizontalScrollBar().putClientProperty("JComponent.sizeVariant", "small");

		return pane;
	}
}
