/*
 * Modal dialog that imports a DES or AES secret key and its alias into the key store shown by the
 * owning KSOpenDlg, either from an exported key file or from a pasted Base64 key plus a typed
 * alias. Typing, dropping or focusing in a field calls setUsing, which shows a "Using" label
 * beside that method and recolors the fields, and the Install button follows whichever label is
 * visible. A file is first parsed as a nine-line clear export, which fills fileReadAlias and
 * fileReadBase64Sk; otherwise it is tested for an encrypted header and decrypted through a
 * password dialog before the same line parser runs. Successful imports go through convertInstall,
 * which decodes the Base64, picks DES for 8 bytes or AES for 16, stores the key and adds it to the
 * owner's list, after which the dialog resets the owner's key buttons and disposes itself.
 */
package view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.crypto.spec.SecretKeySpec;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import key.KSDspthr;
import key.KSListener;

import model.crypt.FileOrFolderTrnsfrHand;
import model.crypt.MsgAndFileCipher;

import resources.Consts;

import utils.Base64Coder;
import utils.MyTextTransHand;

import view.props.PropDisplayer;
import view.userMsg.Msg;

public class ImportKeyDlg extends JDialog implements ActionListener,
	                                                 DocumentListener, FocusListener {
	/**
	 * Worked lengths: 8 bytes are two full 3-byte groups plus 2 leftover bytes, giving 3 groups of
	 * 4 characters ending in one '='; 16 bytes are five full groups plus 1 leftover, giving 6
	 * groups ending in "==".
	 */
	private static final int[] LEN_BASE64_SEC_KEY={12,24}; // 8-byte secKeys need 12 chars; 16-byte needs 24
	private final KSListener _ksListener;
	private final JButton selectBtn, installBtn, cancelBtn;
	private final JLabel orLbl;
	private final JLabel[] usingLbls=new JLabel[] { new JLabel("Using"), new JLabel("Using")};
	/**
	 * Initial keyFileTf text; if Install is pressed while it is still there, installKeyFile finds
	 * no file of that name and returns silently.
	 */
	String encInit="             copy paste    or    drag drop    or    select    ";
	String fileReadAlias, fileReadBase64Sk;
	private final JTextField keyFileTf=new JTextField(encInit),
			pastedSkTf=new JTextField(),  aliasTf=new JTextField();
	/**
	 * Kept so insertUpdate can tell which field an event came from by comparing documents.
	 */
	private final Document eDoc=keyFileTf.getDocument(), pDoc=pastedSkTf.getDocument(),
			                                     aDoc=aliasTf.getDocument();
	private final Box titleBox;
	private final KSOpenDlg _ksDlg;
	
	@Override // DocumentListener interface
	public void insertUpdate(DocumentEvent e) {
		Document d=e.getDocument();
		// Any insert (typing, paste, drop or setText) fakes a focus event with id 999, so changing
		// a field's text picks its import method even when another field holds focus.
		if(eDoc == d) focusGained(new FocusEvent(keyFileTf, 999));
		else if(pDoc == d) focusGained(new FocusEvent(pastedSkTf, 999));
		else if(aDoc == d) focusGained(new FocusEvent(aliasTf, 999));
	}

	// Show user which method wins when there are several ways to import a secret key
	@Override 
	public void focusGained(FocusEvent e) {
		JTextField tf=(JTextField)e.getComponent();
		// Every branch makes the same call; a component that is not one of the three fields is
		// ignored.
		if(keyFileTf == tf) setUsing(tf);
		else if(pastedSkTf == tf) setUsing(tf);
		else if(aliasTf == tf) setUsing(tf);
	}
	
	@Override public void focusLost(FocusEvent e) {}
	
	// call this when a JTextFld gains focus
	private void setUsing(JTextField tf) {
		// Blanks the "or" label once the user has picked a method.
		orLbl.setText(" ");
		List<JTextField> all=Arrays.asList(keyFileTf, pastedSkTf, aliasTf);
		// Listeners are detached while the fields are restyled and then reattached, so each field
		// ends with one registration of this listener.
		for(JTextField tf1 : all) tf1.removeFocusListener(this);
		// The visible label is the mode flag that actionPerformed reads: label 0 means key file,
		// label 1 means pasted key and alias.
		usingLbls[0].setVisible(keyFileTf == tf);
		usingLbls[1].setVisible(keyFileTf != tf);
		
		List<JTextField> pastTextTfs=Arrays.asList(pastedSkTf, aliasTf);
		// The active method is drawn white on black and the inactive one black with light gray
		// text.
		if(keyFileTf == tf) {
			tf.setBackground(Color.white);
			tf.setForeground(Color.black);
			for(JTextField t : pastTextTfs) {
				t.setBackground(Color.black);
				t.setForeground(Color.lightGray);
			}
		} else {
			keyFileTf.setBackground(Color.black);
			keyFileTf.setForeground(Color.lightGray);
			for(JTextField t : pastTextTfs) {
				t.setBackground(Color.white);
				t.setForeground(Color.black);
			}
		}
		for(JTextField tf2 : all) tf2.addFocusListener(this);
	}

	@Override public void actionPerformed(ActionEvent e) {
		if(selectBtn == e.getSource()) {
			// The second argument is a literal fallback used only when the user.dir property is
			// missing.
			String crrntDir=System.getProperty("user.dir", "user.home");
			StringBuilder fileDialogResult=new StringBuilder();
			CdecFileChooser dlg=new CdecFileChooser(new File(crrntDir), CdecFileChooser.Choices.ImportFile,
					ViewControl.jframe, fileDialogResult);
			dlg.setLocationRelativeTo(this);
			dlg.setVisible(true);
			// Backslashes become slashes, and a space is added after each slash so the long path
			// can break; installKeyFile strips these again, e.g. "C:\a\b.key" shows as "C:/ a/
			// b.key" and reads back as "C:/a/b.key". Setting the text also fires insertUpdate,
			// which selects file mode.
			keyFileTf.setText(fileDialogResult.toString().replaceAll("\\\\", "/")
					.replaceAll("/", "/ "));
			installKeyFile();
		} else if(installBtn == e.getSource()) {
			// Install follows the mode set by setUsing rather than which field has text.
			if(usingLbls[0].isVisible()) installKeyFile();
			else if(usingLbls[1].isVisible()) installPastedKey();
		} else if(cancelBtn == e.getSource()) {
			// Cancel and every successful install reset the owner's key buttons before disposing,
			// since the window close button is disabled.
			_ksDlg.setKeyOpBtns(null);
			this.setVisible(false); this.dispose();
		}
	}

	private void installKeyFile() {
		// Undoes the display spacing added after each slash.
		String filename=keyFileTf.getText().replaceAll("\\s?/\\s", "/");
		File expKeyFile=new File(filename);
		if(!expKeyFile.exists()) return;
		long len=expKeyFile.length();
		// A clear export is a few hundred bytes; sizes outside 100 to 900 are rejected before any
		// parsing.
		if(len < 100 || len > 900) {
			Msg.error(NL + expKeyFile.getName() + " is too "
					+ (len < 150 ? "short" : "long")
					+ " for a DoCrypt encrypted secret key*<br/><br/>If sure it's a DoCrypt encrypted file, "
					+ "try decrypting with <i>DES AES a File</i>"
					+ "<hr style='margin: 15pt 30pt 8pt'>"
					+ "*Public private"
					+ " keys are much bigger; see Book chapter 15&ndash;Comparing Keys",
					"Can't Import Key");
			return;
		}
		
		// Parsing also sets fileReadAlias and fileReadBase64Sk, which the branches below rely on.
		if(doesFileHaveClearKey(expKeyFile)) {
			String msg="";
			if(KSDspthr.containsAlias(fileReadAlias)) {
				if(importKeyEqualsKeyStoreKey()) {
					msg="<html><p style='font-size:18pt'><br/>KeyStore already has: alias <b>"+fileReadAlias
							+"</b>&ensp;"
							+ "and&ensp;<b>secret key</b><br/><br/>"
							+ "<b>identical</b> to the imported alias&ndash;secret key pair.&emsp;"
							+ "Importing has no effect.<br/><br/>";
					Msg.info(msg,"Duplicate Entries Found", this);
					return;
				}
				// Choosing another alias moves the read key and alias into the paste fields; the
				// last setText fires insertUpdate on aliasTf, switching to paste mode, and the
				// dialog stays open so the user can edit the alias and press Install.
				if(askForNewKeyAlias()) {
					// insert into Tfs that 'paste key' controls
					keyFileTf.setText("");
					pastedSkTf.setText(fileReadBase64Sk);
					aliasTf.setText(fileReadAlias);
				} else {
					// i.e. alias already present but w/ diff secret key; user chooses Cancel
					_ksDlg.setKeyOpBtns(null);
					this.setVisible(false); this.dispose();
					return;
				}
			} else {
				convertInstall(fileReadAlias, fileReadBase64Sk, _ksDlg);
				_ksDlg.setKeyOpBtns(null);
				this.setVisible(false); this.dispose();
				return;
			} 
		} else if(isFileDocEnc(expKeyFile)) {
			JDialog dlg=new JDialog(this, "Decrypt an Encrypted Exported Record", true);
			// The password panel owns closing this dialog; setVisible blocks here until it is
			// hidden.
			dlg.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			dlg.setResizable(false);
			PwChooser_wDlg pwPnl=new PwChooser_wDlg(dlg, expKeyFile);
			dlg.add(pwPnl);
			dlg.pack();
			dlg.setLocation(200, 300);
			dlg.setVisible(true);
			// Both fields empty is treated as the user backing out.
			if(pwPnl.getPbeTf().getText().length() < 1
					&& pwPnl.getSkAliasTf().getText().length() < 1) return;

			StringBuilder decSb=MsgAndFileCipher.decryptLogonRec(expKeyFile,
					pwPnl.getPbeTf(), pwPnl.getSkAliasTf(), pwPnl.getDesORaes());
			if(decSb == null) {
				Msg.info(NL+"Can't get any text from "+expKeyFile.getName(), "Nothing to Import");
				return;
			} else {
				String keyFileStr=decSb.toString().trim();
				// A decrypted export must be 101 to 1000 characters and hold exactly 9 line breaks
				// in its untrimmed text.
				if(keyFileStr.length() <= 100 || keyFileStr.length() > 1000 
						|| Utils.countNewLines(decSb.toString()) != 9) {
					Msg.info(NL+"Can't import <b>"
							+ expKeyFile.getName() + "</b>" + NL + NL
							+ "It's not an encrypted exported key file.", "Can't Import");
					return;
				}
				// Each line is checked against the clear-export layout in order, which also sets
				// fileReadAlias and fileReadBase64Sk for the install below.
				String[] split=decSb.toString().trim().split(Consts.NL);
				int lineNum=0;
				for(String aline : split) {
					if(isLineInClearExport(lineNum, aline)) lineNum++;
					else {
						Msg.info(NL + "Decrypted " + expKeyFile.getName() 
								+ " is not in DoCrypt Key Export format." + NL 
								+ NL + " but it's close enough to show you what it looks like:"
								+ NL + NL + decSb.toString() + "<hr style='margin:15pt 40pt 8pt'>"
								+ "You can also decrypt with <i>DES AES a File</i><br/>", 
								"Decrypt OK But Not Exact DoCrypt Key Export Format", this);
						return;
					}
				}

				// Unlike the clear-file path, an alias already in use is left to the listener's
				// own check instead of the choose-other-alias dialog.
				if(!_ksListener.isNewKeyAliasNameOK(fileReadAlias)) return;
				
				convertInstall(fileReadAlias, fileReadBase64Sk, _ksDlg);
				_ksDlg.setKeyOpBtns(null);
				this.setVisible(false); this.dispose();
				return;
			}
			
		} else {
			Msg.info(NL+"Can't import <b>"
					+ expKeyFile.getName() + "</b>" + NL + NL
					+ "It's neither a clear <b>nor</b> an encrypted exported key file.", "Can't Import");
			return;
		}
	}

	/**
	 * Returns true only when the first 7 bytes read as the text "Docrypt"; a file shorter than 7
	 * bytes, or a short read, reports an IO error and returns false.
	 */
	private static boolean isFileDocEnc(File file) {
		FileInputStream fis=null;
		byte[] b; 
		try {
			fis=new FileInputStream(file);
			b=new byte[7];
			if(7 != fis.read(b)) throw new IOException();
			fis.close();
		} catch (IOException e) {
			Msg.error(NL+"Can't read 1<sup>st</sup> 7 characters<br/>", "IO Error");
			return false;
		} finally {
			try {
				if(fis != null) fis.close();
			} catch (IOException e) {}
		}
		if("Docrypt".equals(new String(b))) return true;
		return false;
	}

	private boolean importKeyEqualsKeyStoreKey() {
		// Compares the Base64 text of the stored key's encoded bytes with the key read from the
		// file; the alias is already known to exist at this point.
		byte[] bytes=KSDspthr.getKeyFromStore(fileReadAlias).getEncoded();
		String b64=new String(Base64Coder.encode(bytes));
		if(b64.equalsIgnoreCase(fileReadBase64Sk)) return true;
		return false;
	}

	private boolean askForNewKeyAlias() {
		String msg="<html><p style='font-size:16pt'><br/>KeyStore already has an alias <b>"
				+ fileReadAlias + "</b>.<br/><br/>"
				+ "<b>Choose Other Alias</b> enables you to choose another alias for this secret key.<br/><br/>"
				+ "Cancel aborts import<br/><br/>"
				+ "<hr style='margin: 15pt 30pt 8pt'>"
				+"<span style='font-size:.98em'>"
				+ "Want to write over an <b>alias</b>?&emsp;&rarr;&thinsp;1<sup>st</sup> delete old key (gotta be sure!)<br/><br/>";
		// at this time we know fileReadAlias is already in KeyStore
		JEditorPane jep=new JEditorPane("text/html", msg);
		String[] opts={"<html><p style='margin:3pt 8pt'>Choose Other Alias", "Cancel"};
		int answer=JOptionPane.showOptionDialog(this, jep, 
				"KeyStore Already Has Alias "+fileReadAlias, JOptionPane.YES_NO_OPTION,
				JOptionPane.INFORMATION_MESSAGE, null, opts, opts[1]);
		// Option 0 is "Choose Other Alias"; Cancel (1) and closing the dialog (-1) both return
		// false, and Cancel is the default button.
		if(answer == 0) return true; // retry
		return false;
	}

	/**
	 * A file over 500 bytes, or one whose first line is not the export header, returns false
	 * without a message so the caller can try the encrypted format.
	 */
	private boolean doesFileHaveClearKey(File kf) {
		if(kf.length() > 500) return false;
		String aline="";
		int numLines=0;
		BufferedReader br=null;
		try {
			br=new BufferedReader(new FileReader(kf));
			while((aline=br.readLine()) != null) {
				// numLines doubles as the expected line index, so each line must match the layout
				// slot it falls in.
				if(isLineInClearExport(numLines, aline)) {
					numLines++;
					if(numLines > 10) return false; // too many lines for an export
					continue;
				}
				// A format message with the sample layout appears only after at least one line
				// matched, naming the first failing line (1-based).
				if(numLines > 0) 
					Msg.info(NL + "Exported Key file (" + kf.getName() 
							+ ") doesn't follow " + NL+NL + "DoCrypt's" 
							+ " <i>Exported Key</i> format on line number " + (numLines+1)
							+ "<hr style='margin:20pt 40pt 8pt'>"+SampleExport,
							"Exported Key File Format Error", this);
				return false;
			}
			// Reaching the end of the file counts as success only when all 9 lines matched,
			// so both saved fields have been set from this file.
			return numLines == 9;
		} catch (IOException e) {
			Msg.error(NL+"Can't read "+kf.getName()+"<hr style='margin: 15pt 30pt 8pt'>"
					+ e.getMessage(), "Can't Read Input File", this);
			return false; // not readable
		} finally {	
			try {
				if(br != null) br.close();
			} catch (IOException e) {}
		}
	}

	/**
	 * call this after reading each line
	 * @param lineNum
	 * @param aLine
	 * @return T if line fits the DoCrypt Exported Key format at lineNum; F otherwise
	 *         (side effect sets global vars fileReadBase64Sk, fileReadAlias)
	 */
	private boolean isLineInClearExport(int lineNum, String aLine) {
		// Each line is trimmed first, so surrounding spaces never affect a match.
		if(aLine == null) return false;
		aLine=aLine.trim();
		switch(lineNum) {
		case 0:
			if(aLine.startsWith("Safeguard")) return true;
			break;
		case 1:
			// Matching the empty pattern means the trimmed line must be empty.
			if(aLine.matches("")) return true;
			break;
		case 2:
			if(aLine.startsWith("secret key data")) return true;
			break;
		case 3:
			if(aLine.matches("-+")) return true;
			break;
		case 4:
			// Accepts 22 characters plus "==" (24, a 16-byte AES key) or 11 plus "=" (12, an
			// 8-byte DES key), from letters, digits, '_' and '+'.
			if(aLine.length() % 4 == 0 &&
					(aLine.matches("\\A([a-zA-Z0-9_+]{22})={2}\\z")
							|| aLine.matches("\\A([a-zA-Z0-9_+]{11})=\\z"))) {
				this.fileReadBase64Sk=aLine;
				return true;
			}
			break;
		case 5:
			if(aLine.matches("-+")) return true;
			break;
		case 6: // these 2 lines have no real info
		case 7:
			if(aLine.matches("")) return true;
			break;
		case 8:
			if(aLine.startsWith("Original secret key")) {
				// Takes the text between the first apostrophe and the last character, e.g.
				// "...alias: 'myKeyAlias'" gives myKeyAlias; with no apostrophe indexOf gives -1
				// and the whole line except its last character is taken.
				this.fileReadAlias=aLine.substring(aLine.indexOf('\'')+1,
						aLine.length()-1); // 1 before last char
				return true;
			}
			break;
		}
		return false;
	}

	/** send alias and Base64 secret key.  Converts B64 and installs SecretKey if ok
	 * and sends it into KeyStore Disp
	 */
	private static boolean convertInstall(String anAlias, String aKey, KSOpenDlg ksOpenD) {
		byte[] sk=null;
		try {
			// A string that is not valid Base64 raises IllegalArgumentException, reported and
			// returned as false.
			sk=Base64Coder.decodeCharArrayToByteArray(aKey.toCharArray());
		} catch (IllegalArgumentException iae) {
			Msg.error(NL+"'" + aKey + "' can't be converted."
					+ "<hr style='margin: 15pt 30pt 8pt'>"
					+ "Reason: " + iae.getMessage(), "Key Import Failed");
			return false;
		}
		int keyLen=sk.length;
		if(keyLen != 8 && keyLen != 16) {
			Msg.error(NL+"Corrupted key material; need 8(DES) or 16(AES) bytes to make secret key but got "
					+ keyLen + "." + "<hr style='margin: 15pt 30pt 8pt'>" + "<br/>"
					+ "DoCrypt exports and imports secret key encoded in (modified)* Base64.<br/><br/>"
					+ "The Base64 characters submitted <b>" + aKey + "</b> convert to "
					+ keyLen + " bytes; not 8 (or 16) needed."
					+ "<br/><br/>*&emsp; use '_' instead of '/'",
					"Import Failed!");
			return false;
		}
		// Byte count alone picks the algorithm: 8 bytes give DES, 16 give AES.
		String keyType="AES";
		if(keyLen == 8) keyType="DES";
		SecretKeySpec sks=new SecretKeySpec(sk, keyType);
		// The key goes into the store first, then into the owner's displayed list under the same
		// alias.
		KSDspthr.addImportedKeyToStore(sks, anAlias);
		ksOpenD.addKeyToBox(anAlias, keyType);
		return true;
	}

	private void installPastedKey() {
		String typeInAlias=aliasTf.getText().trim();
		String pastedSk=pastedSkTf.getText().trim();
		// The alias is checked before the key length, so a bad alias is reported first.
		if(!_ksListener.isNewKeyAliasNameOK(typeInAlias)) return;

		String text=pastedSkTf.getText().trim();
		// Only the character count is checked here; the Base64 content itself is validated in
		// convertInstall.
		if(LEN_BASE64_SEC_KEY[0] != text.length() && LEN_BASE64_SEC_KEY[1] != text.length()) {
			Msg.error("Pasted in Secret Key must be " + LEN_BASE64_SEC_KEY[0]
					+ " (DES) &mdash;or&mdash " + LEN_BASE64_SEC_KEY[1]
					+ " (AES) characters." + NL + NL + "In DoCrypt export format (Base64)",
					"Can't Import", this);
			return;
		}

		// The dialog stays open on failure so the user can correct the key.
		if(!convertInstall(typeInAlias, pastedSk, _ksDlg)) return;

		_ksDlg.setKeyOpBtns(null);
		this.setVisible(false); this.dispose();	
		
	}

	public ImportKeyDlg(KSListener ksListener, KSOpenDlg ksDlg) {
		super(ksDlg, "Import a SecretKey", true);
		// The window close button does nothing; only Cancel or a finished import closes the
		// dialog.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this._ksListener=ksListener;
		this._ksDlg=ksDlg;
		
		for(JLabel l : usingLbls) {
			l.setFont(Fonts.F_ARIAL_20);
			l.setForeground(Color.white);
		}
		// File mode is active at start, matching the placeholder text in keyFileTf.
		usingLbls[0].setVisible(true);
		usingLbls[1].setVisible(false);
		
		eDoc.addDocumentListener(this);
		pDoc.addDocumentListener(this);
		aDoc.addDocumentListener(this);
		keyFileTf.addFocusListener(this);
		pastedSkTf.addFocusListener(this);
		aliasTf.addFocusListener(this);

		selectBtn=new JButton("<html><div style='padding:4pt 8pt'>Select");
		selectBtn.setFont(Fonts.F_ARIAL_14);
		
		installBtn=new JButton("<html><div style='padding:4pt 8pt'>Install Key in KeyStore");
		cancelBtn=new JButton("<html><div style='padding:4pt 8pt'>Cancel");
		
		for(JButton b : new JButton[] {selectBtn, installBtn, cancelBtn})
			b.addActionListener(this); 
		
		orLbl=new JLabel("<html><p style='margin:0pt 100pt'><b>&mdash;&ensp;or&ensp;&mdash;");
		orLbl.setFont(Fonts.F_ARIAL_20);
		orLbl.setForeground(Color.white);
		
		Box getEncKeyFileBox=getEncKey_makeFileBox();
	
		Box pasteKeyBox=makePasteKeyBox();

		JPanel pnl=new JPanel();
		pnl.setBackground(Color.black);
		
		GroupLayout gl=new GroupLayout(pnl);
		pnl.setLayout(gl);
		// With visibility honored, the hidden "Using" label takes no space, so the visible one
		// sits beside the active method.
		gl.setHonorsVisibility(true); // using labels visibility to keep gl.'ing
		gl.setAutoCreateGaps(false); 

		GroupLayout.SequentialGroup hg=gl.createSequentialGroup();
		hg.addGroup(gl.createParallelGroup()
				.addComponent(usingLbls[0])
				.addComponent(usingLbls[1]));
		hg.addGap(35);
		hg.addGroup(gl.createParallelGroup()
				.addComponent(getEncKeyFileBox)
				.addComponent(orLbl)
				.addComponent(pasteKeyBox, 400, 550, 550));
		gl.setHorizontalGroup(hg);
		
		GroupLayout.SequentialGroup vg=gl.createSequentialGroup();
		vg.addGroup(gl.createParallelGroup()
				.addComponent(usingLbls[0])
				.addComponent(getEncKeyFileBox));
		vg.addGap(30);
		vg.addComponent(orLbl);
		vg.addGap(30);
		vg.addGroup(gl.createParallelGroup()
				.addComponent(usingLbls[1])
				.addComponent(pasteKeyBox));

		gl.setVerticalGroup(vg);
		
		JPanel contentPane=new JPanel(new BorderLayout(1,55)) {
			@Override
			public void paintComponent(Graphics g) {
				super.paintComponent(g);
				int W=getWidth();
				// Peach at the top-left corner fades to black by (45,110); past that point the
				// fill stays black.
				GradientPaint gp=new GradientPaint(0, 0, PropDisplayer.PEACH_COLOR,
													45, 110, Color.black);
				Graphics2D g2=(Graphics2D)g;
				g2.setPaint(gp);
				g2.fillRect(0, 0, W, getHeight());
				
				Point p = titleBox.getLocation();
				g.setColor(Color.orange.darker());
				g.drawLine(300, p.y+63, 400, p.y+63);
			}
		};
		
		contentPane.add(titleBox=makeTitleBox(), BorderLayout.NORTH);
		contentPane.add(pnl, BorderLayout.CENTER);
		
		contentPane.add(makeBtnBox(), BorderLayout.SOUTH);
		contentPane.setOpaque(true);
		contentPane.setBorder(new EmptyBorder(20,20,20,20));
		
		SwingUtilities.invokeLater(new Runnable() {
			@Override public void run() {
				// Starts with focus on Cancel so focus does not land in a text field, whose
				// focusGained would switch the import method.
				cancelBtn.grabFocus();
				cancelBtn.requestFocusInWindow();
			}
		});
		
		setContentPane(contentPane);
		pack();
		// Pads the packed size by 25 by 15 pixels and fixes that as the preferred size.
		Dimension d=getPreferredSize();
		setSize(new Dimension(d.width+25, d.height+15));
		setPreferredSize(new Dimension(d.width+25, d.height+15));
		// use dlg 'this' to 'x' location (w/Dlg equal or > width than 'this')
		setLocation(_ksDlg.getLocation().x -75 , _ksDlg.getLocation().y);
	}

	private static Box makeTitleBox() {
		JLabel[] ls=new JLabel[] {
				new JLabel("Import"),
				new JLabel("..to..",
						ImageIconMaker.makeImageIcon("secKeyShadow2.png", 55, 29),
						SwingConstants.RIGHT),
				new JLabel(ImageIconMaker.makeImageIcon("keystore-open-shadow.png", 70, 70))
		};
		ls[0].setFont(new Font("SansSerif", Font.PLAIN, 36));

		ls[1].setFont(Fonts.F_ARIAL_20);
		ls[1].setIconTextGap(22);
		for(JLabel l : ls) l.setForeground(PropDisplayer.PEACH_COLOR);
				
		Box box=Box.createHorizontalBox();
		box.add(Boxes.cra(8, 5));
		box.add(ls[0]);
		box.add(Boxes.cra(35, 5));
		box.add(ls[1]);
		box.add(Boxes.cra(30, 5));
		box.add(ls[2]);
		// Bottom alignment lines up the text and icon labels of different heights along their
		// lower edges.
		for(Component c : box.getComponents()) ((JComponent)c).setAlignmentY( Component.BOTTOM_ALIGNMENT);
		return box;
	}

	/** make box w/JLabel and Select button wrapped in one JPanel Box
	 * 
	 * @return the Box
	 */
	private Box getEncKey_makeFileBox() {
		JLabel l1=new JLabel("a DoCrypt-Exported");
		l1.setFont(Fonts.F_ARIAL_18);
		l1.setForeground(PropDisplayer.PEACH_COLOR);
		
		JLabel l2=new JLabel("file");
		l2.setFont(Fonts.F_ARIAL_18);
		l2.setForeground(PropDisplayer.PEACH_COLOR);
		l2.setIcon(ImageIconMaker.makeImageIcon("secKeyShadow2.png", 38, 22));
		
		Box lbox=Box.createHorizontalBox();
		lbox.add(l1);
		lbox.add(Boxes.cra(5, 15));
		lbox.add(l2);
		
		keyFileTf.setFont(Fonts.F_ARIAL_16);
		// Not editable: its text comes only from the Select button or a dropped file handled by
		// FileOrFolderTrnsfrHand.
		keyFileTf.setEditable(false);
		keyFileTf.setDragEnabled(true);
		String transHandErrMsg="&emsp;Select a previously exported DoCrypt key.";
		keyFileTf.setTransferHandler(new FileOrFolderTrnsfrHand(keyFileTf, true, transHandErrMsg));
		JScrollPane scrlPane=new JScrollPane(keyFileTf,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// Height is fixed at 43 while width may grow from 350 to 950; the vertical scroll bar is
		// never shown.
		Dimension d=new Dimension(350,43);
		scrlPane.setMinimumSize(d);
		scrlPane.setPreferredSize(d);
		scrlPane.setMaximumSize(new Dimension(d.width+600, 43));
		scrlPane.setBackground(PropDisplayer.PEACH_COLOR);
		scrlPane.setOpaque(true);
		scrlPane.getViewport().setMinimumSize(d);
		scrlPane.getViewport().setPreferredSize(d);
		scrlPane.getViewport().setMaximumSize(new Dimension(d.width+600, 43));
		keyFileTf.setBorder(Borders.EMPTY);
		scrlPane.setViewportBorder(new LineBorder(PropDisplayer.PEACH_COLOR, 2));
		scrlPane.setBorder(Borders.EMPTY);

		Dimension btnDim=new Dimension(115,35);
		selectBtn.setMinimumSize(btnDim);
		selectBtn.setPreferredSize(btnDim);
		selectBtn.setMaximumSize(btnDim);
		selectBtn.setToolTipText("previously exported DoCrypt key");
		
		Box hbox=Box.createHorizontalBox();
		hbox.add(scrlPane);
		hbox.add(Boxes.cra(10, 5));
		hbox.add(selectBtn);
		hbox.add(Boxes.cra(10, 5));
		
		Box vbox=Box.createVerticalBox();
		vbox.add(lbox);
		vbox.add(Boxes.cra(5, 8));
		vbox.add(hbox);
		for(Component c : vbox.getComponents()) ((JComponent)c).setAlignmentX( Component.LEFT_ALIGNMENT);

		return vbox;
	}

	/** make box with 'pasted secret key' and 'type key alias' wrapped in one JPanel Box
	 * 
	 * @return the Box
	 */
	private Box makePasteKeyBox() {
		JLabel[] lbls=new JLabel[] { new JLabel("a pasted secret"),
									 new JLabel("type key alias")};
		
		for(JLabel l : lbls) { 
			l.setFont(Fonts.F_ARIAL_18);
			l.setForeground(PropDisplayer.PEACH_COLOR);
			l.setAlignmentX(Component.LEFT_ALIGNMENT);
		}
		lbls[0].setIcon(ImageIconMaker.makeImageIcon("secKeyShadow2.png", 38, 22));
		lbls[0].setHorizontalTextPosition(SwingConstants.LEADING);

		// Initial colors; setUsing replaces them with white-on-black or black-on-gray once a
		// method is picked.
		for(JTextField t : new JTextField[] { pastedSkTf, aliasTf}) {
			t.setBackground(Color.black);
			t.setForeground(PropDisplayer.PEACH_COLOR);
			t.setFont(Fonts.F_ARIAL_16);
			t.setDragEnabled(true);
			t.setTransferHandler(new MyTextTransHand(t, this));
		}
		
		Box vbox1=Box.createVerticalBox();
		vbox1.add(lbls[0]);
		vbox1.add(Boxes.cra(5, 8));
		vbox1.add(pastedSkTf);

		Box vbox2=Box.createVerticalBox();
		vbox2.add(lbls[1]);
		vbox2.add(Boxes.cra(5, 8));
		vbox2.add(aliasTf);

		Dimension keyDim=new Dimension(280,65);
		// Fixed widths: 280 for the key field and 175 for the alias field, with trailing glue
		// taking any extra width.
		vbox1.setPreferredSize(keyDim);
		vbox1.setMaximumSize(keyDim);

		Dimension keyDim2=new Dimension(175,65);
		vbox2.setPreferredSize(keyDim2);
		vbox2.setMaximumSize(keyDim2);
		
		Box hbox=Box.createHorizontalBox();
		hbox.add(vbox1);
		hbox.add(Boxes.cra(25, 5));
		hbox.add(vbox2);
		hbox.add(Box.createHorizontalGlue());
		return hbox;
	}

	private Box makeBtnBox() {
		Box box1=Box.createHorizontalBox();
		box1.add(installBtn); box1.add(Boxes.cra(25,5));
		box1.add(cancelBtn);

		int W=100, H=55;
		Dimension dim=new Dimension(W,H);
		// Install is twice Cancel's 100-pixel width; the framed row is sized to fit both plus the
		// 25-pixel gap.
		installBtn.setPreferredSize(new Dimension(2*W,H));
		installBtn.setMaximumSize(new Dimension(2*W,H));
		cancelBtn.setPreferredSize(dim);
		cancelBtn.setMaximumSize(dim);
		
		box1.setBorder(new CompoundBorder( new BevelBorder(BevelBorder.LOWERED,
				PropDisplayer.PEACH_COLOR, Color.orange.darker()),
				BorderFactory.createEmptyBorder(8,8,8,8)));
		box1.setPreferredSize(new Dimension(W*3+50,H));
		box1.setMaximumSize(new Dimension(W*3+50,H));
		
		Box box=Box.createHorizontalBox();
		box.add(Box.createHorizontalGlue());
		box.add(box1);
		box.add(Boxes.cra(50, 5));
		box.setBorder(new EmptyBorder(10,0,0,0));
		return box;
	}

	/**
	 * Removing text never changes the selected method, so clearing keyFileTf during the
	 * choose-other-alias step leaves paste mode alone.
	 */
	@Override public void changedUpdate(DocumentEvent e) {	}
	
	@Override public void removeUpdate(DocumentEvent e) { }
	
	private static final String NL=System.getProperty("line.separator", "\n");
	/**
	 * Appended to the clear-export format error to show the expected layout.
	 */
	private static final String SampleExport=NL
			+"A DoCrypt export file should look like:" + NL+NL
			+"Safeguard this file which exposes without protection " + NL+NL
			+"secret key data encoded in Base 64:" + NL
			+"---------" + NL
			+ "CDaf2281aurtPxB98VxO56==" + NL
			+ "---------" + NL
			+"Original secret key alias: 'myKeyAlias'";
}
