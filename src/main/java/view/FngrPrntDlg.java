/*
 * Modal Swing dialog that computes MD-5, SHA-1 and SHA-256 digests of either typed, pasted or
 * dropped text or a chosen file, and shows each digest in hex and Base64 with a Copy button per
 * value. The constructor stacks a title box, a hidden help pane, the mode radio buttons, the input
 * field, the hash button and the results grid, then queues a click on a radio button so the mode
 * styling is applied. actionPerformed dispatches on the event source: it restyles the mode
 * buttons, runs one of the two digest methods into the six shared labels, toggles the help pane,
 * switches help pages or copies a value. The selected radio button is shared state read by the
 * hash button, the drag/drop handler and the text field's click listener.
 */
package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import resources.Consts;
import resources.Im;

import utils.Base64Coder;
import utils.ByteUtils;
import utils.Digester;
import utils.NotesWind_MouseListener;
import utils.init.JarReader;

import view.props.PropDisplayer;
import view.userMsg.Msg;

/** 
 Dialog that fingerprints (or digests).
*/

public class FngrPrntDlg extends JDialog implements ActionListener, MouseListener, HyperlinkListener {

	private JLabel				subTitleLbl;
	/**
	 * Row of Overview/Assurances page buttons; created hidden and shown only together with the
	 * help pane by helpShow.
	 */
	private Box					lrnMoreBox;
	/**
	 * Input for both modes: the text to hash in text mode, or a file path in file mode; the
	 * starting text is a prompt that is hashed as-is if never replaced.
	 */
	private final JTextField 	toHashJtf = new JTextField("type -or- drag/drop -or- paste");
	private JEditorPane 		helpJep;
	private final JScrollPane	helpScrlPane;
	private JButton 			learnMoreBtn;
	private JButton 			overViewBtn;
	private JButton 			assurancesBtn;
	private final JButton 		fngrPrntBtn;
	/**
	 * Six digest outputs in pairs: even indexes hold hex and odd indexes Base64, with pairs 0-1,
	 * 2-3 and 4-5 placed on the MD-5, SHA-1 and SHA-256 rows by layoutDigestPnl.
	 */
	private final JLabel		fpLbls[] 	= new JLabel[6];
	/**
	 * Copy buttons paired by index with fpLbls; they start hidden and are made visible by the
	 * first click on the hash button.
	 */
	private final JButton		copyBtns[] 	= new JButton[6];
	private final JPanel		topPnl;		
	private static final Color	brown	= new Color(64,64,16);
	
	private static final String Poff = "<html>";
	private static final String Pon  = "<html>";
	private static final String OR	 = "<span style='font-size:14pt; font-weight:normal; color:rgb(212,212,212)'>&ensp;&ndash;or&ndash;&ensp;</span>";

	
	/**
	 * Label texts for the file radio button: index 1 is used while text mode is selected and index
	 * 2, with a larger font and arrow, while file mode is selected.
	 */
	private static final String[]
	textOrFile = new String[]{
					Pon+ "<b>Type</b>" + OR + "Drag/drop" + OR + "Paste . . ."+ "</p></html>", // type -or- drag/drop -or- paste
					Pon+ "File"+"&ensp;<span style='font-size:14pt'>drag-drop"     + OR + "click textfield"+ "</p></html>",
					Pon+ " File"+"&ensp; <span style='font-size:18pt'>drag-drop" + OR + "click textfield &darr;"+ "</p></html>",
					};
 
	/**
	 * The two mode buttons share a ButtonGroup, so exactly one is selected once the constructor's
	 * queued click has run; that selection decides how input is read and hashed.
	 */
	private final JRadioButton
	msgBtn  = new JRadioButton("Text"),
	fileBtn = new JRadioButton(textOrFile[1] );
	
	private final Box hasBtnBox;		//hides and shows 
	private final Box fpResultsBox;

	/**
	 * SelF marks the selected mode button and NrmF the other; actionPerformed swaps them on each
	 * mode change.
	 */
	public static final Font 
	SelF  		= Fonts.F_ARIAL_22,		//selected radio button
	NrmF  		= Fonts.F_ARIAL_18;	
	
	/**
	 * Width and height of the dialog with the help pane closed; Learn More keeps this width but
	 * stretches the height.
	 */
	public static final Dimension PrefDim = new Dimension(725,725);
	
	
	
	/**
	 * Handles every button in the dialog by comparing the event source with each field and
	 * returning after the first match, so the copy-button loop at the end only runs for events
	 * from none of the other buttons.
	 */
	@Override public void actionPerformed(ActionEvent evt) {
		Object source = evt.getSource();

		// Text mode: the selected button gets the brown large style and the other is greyed; the
		// input field is left as it is.
		if (msgBtn == source) {
			fileBtn.setText(textOrFile[1]);
			msgBtn.putClientProperty( "JComponent.sizeVariant", "large" );
			msgBtn.setForeground(brown);
			msgBtn.setFont(SelF);
			fileBtn.putClientProperty( "JComponent.sizeVariant", "mini" );
			fileBtn.setForeground(Color.lightGray);
			fileBtn.setFont(NrmF);
			return;
		}
		
		// File mode also pre-fills the input with the path of the code source that holds
		// JarReader, so hashing right away fingerprints the running program file.
		if (fileBtn == source) {
			fileBtn.setText(textOrFile[2]);
			msgBtn.putClientProperty( "JComponent.sizeVariant", "mini" );
			msgBtn.setForeground(Color.lightGray);
			msgBtn.setFont(NrmF);
			fileBtn.putClientProperty( "JComponent.sizeVariant", "large" );
			fileBtn.setForeground(brown);
			fileBtn.setFont(SelF);
			
			URL url = null;
			String filePath = "path to file";
			try {
				// The code source location is a URL; converting it to a URI and taking getPath
				// decodes escapes such as %20 into plain characters before the path is used as a
				// File name.
				url = JarReader.class.getProtectionDomain().getCodeSource().getLocation();
				URI	uri = url.toURI();
				filePath = uri.getPath();
				// URI paths on Windows look like "/C:/dir/app.jar"; dropping the leading slash
				// gives "C:/dir/app.jar".
				if (filePath.matches("/\\w:.*")) filePath = filePath.substring(1);
			} catch (URISyntaxException e) {
				Msg.terminate("Can't make/get path to program (jar) file",
						"Program Terminating", e);			}
			// On a URISyntaxException the field still receives the "path to file" placeholder
			// after Msg.terminate returns, if it does.
			toHashJtf.setText(filePath);

			return;
		}

		
////////////////////////////////////////////////////////////////////////
	
		if (fngrPrntBtn == source) {
			// Copy buttons appear on the first hash and stay visible; layoutDigestPnl already
			// reserved their space, so the grid does not shift.
			for (JButton b : copyBtns) b.setVisible(true);
			
			// The radio selection, not the field's contents, picks the digest path, so a path
			// typed in text mode is hashed as text.
			if (msgBtn.isSelected()) { 
				calcMsgDigest();
			}
			else {
				calcFngrPrntDigest();
			}
			repaint();
			return;
		}
				
	/////////////////////////////////////////
		
		if (learnMoreBtn == source) {
			// The button's own text is the toggle state: "Learn More" opens help and "Hide" closes
			// it, so changing either string breaks the toggle.
			String butText = learnMoreBtn.getText();
			if ("Hide".equals(butText)) {
				learnMoreBtn.setText("Learn More");
				helpShow(false);
				setSize(PrefDim);
				setMaximumSize(PrefDim);
			}
			else if ("Learn More".equals(butText)) {
				learnMoreBtn.setText("Hide");
				helpShow(true);
				// Open help fills nearly the screen height: on a 1080-pixel-tall screen the dialog
				// becomes 725 by 1030.
				int h = getGraphicsConfiguration().getBounds().height;
				Dimension dim = new Dimension(PrefDim.width, h-50);
				setSize(dim);
				setMaximumSize(dim);
			}
			repaint();
			return;
		}

		// Overview and Assurances act like tabs: the chosen one gets the larger bold font and its
		// HTML page is loaded into the shared help pane; a load failure shows a short message in
		// its place.
		if (overViewBtn == source) {
			overViewBtn.setFont(Fonts.F_ARIAL_18B);
			assurancesBtn.setFont(Fonts.F_ARIAL_16);
			try {
				helpJep.setPage(Im.class.getResource("/resources/fngrPrnt/fngrPrntLm.html"));
			} catch (IOException e) { helpJep.setText("<br/><br/>Can't find OverView file<br/><br/>"); }
			helpJep.repaint();
			return;
		}						
		if (assurancesBtn == source) {
			overViewBtn.setFont(Fonts.F_ARIAL_16);
			assurancesBtn.setFont(Fonts.F_ARIAL_18B);
			try {
			helpJep.setPage(Im.class.getResource("/resources/fngrPrnt/assurances.html"));
			} catch (IOException e) { helpJep.setText("<br/><br/>Can't find Assurances file<br/><br/>"); }
			helpJep.repaint();
			return;
		}						
		
	
	/////////////////////////////////////////////////////////////////////
			
		for (int i=0; i < 6; i++) {
			// The copied value is the label text trimmed, so the placeholder dots are copied if no
			// hash has been run yet.
			if (copyBtns[i] == source) {
				StringSelection ss = new StringSelection(fpLbls[i].getText().trim());
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss,null);
			}
		}
	}
				

	////////////////////////////////////////////////////////////////////////

	private void helpShow(boolean showHelp) {
		// Help and results take turns: opening help hides the subtitle, hash button and results,
		// while the radio buttons and input field stay visible in both states.
		helpScrlPane.setVisible(showHelp);
		lrnMoreBox.setVisible(showHelp);
		
		for (JComponent c : new JComponent[]{subTitleLbl, fpResultsBox, hasBtnBox}) {
			c.setVisible(! showHelp);
		}
	}
	////////////////////////////////////////////////////////////////////////////

	static URL cmUrl = Im.class.getResource("/resources/images/cavemanFace.png");
	static URL ksUrl = Im.class.getResource("/resources/images/keystore-open-shadow.png");
	
	/**
	 * HTML shown in the note window opened by the "paranoid" link; the two image URLs are
	 * concatenated into img tags when the class is loaded.
	 */
	static String evenp = 
			"<html><head><style>p{ font:16pt arial; margin:8pt 12pt; color:rgb(64,64,16);} </style></head>" +
			"<p>&ensp;Of course, if you think about it, if you're looking at a fraudent copy of DoCrpyt,</p>"+
			"<p>it's likely the FingerPrinter is replaced with a fradulent Fingerprinter.</p>"+
			"<p style='margin-top:16pt'>&ensp;The quick easy is 'get (<i>trust</i>) another fingerprinter from the web'.</p>"+
			"<p style='margin-bottom:0pt'>Trust is <span style='font-size:14pt'>(uh um)</span> key*.&ensp;See our 'Assessing Your Threat Landscapes'</p>"+
			"<p><b> on Home Screen: <img src='"+cmUrl+"' width='45' height='54' align='bottom'>&emsp;"+
			"..or..&emsp;in <img src='"+ksUrl+"' width='49' height='50'> </p>"+
			"<p style='margin:32pt 20pt  0pt 0pt; text-align:right'>..move mouse off panel to close&rarr;</p>"+
			"<p style='margin:32pt  0pt 15pt 8pt; font-size:14pt'>*Keys on digital certificates absolutlely depend on trust. See Part III in our book.</p>";
	
	/**
	 * Only link activation (a click) is handled; hover enter and exit events are ignored.
	 */
	@Override public void hyperlinkUpdate(HyperlinkEvent hle) {
		if (HyperlinkEvent.EventType.ACTIVATED.equals(hle.getEventType())) {
			// A link whose description is "paranoid" opens an in-app note instead of a browser.
			if ("paranoid".equals(hle.getDescription())) {
				// Places the note 60 pixels right of the dialog's left edge and 125 pixels below
				// the top of the help pane, so it overlaps the help text.
				Point pt = new Point(this.getLocationOnScreen().x+60, helpScrlPane.getLocationOnScreen().y+125);
				new NotesWind_MouseListener(this,"Even Paranoids Have Real Enemies","<br>"+evenp,pt).setVisible(true);
				return;
			}
			// Any other link goes to the system browser; any exception, including an unsupported
			// Desktop or a URL that cannot become a URI, is reported with an info message instead.
			Desktop desktop = Desktop.getDesktop();
			try {
				desktop.browse(hle.getURL().toURI()); 
			} catch (Exception ex) {
				Msg.info("Can't automatically launch browser."+Consts.NL+Consts.NL+
						 "Go to www.fingerprint-app.example/videos","Can't Launch Browser");
			}
		}	
	}
	
	////////////////////////////////////////////////////////////////////////////

	private void calcMsgDigest() { 
		
		// Text is trimmed before hashing, so leading and trailing spaces never affect the digest.
		String str = toHashJtf.getText().trim();
		byte[] digest;
		
		digest = Digester.digestStringMD5(str);
			fpLbls[0].setText(ByteUtils.byteArrayToHexString(digest));
			fpLbls[1].setText(new String(Base64Coder.encode(digest)));
		// digestStrSha returns two arrays; index 0 fills the SHA-1 row and index 1 the SHA-256
		// row, matching the titles in layoutDigestPnl.
		byte[][] shas = Digester.digestStrSha(str);
			fpLbls[2].setText(ByteUtils.byteArrayToHexString(shas[0]));
			fpLbls[3].setText(new String(Base64Coder.encode(shas[0])));
			fpLbls[4].setText(ByteUtils.byteArrayToHexString(shas[1]));
			fpLbls[5].setText(new String(Base64Coder.encode(shas[1])));
	}


	/**
	 * Same output layout as calcMsgDigest, but the digests are computed over the file named by the
	 * trimmed field text.
	 */
	private void calcFngrPrntDigest() {  //calculate a file fingerprint

		String str = toHashJtf.getText().trim();
		File file = new File(str);
		// A missing path stops here with an error dialog that shows the absolute path, and the
		// labels keep whatever they showed before.
		if (!file.exists()) {
			Msg.error(Consts.NL+"Chosen file:"+Consts.NL+"'"+
						file.getAbsolutePath()+"'"+Consts.NL+"doesn't exist.","Can't FingerPrint");
			return;
		}
		byte[] digest;
	
		digest = Digester.digestFileMD5(file);
			fpLbls[0].setText(ByteUtils.byteArrayToHexString(digest));
			fpLbls[1].setText(new String(Base64Coder.encode(digest)));
		byte[][] shas = Digester.digestFileSha1And256(file);
			fpLbls[2].setText(ByteUtils.byteArrayToHexString(shas[0]));
			fpLbls[3].setText(new String(Base64Coder.encode(shas[0])));
			fpLbls[4].setText(ByteUtils.byteArrayToHexString(shas[1]));
			fpLbls[5].setText(new String(Base64Coder.encode(shas[1])));
	}
	
	////////////////////////////////////////////////////////////////////////////

	public FngrPrntDlg(String mORf /* message or file*/) {
		// Modal dialog owned by the application frame; mORf must not be null because the queued
		// task calls equalsIgnoreCase on it, and "f" in any case opens in file mode.
		super(ViewControl.jframe, "FingerPrints", true);
		
		ButtonGroup btnGrp = new ButtonGroup();
		btnGrp.add(msgBtn);
		btnGrp.add(fileBtn);

		fngrPrntBtn = new JButton(
				"<html>" +
				"<p style='font-size:20pt; padding:4pt 12pt; color:yellow;'>"+
					"Hash&ensp;<span style='font-size:16pt'>(&ndash;or&ndash; FingerPrint &ndash;or&ndash;Digest)</span>&ensp;It</p>" +
				"</html>");
		fngrPrntBtn.addActionListener(this);
		fngrPrntBtn.setMaximumSize(new Dimension(325,50));
		fngrPrntBtn.setBackground(Color.black);
		
		// The content panel paints a solid peach fill over its whole area, so the rigid spacers
		// between rows show the same color.
		topPnl = 
			new JPanel() {
				@Override public void paintComponent(Graphics g){
					super.paintComponent(g);
					g.setColor(new Color(254,234,192)   );
					g.fillRect(0,0, getWidth(),getHeight()); 
				}
			};
		topPnl.setLayout(new BoxLayout(topPnl, BoxLayout.Y_AXIS));		

		// Build order matters: these helpers assign subTitleLbl, learnMoreBtn, lrnMoreBox,
		// helpJep, fpLbls and copyBtns, which helpShow, the queued clicks and actionPerformed
		// later use.
		topPnl.add(makeTitleBox()); 
		topPnl.add(Boxes.cra(5,2));
		topPnl.add(helpScrlPane = makeHelpScreenPane());
		topPnl.add(Boxes.cra(5,50));
		topPnl.add(makeRadioBtn());		
		topPnl.add(Boxes.cra(5,8 ));
		topPnl.add(makeJtfPane());
		topPnl.add(hasBtnBox = makeHashBtnBox());
		topPnl.add(fpResultsBox = makeFngrPrntBox());
		// BoxLayout aligns children by their alignmentX, so every row is set to 0 to line up on
		// the left edge.
		for (Component c : topPnl.getComponents()) ((JComponent)c).setAlignmentX(0); // left justify
		
		hasBtnBox.setBorder(new EmptyBorder(75,0,0,0));
		fpResultsBox.setBorder(new EmptyBorder(15,0,0,0));
		topPnl.setBorder(new CompoundBorder(Borders.EMPTY, new EmptyBorder(15,35,10,35)));

		setContentPane(topPnl);
		setSize(PrefDim);
		setPreferredSize(PrefDim);
		setMaximumSize(PrefDim);
		// pack sizes the dialog from the preferred size just set, keeping it at PrefDim.
		pack();
		
		// Deferred to the event queue so the clicks run after construction finishes and fire
		// actionPerformed like a user click, applying the mode styling and, in file mode, the jar
		// path and open help pane.
		SwingUtilities.invokeLater(new Runnable(){
			@Override public void run() {
				if (mORf.equalsIgnoreCase("f")) {
					fileBtn.doClick();
					learnMoreBtn.doClick();
				}
				else msgBtn.doClick(); // default to message
			}
		});
	}

	////////////////////////////////////////////////////////////////////////////
	
	private Box makeTitleBox() { 
		JLabel t1 = new JLabel("<html><p>" +
						"<span style='font-size:24pt; margin-left:0pt;'>Cryptographic</span>"+
						"<b>&ensp;FingerPrints</b>");
		t1.setFont(Fonts.F_ARIAL_28);
		t1.setForeground(brown);
		
		subTitleLbl = new JLabel("<html><p>"+
								"&emsp;&emsp;(aka:&ensp;<span style='font-size:16pt'>Message <b>Digests</b></span>"+
													"&ensp;&ndash;or&ndash;&ensp;"+
												"<span style='font-size:16pt'>Cryptographic <b>Hashes)");
		subTitleLbl.setFont(Fonts.F_ARIAL_14);
		subTitleLbl.setForeground(PropDisplayer.PEACH_COLOR.darker());
		
		// Text left of the icon; its text later doubles as the help toggle state read by
		// actionPerformed.
		learnMoreBtn = new JButton("Learn More", ImageIconMaker.makeImageIcon("qMarkSpy.png", 44, 48));
			learnMoreBtn.setFont(Fonts.F_ARIAL_18B);
			learnMoreBtn.setContentAreaFilled(false);
			learnMoreBtn.addActionListener(this);
			learnMoreBtn.setForeground(brown);
			learnMoreBtn.setHorizontalTextPosition(SwingConstants.LEFT);
			learnMoreBtn.setIconTextGap(10);

		Box helpBtnBox = Box.createHorizontalBox();
			helpBtnBox.add(t1);
			helpBtnBox.add(Box.createHorizontalGlue());
			helpBtnBox.add(learnMoreBtn);
			helpBtnBox.add(Boxes.cra(10,5));
			
		Box box = new Box(BoxLayout.Y_AXIS);
			box.add(helpBtnBox);
			box.add(subTitleLbl);
			box.add(lrnMoreBox = makeLrnMoreBtns());
		// Every component in the column is given the same alignmentX of 0.1 so the title row,
		// subtitle and help buttons share one left edge.
		for (Component c : box.getComponents()) ((JComponent)c).setAlignmentX(0.1f);
		
		return box;
	}
	

	/**
	 * The Overview button starts bold because the help pane first loads the overview page.
	 */
	private Box makeLrnMoreBtns() {
		overViewBtn   = new JButton("<html><p style='margin:4pt 0pt;'>Overview");
		assurancesBtn = new JButton("<html><p style='margin:4pt 0pt;'>FingerPrint Assurances");
		Box box = Box.createHorizontalBox();
		for (JButton b : new JButton[]{overViewBtn, assurancesBtn}) {
			b.addActionListener(this);
			b.setFont(Fonts.F_ARIAL_16);
			b.setBackground(new Color(240,220,180));
			box.add(b);
			box.add(Boxes.cra(10,5));
		}
		overViewBtn.setFont(Fonts.F_ARIAL_18B);
		box.setBorder(new EmptyBorder(0,0,10,0));
		box.setVisible(false);
		return box;
	}

	/**
	 * The pane loads the overview page; if that fails it shows an inline error instead, so help is
	 * never blank.
	 */
	private JScrollPane makeHelpScreenPane() {
		try {
			helpJep = new JEditorPane(Im.class.getResource("/resources/fngrPrnt/fngrPrntLm.html"));
		} catch (IOException e) { helpJep = new JEditorPane("text/html","<br/><br/>Can't read html file: 'fngrPrntLm.html"); }
		
		helpJep.setEditable(false);
		helpJep.addHyperlinkListener(this);
		
		// Vertical bar always, horizontal never, so the HTML wraps to the pane width; the pane
		// starts hidden until Learn More opens it.
		JScrollPane sp = new JScrollPane(helpJep,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		sp.setVisible(false);
		helpJep.setBorder(Borders.EMPTY);
		sp.setBorder(new CompoundBorder(new MatteBorder(1,0,1,0,brown), 
										new LineBorder(new Color(254,234,192), 15)));
		return sp;
	}
	
	/**
	 * Both mode buttons report to actionPerformed, which replaces the fonts and colors set here as
	 * soon as one is selected.
	 */
	private Box makeRadioBtn() {
		msgBtn .addActionListener(this);
		fileBtn.addActionListener(this);
		msgBtn .setFont(Fonts.F_ARIAL_14B);
		fileBtn.setFont(Fonts.F_ARIAL_14B);
		msgBtn .setForeground(brown);
		fileBtn.setForeground(brown);

		JLabel lbl = new JLabel("Choose...");
		lbl.setFont(Fonts.F_ARIAL_16);
		lbl.setForeground(brown);
		Box box = Box.createHorizontalBox();
		box.add(lbl); 
		box.add(Boxes.cra(25,5));
		box.add(msgBtn); 
		box.add(Boxes.cra(35,5));
		box.add(fileBtn);
		box.add(Box.createHorizontalGlue());
		box.add(Boxes.cra(20,5)); 
		
		return box;
	}
	
	/**
	 * Wires the input field to the drag/drop handler and to mouseClicked, the dialog's two other
	 * ways of filling it.
	 */
	private JScrollPane makeJtfPane() { 
		toHashJtf.setFont(Fonts.F_ARIAL_16);
		toHashJtf.setBorder(new CompoundBorder(toHashJtf.getBorder(),Borders.EMPTY_5));
		toHashJtf.setTransferHandler(new MyTxtOrFileTrnsfrHndlr());
		toHashJtf.addMouseListener(this);
		
		// 21 and 30 are VERTICAL_SCROLLBAR_NEVER and HORIZONTAL_SCROLLBAR_AS_NEEDED, so a long
		// path scrolls sideways on one line.
		JScrollPane sp = new JScrollPane(toHashJtf,21,30);
		// Minimum, preferred and maximum heights are all 65 so the vertical BoxLayout never
		// stretches the input row.
		sp.setMinimumSize(new Dimension(400,65));
		sp.setPreferredSize(new Dimension(400,65));
		sp.setMaximumSize(new Dimension(900,65));
		sp.setBorder(new EmptyBorder(0,15,0,0));
		
		return sp;
	}


	/**
	 * Row with the hash button; helpShow hides it while help is open.
	 */
	private Box makeHashBtnBox() {
		JLabel lbl = new JLabel("Then...");
		lbl.setFont(Fonts.F_ARIAL_16);
		lbl.setForeground(brown);
		Box bbox = Box.createHorizontalBox();
			bbox.add(lbl);
			bbox.add(Boxes.cra(25,5));
			bbox.add(fngrPrntBtn);
			bbox.add(Box.createHorizontalGlue());
		return bbox;
	}

	
	/**
	 * Creates the six output labels and copy buttons that the digest methods and the copy loop
	 * address by index.
	 */
	private Box makeFngrPrntBox() { 
		JLabel[] fpLs = new JLabel[3];
		fpLs[0] 	= new JLabel("MD-5:");
		fpLs[1] 	= new JLabel("SHA-1:");
		fpLs[2]		= new JLabel("SHA-256:");
			fpLs[2].setFont(Fonts.F_ARIAL_14B);
		for (int i=0; i < 6; i++) {
			// Dots are placeholders until the first hash; a fixed font is set here for every
			// value.
			fpLbls[i]  = new JLabel("................................");
				fpLbls[i].setFont(Fonts.TYPE16);
			copyBtns[i] = new JButton("Copy");
				copyBtns[i].setFont(Fonts.F_ARIAL_10); 
				copyBtns[i].setBorder(new EmptyBorder(5,8,5,8));
				copyBtns[i].addActionListener(this);
		}
		// Base64 values are grey to set them apart from the hex value above each.
		fpLbls[1].setForeground(Color.gray);
		fpLbls[3].setForeground(Color.gray);
		fpLbls[5].setForeground(Color.gray);
		
		JPanel fpPnl = layoutDigestPnl(fpLs,fpLbls,copyBtns);
		fpPnl.setOpaque(true);
		
		Box box = Box.createHorizontalBox();
		box.add(Boxes.cra(15,5));
		box.add(fpPnl);
		box.setPreferredSize(new Dimension(400,65));
		return box;
	}
	
	
	
	/**
	 * Builds a GroupLayout grid of four columns: algorithm titles, Hex/Base64 captions, digest
	 * values and copy buttons, with one title per pair of rows.
	 */
	private static JPanel layoutDigestPnl(JLabel[] t /*titles*/, JLabel[] md, JButton[] copy) {
		//1. make Hex/Base64 labels
		JLabel hexL1 = new JLabel("Hex");
		JLabel hexL2 = new JLabel("Hex");
		JLabel hexL3 = new JLabel("Hex");
		JLabel b64L1 = new JLabel("Base64");
		JLabel b64L2 = new JLabel("Base64");
		JLabel b64L3 = new JLabel("Base64");
			b64L1.setForeground(Color.GRAY);
			b64L2.setForeground(Color.GRAY);
			b64L1.setVerticalAlignment(SwingConstants.BOTTOM);
			b64L2.setVerticalAlignment(SwingConstants.BOTTOM);
			b64L3.setFont(Fonts.F_ARIAL_12B);

		
		//2. set up Panel
		JPanel pnl = new JPanel() {
			
			@Override public void paintComponent(Graphics g){
				super.paintComponent(g);
				// The gradient ends at four times the panel width, so the visible part only fades
				// a quarter of the way to black; at width 600 the black point is x=2400.
				GradientPaint grdPnt = new GradientPaint(0,0, Color.white, getWidth()/.25f,0, Color.black);
				((Graphics2D)g).setPaint(grdPnt); 
				g.fillRect(0,0, getWidth(),getHeight()); 
			}
		}; 
		GroupLayout layout = new GroupLayout(pnl);
		pnl.setLayout(layout);
		// With visibility ignored, the hidden copy buttons still take space, so showing them later
		// does not move the columns.
		layout.setHonorsVisibility(false);

		for (JButton b : copy) b.setVisible(false);
		
		//3. horizontal specification
		GroupLayout.SequentialGroup hg = layout.createSequentialGroup();
			hg.addGap(8);
			hg.addGroup(layout.createParallelGroup()
					           .addComponent(t  [0])
					           .addComponent(t  [1])
					           .addComponent(t  [2]));
			hg.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
							   .addComponent(hexL1)
					           .addComponent(hexL2)
							   .addComponent(hexL3)
					           .addComponent(b64L1)
							   .addComponent(b64L2)
							   .addComponent(b64L3));
			hg.addGap(15, 15, 15); 
			// Only md[4] gets explicit sizes (300 min, 350 preferred, 600 max); the parallel group
			// takes the widest member, so it sets the width of the whole value column.
			hg.addGroup(layout.createParallelGroup()
					           .addComponent(md  [0])
					           .addComponent(md  [1])
					           .addComponent(md  [2])
					           .addComponent(md  [3])
					           .addComponent(md  [4],300,350,600)
					           .addComponent(md  [5])); 
			// Gap before the copy buttons can shrink to 0 when the panel is narrow.
			hg.addGap(0, 20, 20); 									
			hg.addGroup(layout.createParallelGroup()
					           .addComponent(copy[0])
					           .addComponent(copy[1])
					           .addComponent(copy[2])
					           .addComponent(copy[3])
					           .addComponent(copy[4])
					           .addComponent(copy[5])); 
			hg.addGap(25);
		layout.setHorizontalGroup(hg);
		
		//4. vertical specification
		GroupLayout.SequentialGroup vg = layout.createSequentialGroup();
			vg.addGap(18);
			// Hex rows centre the title, caption, value and button vertically; the Base64 rows
			// below use baseline alignment so their texts line up.
			vg.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
					          .addComponent(t  [0])
					          .addComponent(hexL1)
					          .addComponent(md  [0])
					          .addComponent(copy[0]));
			vg.addGap(8);
			vg.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
							  .addComponent(b64L1)
					          .addComponent(md  [1])
					          .addComponent(copy[1]));
			vg.addGap(18); 
			vg.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
					          .addComponent(t  [1])
					          .addComponent(hexL2)
					          .addComponent(md  [2])
					          .addComponent(copy[2]));
			vg.addGap(8);
			vg.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
							  .addComponent(b64L2)
					          .addComponent(md  [3])
					          .addComponent(copy[3]));
			vg.addGap(18); 
			vg.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
					          .addComponent(t  [2])
					          .addComponent(hexL3)
					          .addComponent(md  [4])
					          .addComponent(copy[4]));
			vg.addGap(8);
			vg.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
							  .addComponent(b64L3)
					          .addComponent(md  [5])
					          .addComponent(copy[5]));
			vg.addGap(18);
		layout.setVerticalGroup(vg);
		
		return pnl;
	}
	
////////////////////////////////////////////////////////////////////////
		
	@Override public void mouseClicked(MouseEvent e) {
		// In file mode a click on the text field opens a file chooser; in text mode it restores
		// the prompt only when the field is empty, so typed text is kept.
		if (fileBtn.isSelected()) {
			// The chooser is owned by the application frame; cancel or close shows an info message
			// and leaves the field unchanged.
			JFileChooser chooser = new JFileChooser();
			int retn = chooser.showOpenDialog(ViewControl.jframe);
			if (retn != JFileChooser.APPROVE_OPTION) {
				Msg.info("No file chosen","Can't Complete FingerPrint");
				return;
			}
			toHashJtf.setText(chooser.getSelectedFile().getAbsolutePath());
		}
		else {
			if (toHashJtf.getText().trim().isEmpty())
				toHashJtf.setText("type -or- drag/drop -or- paste"); // reset to the prompt text
		}
	}
	@Override public void mousePressed (MouseEvent e) {} 
	@Override public void mouseReleased(MouseEvent e) {}
	@Override public void mouseEntered (MouseEvent e) {}
	@Override public void mouseExited  (MouseEvent e) {}
		

	
	/////////////////////////////////////////////////////////////////////////////

	public static void main(String[] args) throws Exception { 
		// Standalone launch: sets the look and feel, then opens the dialog in file mode.
		UIManager.setLookAndFeel("com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel");
		final FngrPrntDlg dd =  new FngrPrntDlg("f");
		
		dd.setLocation(1675,10);
		// setVisible blocks until the modal dialog closes, so System.exit runs only after it is
		// dismissed.
		dd.setVisible(true);
		System.exit(0);
	}
	
	////////////////////////////////////////////////////////////////////////////
		
	private class MyTxtOrFileTrnsfrHndlr extends TransferHandler {
		
	    /**
	     * Accepts only strings in text mode and only file lists in file mode, so dropping a file
	     * in text mode, or pasting text in file mode, is refused.
	     */
	    @Override public boolean canImport(TransferHandler.TransferSupport ts) {
	    	if (msgBtn.isSelected()) 
	    		return ts.isDataFlavorSupported(DataFlavor.stringFlavor);
	   		else
	   			return ts.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
	    }

	    @Override public int getSourceActions(JComponent c) {
	        return TransferHandler.COPY;
	    }

	    /**
	     * Replaces the field's contents on every accepted paste or drop; it does not insert at the
	     * caret.
	     */
	    @Override public boolean importData(TransferHandler.TransferSupport ts) {
	    	if (!canImport(ts)) return false;
	    	
	        String 	text = null;   
	        List<File> lst = null;

	        try {
	        	// The same radio check as canImport picks which flavor to read, so exactly one of
	        	// text and lst ends up non-null on success.
	        	if (msgBtn.isSelected())
	        		text = (String) ts.getTransferable().getTransferData(DataFlavor.stringFlavor);
	        	else 
	        		lst = (List<File>) ts.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
	        } catch (UnsupportedFlavorException e) {
	        	return false;
	        } catch (IOException e) {
	        	return false;
	        }
	        if (text != null)  {
	        	toHashJtf.setText(text.trim());
	        }
	        else if (lst != null){
	        	// When several files are dropped, only the first one's absolute path is used.
	        	toHashJtf.setText(lst.get(0).getAbsolutePath());
	        }   
	        // Caret goes to the start so a long path shows its beginning rather than its end.
	        toHashJtf.setCaretPosition(0);
	        return true;
	    }
	}


}

/////////////////////////////////////////////////////////////////////////////////
