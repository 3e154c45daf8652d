/*
 * Shows a modal dialog where the user picks or drags in an exported record file, then installs
 * that record into the table of the current password store. Pressing Install turns the displayed
 * path back into a File and hands it to importDecRecord. That method checks the file's size and
 * reads it, then takes one of three routes. Plain text that names every EditNewFlds field in order
 * is parsed directly. Bytes that begin with the "Docrypt" header are decrypted after a modal key
 * prompt. Anything else is rejected. saveImportedRec appends the row, notifies the table, rewrites
 * the whole store to disk and reports any other rows that share the imported row's first field.
 */
package logOn.view.store;

import static resources.Consts.NL;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import logOn.model.CipherStoreOrRecord;
import logOn.model.GetExportRecTrnsfrHand;
import logOn.model.LpsUtils;
import logOn.model.OneDbRow;
import logOn.model.Output;
import logOn.model.WebSiteTblMdl;
import logOn.view.EditNewFlds;
import logOn.view.LogonCntrl;

import model.crypt.MsgAndFileCipher;

import view.Borders;
import view.Boxes;
import view.CdecFileChooser;
import view.Fonts;
import view.PwChooser_wDlg;
import view.ViewControl;
import view.userMsg.Msg;

public class GetExportedRec implements ActionListener
{
	final  LogonCntrl _logonCntrl;
	final  JDialog getFileDlg ;
	final  JTextField impRecTf =new JTextField();
	final  JButton selBtn =new JButton("<html><p style='padding:2pt'>Select &ndash;or&ndash; Drag&thinsp;Drop an Exported Record") ;
	final  JButton installBtn = new JButton("<html><p style='padding:4pt'>Install Record");
	final  JButton cancelBtn =new JButton( "<html><p style='padding:4pt'>Cancel");
	/**
	 * Anchor point for dialogs: the file chooser opens 40 px left of it and 30 px below it, and
	 * the decrypt-key dialog opens exactly at it.
	 */
	final  Point _chooseDlgPt;
	/**
	 * Stays null until Install is pressed with a path; Cancel leaves it unchanged.
	 */
	File importedRecFile=null;

	@Override
	public void actionPerformed(ActionEvent ae)
	{
		Object btn = ae.getSource();

		if (selBtn == btn)
		{
			final File defDir = new File(CipherStoreOrRecord.Enc_Rec_Dir_Path);
			StringBuilder result = new StringBuilder();
			// The chooser writes the chosen path into result, and the text "Cancel" (in any case)
			// means nothing was chosen.
			CdecFileChooser fc = new CdecFileChooser(defDir,
					CdecFileChooser.Choices.ExportedRec, ViewControl.jframe,
					result);

			fc.setLocation(new Point(_chooseDlgPt.x - 40, _chooseDlgPt.y + 30));
			fc.setVisible(true);
			String fileChosen = result.toString();
			if (fileChosen.equalsIgnoreCase("Cancel")) return;
			// Backslashes become slashes, and a space is put after each slash for display, so
			// C:\a\b.rec shows as "C:/ a/ b.rec".
			impRecTf.setText(result.toString().
					replaceAll("\\\\", "/").replaceAll("/", "/ "));
		}
		else if (installBtn == btn)
		{
			String filename = impRecTf.getText();

			// Text shorter than 3 characters is treated as no file selected.
			if (filename.length() < 3)
			{
				Msg.info(NL+ "Nothing found to import<br/></br/>"
						+ "Select an exported record"+ NL,
						"Nothing to Import");
				return;
			}

			// Undoes the display spacing: "C:/ a/ b.rec" becomes "C:/a/b.rec" again before the
			// File is built.
			importedRecFile = new File(impRecTf.getText().replaceAll("\\s?/ ", "/"));
			getFileDlg.setVisible(false);
			getFileDlg.dispose();

			if (importedRecFile != null)
			{
				// importDecRecord is static and shows its own messages, so the file dialog is
				// already disposed before any key prompt appears.
				this.importDecRecord(importedRecFile, _logonCntrl, _chooseDlgPt);
			}

		}
		else if (cancelBtn == btn)
		{
			getFileDlg.setVisible(false);
			getFileDlg.dispose();
		}
	}

	public JDialog getGetFileDlg() { return getFileDlg;	}

	public File getImportedRecFile() { return importedRecFile;	}

	/**
	 * Constructor
	 * @param lc
	 * @param btnLocation
	 */
	public GetExportedRec(LogonCntrl lc, Point btnLocation)
	{
		_logonCntrl = lc;
		_chooseDlgPt = btnLocation;
		JLabel t1 = new JLabel("Import a Record Into");
		// The second heading shows the name of the currently selected store without its extension.
		JLabel t2 = new JLabel(LpsUtils.removePwxExt(LogonCntrl.getCurrentSelectedDataBase()));

		t1.setForeground(Color.white);	t2.setForeground(Color.white);
		JScrollPane pane = new JScrollPane(impRecTf,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		t1.setFont(Fonts.F_ARIAL_22); t2.setFont(Fonts.F_ARIAL_16B);
		impRecTf.setFont(Fonts.F_ARIAL_18);
		impRecTf.setDragEnabled(true);
		// This handler lets a file be dropped onto the field.
		impRecTf.setTransferHandler(new GetExportRecTrnsfrHand(impRecTf,
				"&emsp;Select a previously exported Logon Password Record"));
		selBtn.setBackground(Color.darkGray); selBtn.setForeground(Color.white) ;
		selBtn.addActionListener(this);
		installBtn.addActionListener(this); cancelBtn.addActionListener(this);
		Dimension dim =pane.getPreferredSize();
		// Keeps the preferred width but fixes the height at 50 px, so the path stays on one
		// scrolling line.
		pane.setPreferredSize(new Dimension(dim.width,50));
		pane.setViewportBorder(new CompoundBorder(
				new LineBorder(Color.gray,1),
				new EmptyBorder(2,2,2,2)));
		pane.getHorizontalScrollBar().
		putClientProperty("JComponent.sizeVariant", "small");
		Box btnBox = new Box(BoxLayout.X_AXIS );
		btnBox.add(installBtn);btnBox.add(Boxes.cra(25, 5));btnBox.add(cancelBtn);
		btnBox.setBorder(new CompoundBorder(Borders.LOWERED_BEVEL, new EmptyBorder(8, 38, 8, 38)));

		Box box = new Box(BoxLayout.Y_AXIS ){
			@Override
			public void paintComponent(Graphics g)
			{
				super.paintComponent(g);
				// The gradient is painted over the Box's own background, and Swing then paints the
				// child components on top of it.
				paintBackground((Graphics2D)g, getWidth(), getHeight());
			}
		};

		box.add(Boxes.cra(5, 30));
		box.add(t1);box.add(Boxes.cra(5, 8));box.add(t2);
		box.add(Boxes.cra(5, 50));
		box.add(pane);
		box.add(Boxes.cra(5, 8));
		box.add(selBtn);
		box.add(Boxes.cra(5, 55));
		box.add(btnBox);
		box.add(Boxes.cra(5, 30));
		// Centres each child in the vertical box; the cast assumes every child is a JComponent.
		for (Component c: box.getComponents()) ((JComponent)c).
		setAlignmentX((float) .5);

		box.setBorder(new EmptyBorder(0, 20, 0, 20));
		SwingUtilities.updateComponentTreeUI(box);
		// Modal dialog that is built and packed here but never shown here; callers obtain it
		// through getGetFileDlg.
		getFileDlg =new JDialog(ViewControl.jframe,
				"Choose a Logon Password Record", true);
		getFileDlg.add(box);
		getFileDlg.pack();
	}

	private static void importDecRecord(File importedRecFile, LogonCntrl lc, Point dlgLoc)
	{
		long len=importedRecFile.length();

		// A size from 50 to 4000 bytes is accepted, so the whole file fits in the 4096-byte buffer
		// read below.
		if (len<50 || len>4000)
		{
			Msg.error(NL+ "Can't install imported record because it's length "
					+ "("+len +") is too "
					+ (len<50 ? "short" : "long") + ")."
					+ "<br/><br/>If sure it's a DoCrypt encrypted file," +NL + NL
					+ "&ensp;try decrypting with <i>DES AES a File</i>",
					"Can't Import Record");
			return;
		}

		/** length is within bounds: read the whole record */
		byte [] buf = new byte[4096];

		try
		{
			FileInputStream fis = new FileInputStream(importedRecFile);

			// A single read fills the buffer from the start; any bytes past the file's end stay
			// zero.
			fis.read(buf);
			fis.close();

		}
		catch (IOException e)
		{
			Msg.error(NL + "Error reading &ensp;" + importedRecFile.getName()+NL,
					"Error Reading File");
			return;
		}

		// Plaintext is tested first, and in that case the row is built from the file itself rather
		// than from the buffer.
		if (true == isRecClear(buf))
		{
			OneDbRow odr;

			//trap nulls
			try
			{
				// Any failure while constructing the row ends the import without a message.
				odr = new OneDbRow(importedRecFile); //must be over 50 bytes
			}
			catch(Exception e)
			{
				return;
			}

			saveImportedRec(odr, lc.getWebSiteTblMdl() );

			// The success message also warns that the unencrypted file still exposes password
			// data.
			Msg.info(NL + "Imported: "+ importedRecFile.getName() +NL
					+ NL +"<hr style='margin:5px 50px'>"
					+"Note since " + importedRecFile.getName() + " is <b>not</b> encrypted,"
					+" it exposes password data!" + NL + NL
					+"Consider " + "deleting: "
					+ importedRecFile.getAbsolutePath().replaceAll("\\\\", "/ "),	"Successful Import");
			return;
		}

		// A file that is neither plaintext nor headed by "Docrypt" is refused at this point.
		if (!isRecDocEnc(buf))
		{
			Msg.info(NL + "Can't import <b>"+ importedRecFile.getName() + "</b>"
					+ NL + NL + "Its file headers are <b>not</b> in "
					+ "<i>LogOn Password</i> format ", "Can't Import");
			return;
		}

		/** file is large enough; encrypted ==> ask for passwordAlias or keystoreAlias */
		JDialog dlg = new JDialog(ViewControl.jframe,
				"Decrypt an Encrypted Exported Record", true);

		// The dialog can be closed only through the panel's own controls, not the window close
		// box.
		dlg.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dlg.setResizable(false);

		PwChooser_wDlg pwPnl = new PwChooser_wDlg(dlg,
				importedRecFile);

		dlg.add(pwPnl);
		dlg.pack();
		dlg.setLocation(dlgLoc);
		// Execution blocks here until the panel closes the modal dialog; only then are its fields
		// read.
		dlg.setVisible(true); //MODAL

		// Both key fields left empty is treated as a cancelled prompt.
		if (pwPnl.getPbeTf().getText().length() < 1 && pwPnl.getSkAliasTf().getText().length() < 1)
				return;

		StringBuilder decSb = MsgAndFileCipher.decryptLogonRec(importedRecFile,
				pwPnl.getPbeTf(), pwPnl.getSkAliasTf(), pwPnl.getDesORaes());

		// A null result, or 10 characters or fewer, is treated as a failed decryption and returns
		// silently.
		if (decSb == null || decSb.toString().length() <= 10)
		{
			/** nothing usable was decrypted */
			return;
		}

		OneDbRow odr;

		//trap nulls
		try
		{
			// Decrypted text must pass the same field-pattern check as a plain file; if it
			// doesn't, control jumps to the catch and the error message below.
			if (true == isRecClear(decSb.toString()))
				odr = new OneDbRow(decSb);
			else throw new Exception();
		}
		catch (Exception e)
		{
			Msg.error(importedRecFile.getName() + " is not recognized as a DoCrypt "
					+ "Logon-Password Record." + NL + NL +"Import failed.<br/><br/>"
					+"<hr style='margin:5px 50px'>" +
					"<br/>Sure this was <i>DoCrypt</i> encrypted with <b>this key</b>"
					+ "&hellip;<br/><br/>"
					+"DoCrypt File Cipher will decrypt its contents.",
					"Imported Failed");
			return;
		}

		saveImportedRec(odr, lc.getWebSiteTblMdl());

	}//end importDecRecord

	/**
	 * Returns false if adding the row or saving to disk fails; importDecRecord ignores the return
	 * value.
	 */
	private static boolean saveImportedRec(OneDbRow odr, WebSiteTblMdl myTableModel)
	{
		/** add odr to table entries */

		List<OneDbRow> rowList = myTableModel.getRowList();

		try {
			rowList.add(odr);
		}
		catch (Exception e) {
			Msg.error("\nCouldn't add new Record to table.\n\n"
					+ "And didn't try saving to disk.",
					"New Record Save Failed");
			return false;
		}

		// The new row is the last index, so with 5 rows both bounds are 4.
		myTableModel.fireTableRowsInserted(rowList.size()-1, rowList.size() -1);

		/** save current records in table to disk */

		StringBuilder sb =new StringBuilder();
		// Joins every row with NL and no trailing separator, then rewrites the whole store with
		// it.
		for (int i = 0; i < rowList.size(); i++)
		{
			sb.append(rowList.get(i).makeDelimitedRowData());

			if (i + 1 < rowList.size())
				sb.append(NL);
		}

		if (false == Output.saveToDisk(sb))
		{
			Msg.error("Couldn't add new Record & save Password Store to disk.",
					"New Record Save Failed");
			return false;
		}

		/*** checking for matches in current CipherStoreOrRecord */
		String id = odr.get(0);
		// The count starts at -1 because the imported row is already in rowList and matches
		// itself; with two older matches the result is -1 + 3 = 2.
		int found = -1;

		for (OneDbRow r: rowList)
		{
			if ( id.equalsIgnoreCase ( r.get(0))) ++found;
		}

		if (found > 0)
		{
			Msg.info(NL + "<i>f/y/i</i>"
					+ "&emsp;Discovered " + found + " other record(s)"
					+ " with same ID&emsp;'<b>" + id + "</b>'&emsp;as imported "
					+ "record."
					+ NL +NL + "&ensp;Using/saving records with duplicate info "
					+ "(e.g ID) is OK." +NL + NL + NL
					+ "<hr style='margin:5px 50px'>"
					+ "Program doesn't check other fields e.g.<i>WebSite</i>,"
					+ " <i>Logon&ndash;userName</i>,"
					+ " <i>password</i> etc." + NL + NL
					+ "&ensp;Column sorting, hopefully, gives you that information." ,
					"F / Y / I"); //For Your Insight
		}
		return true;
	}

	private static boolean isRecDocEnc(byte [] exportedRecBytes)
	{
		// The first 7 bytes are decoded with the platform default charset and must equal "Docrypt"
		// exactly, including case.
		final int HDR_SIZE = 7; //an encrypted logon-password record has "Docrypt" as the first 7 bytes
		byte [] temp = new byte [HDR_SIZE];

		for (int i = 0; i < temp.length; i++)
		{
			temp[i]= exportedRecBytes[i];
		}

		if ("Docrypt".equals(new String(temp)))
			return true;

		return false;
	}

	/**
	 * method checks for well formatted, unencrypted data in record.
	 * @param exportedRecBytes raw record bytes
	 * @return true if fields (line separated data) are properly formatted
	 */
	private static boolean isRecClear(byte [] exportedRecBytes)
	{
		/*converts bytes to character as well*/
		final String recCudBe = new String(exportedRecBytes);

		return isRecClear(recCudBe);
	}


	/**
	 * checks that every field name of EditNewFlds appears, in order, each followed by data
	 * @param recCudBe record text
	 * @return true if fields (line separated data) are properly formatted
	 */
	private static boolean isRecClear (String recCudBe)
	{
		EditNewFlds [] flds = EditNewFlds.class.getEnumConstants();
		// For constants A and B the pattern is "(?is)A:.+B:.+". matches() needs the whole text, so
		// "a: x\nB: y" passes, while text placed before the first field name, or fields out of
		// enum order, fails.
		String patStr = "(?is)"; /* case insen - include newline (e.g passwords can be multi-line data) */

		for (EditNewFlds fld: flds)
		{
			patStr +=fld.name() + ":.+";
		}

		Pattern pat = Pattern.compile(patStr);
		Matcher mtch = pat.matcher(recCudBe);
		return mtch.matches();
	}


	/**
	 * Paints two horizontal bands, each with a vertical gradient.
	 *
	 * @param g2 Graphics2D
	 * @param w width
	 * @param h height
	 */
	public static void paintBackground(Graphics2D g2, int w, int h)
	{
		GradientPaint gp;

		// The top half runs from black to dark gray and the bottom half from dark gray to gray, so
		// the two bands meet in the same colour at h/2.
		gp = new GradientPaint(0, 0, Color.black,
				0, h / 2.0F, Color.darkGray);
		g2.setPaint(gp);
		g2.fillRect(0, 0, w, h / 2);

		gp = new GradientPaint(0, h / 2.0F, Color.darkGray,
				0, h, Color.gray);
		g2.setPaint(gp);
		g2.fillRect(0, h / 2, w, h);
	}



}//end class declaration
