/*
 * Builds and runs a modal "More KeyStore" help dialog. A west column of buttons switches a
 * CardLayout among four info panels (overview HTML, backup and tools page, transport HTML,
 * secret-keys panel), while the heading label changes its text and icon and the dialog resizes.
 * Other buttons open separate modal dialogs or the system browser. A static field holds the one
 * current instance; makeAndInitInfoDlg creates it and Exit clears it. The constructor builds each
 * card through static makers and registers this object as the ActionListener for all buttons and
 * the HyperlinkListener for the HTML panes, so actionPerformed and hyperlinkUpdate route every
 * click and activated link.
 */
package view;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import key.KSDspthr;

import resources.Consts;
import resources.Im;

import utils.init.JarReader;

import view.props.PropDisplayer;
import view.userMsg.Msg;

@SuppressWarnings("serial")
public class KeyStoreHelpListener implements ActionListener, HyperlinkListener {

	// overview objects/methods
	private static KeyStoreHelpListener keyStoreHelpListener;
	/**
	 * The key-store dialog passed in; it owns the Threats dialog and marks where the help dialog
	 * first appears.
	 */
	private final JDialog _ksDlg;
	private final JDialog helpDlg;
	private final JPanel contentPnl;
	private final JLabel headingLbl;
	private JDialog keyIsKeyDlg;

	// buttons
	private final JButton overViewBtn;
	private final JButton ksBackupBtn;
	private final JButton transportBtn;
	private final JButton threatBtn;
	private final JButton keyIsKeyBtn;
	private final JButton showKeysBtn;
	private final JButton exitBtn = new JButton("Exit");
	private final JButton keyToolTutorialBtn;
	/**
	 * Seven buttons in west-column order; keyToolTutorialBtn is not among them, so it gets no
	 * column slot and no highlight border.
	 */
	private final List<JButton> btnsList;
	private final JPanel infoPnls = new JPanel(new CardLayout());
	/**
	 * The cast holds because infoPnls is constructed with a CardLayout just above; field
	 * initialisers run in textual order, so infoPnls already exists here.
	 */
	private final CardLayout cl = (CardLayout) infoPnls.getLayout();	
	
	// Panels for InfoPnls
	private final B64SecKeysPnl b64SecKeysPnl;
	private final JScrollPane backupScrlPane;
	/**
	 * Card names; each is the key under which the constructor adds one panel and the key
	 * actionPerformed passes to cl.show.
	 */
	static final String OVERVIEW = "OverView";
	static final String BACKUPKEYS = "BackUpKeys";
	static final String SEC_KEYS = "SecretKeys";
	static final String JAVA_KS = "JavaKeyStore";

	// Icons and heading strings
	private final static ImageIcon overViewIcon =  ImageIconMaker.makeImageIcon("/resources/keystores/info/overViewHeading.png");
	private final static ImageIcon skIcon =   ImageIconMaker.makeImageIcon("secKeyShadow.png", 91, 48);
	private final static ImageIcon ksIcon =  ImageIconMaker.makeImageIcon("keystore-open-shadow.png", 39, 40);
	private static final String transportStr = "Transport &ensp;&ndash;Backing up and Sharing ";
	private static final String creationStr = "Creation Bits";
	private static final String javaKsStr = "KeyStore Backup, <span style='font-size:.92em'>Internals & Editing Tools";
	/**
	 * Used for every card except Backup, which adds 50 px of width; it also sizes the Backup
	 * viewport.
	 */
	final static Dimension overViewDim = new Dimension(KSOpenDlg.prefDim.width + 50, 700);

	
	// KeyStore button    =================   START  =========================
	
	public void actionPerformed(ActionEvent evt) {
		// The cast assumes only JButtons register this listener, which holds for every
		// addActionListener call in the constructor.
		JButton btn = (JButton)evt.getSource();
		
		// Each view branch follows one pattern: show the card, restyle headingLbl, highlight the
		// pressed button via setBtnBorders, then resize the dialog.
		if(overViewBtn == btn) {
			cl.show(infoPnls, OVERVIEW);
			headingLbl.setText("KeyStore *");
			headingLbl.setIcon(overViewIcon);
			headingLbl.setHorizontalTextPosition(SwingConstants.LEADING);
			headingLbl.setIconTextGap(75);
			HelpStatics.setBtnBorders(btnsList, btn);
			helpDlg.setSize(overViewDim);
		} else if(ksBackupBtn == btn) {
			cl.show(infoPnls, JAVA_KS);
			headingLbl.setText("<html>"+javaKsStr);
			headingLbl.setIcon(null);
			HelpStatics.setBtnBorders(btnsList, btn);
			helpDlg.setSize(new Dimension(overViewDim.width + 50, overViewDim.height));
			// Deferred so the scroll reset runs after the card switch and resize are laid out;
			// reset earlier, the view could keep its previous scroll position.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					JScrollBar sb = backupScrlPane.getVerticalScrollBar();
					sb.setValue(0);
					backupScrlPane.getViewport().scrollRectToVisible(new Rectangle(0,0,10,5));
				}
			});
		} else if(transportBtn == btn) {
			cl.show(infoPnls, BACKUPKEYS);
			headingLbl.setText("<html>"+transportStr);
			headingLbl.setIcon(skIcon);
			headingLbl.setIconTextGap(15);
			headingLbl.setHorizontalTextPosition(SwingConstants.RIGHT);
			HelpStatics.setBtnBorders(btnsList, btn);
			helpDlg.setSize(overViewDim);
		} else if(threatBtn == btn) {			
			// Modal child of the key-store dialog; setVisible(true) below blocks until it closes,
			// so the help dialog stays hidden for exactly that time and reappears afterwards.
			JDialog d = new JDialog(_ksDlg,"Threat Landscapes", true);
			d.setModal(true);
			DisplayCardPnls dcp = new DisplayCardPnls(d);
			d.add(dcp);
			d.setSize(DisplayCardPnls.cardPnlDim);
			// pack replaces the size just set with the panel's preferred size.
			d.pack();
			helpDlg.setVisible(false);
			d.setVisible(true);
			helpDlg.setVisible(true);
		} else if(keyIsKeyBtn == btn) {
			// On failure the field stays null, so a later click tries the load again.
			if(keyIsKeyDlg == null) {
				keyIsKeyDlg = makeKeyIsKeyDlg(this, helpDlg);		
				if(keyIsKeyDlg == null) {
					Msg.error("Can't find 'keyIsKey.html", "Sorry - Can't Show");
					return;
				}
			}
			HelpStatics.setBtnBorders(btnsList, btn);
			Point hdPt = helpDlg.getLocationOnScreen();
			// Placed 25 px right of the help dialog's top-left corner on every click, so it
			// follows the help dialog if that was moved.
			keyIsKeyDlg.setLocation(hdPt.x+25, hdPt.y);
			keyIsKeyDlg.setVisible(true);
		} else if(showKeysBtn == btn) {
			// The message appears only when the panel reported at least one duplicate; each entry
			// is appended as-is inside the open HTML paragraph.
			if(b64SecKeysPnl.dupKeys.size() > 0) {
				String dups = "<div style='font-size:16pt; margin:16 8'><p>Found identical secret keys in KeyStore</p>" +
					          "<p>That is there are different aliases with Identical Secret Keys</p>"+
					          "<p style='font-size:13pt; margin:10pt 12pt'>";
				for(String s : b64SecKeysPnl.dupKeys) {
					dups += s;
				}
				Msg.info(dups, "Duplicate Keys Found");
			}
			cl.show(infoPnls, SEC_KEYS);
			headingLbl.setText(creationStr);
			headingLbl.setIcon(skIcon);
			headingLbl.setHorizontalTextPosition(SwingConstants.RIGHT);
			HelpStatics.setBtnBorders(btnsList, btn);
			helpDlg.setSize(overViewDim);
		}  else if(keyToolTutorialBtn == btn) {
			// Reuses the hyperlink path so the tutorial opens in the system browser the same way
			// as links in the HTML panes; the URL is a constant, so the catch only satisfies the
			// checked exception.
			HyperlinkEvent hle = null;
			try {
				hle = new HyperlinkEvent(this , HyperlinkEvent.EventType.ACTIVATED, 
						new URL("https://docs.oracle.com/javase/8/docs/technotes/tools/unix/keytool.html"));
			} catch (MalformedURLException e) {
				Msg.error(Consts.NL+"Can't get KeyTool tutorial.", "Bad Link");
				return;
			}
			hyperlinkUpdate(hle);
		} else if(exitBtn == btn) {
			// Disposing releases the dialog, and clearing the static field makes the next
			// makeAndInitInfoDlg build everything again.
			helpDlg.setVisible(false);
			helpDlg.dispose();
			keyStoreHelpListener = null;
		}
	}

	// Start of hyper-link text
	public void hyperlinkUpdate(HyperlinkEvent hle) {
		// Only ACTIVATED (clicked) events act; ENTERED and EXITED hover events fall through.
		if (HyperlinkEvent.EventType.ACTIVATED.equals(hle.getEventType())) {
			// A link with this description, matched case-insensitively, hides the Key is Key
			// dialog instead of browsing; this assumes that dialog was already built.
			if("KeyIsKeyExit".equalsIgnoreCase(hle.getDescription())) {
				keyIsKeyDlg.setVisible(false);
	        } else { 
	        	Desktop desktop = Desktop.getDesktop();
		        try {
					// Any failure, such as a platform without desktop browsing or a link with no
					// URL, is caught and reported with a fallback message.
					desktop.browse( hle.getURL().toURI() );
				} catch (Exception ex) {
					Msg.info("Can't automatically launch browser."+Consts.NL + Consts.NL +
							 "Go to www.videosite.example/videos", "Can't Launch Browser");	
					return;
				}
	        }
		}
	}
	
	//  help = ============== Exposed ==================
	
	public static void makeAndInitInfoDlg(JDialog _ksOpenDlg) {
		// Reuses a live instance, so repeated calls reopen the same dialog on its current card.
		if(keyStoreHelpListener == null) {
			keyStoreHelpListener = new KeyStoreHelpListener(_ksOpenDlg);
		}
		// helpDlg is modal, so this call blocks until Exit or closing hides it.
		keyStoreHelpListener.helpDlg.setVisible(true);
	}

	
	//  help =============== Constructor ==================
	
	public KeyStoreHelpListener(JDialog ksd) {
		_ksDlg = ksd;
		headingLbl = new JLabel("<html><p>KeyStore *&emsp; &emsp; &ndash;Overview ");
		// Smaller 38×22 copy of the secret-key image for button icons; skIcon is the 91×48 heading
		// version.
		ImageIcon key = ImageIconMaker.makeImageIcon("secKeyShadow.png", 38, 22);
		overViewBtn = new JButton("Overview");
		ksBackupBtn = new JButton("Backup");
		ksBackupBtn.setIcon(ksIcon);
		ksBackupBtn.setIconTextGap(15);
		transportBtn = new JButton("Transport");
		transportBtn.setIcon(key);
		threatBtn = new JButton("Threats");
		threatBtn.setIcon(ksIcon);
		threatBtn.setIconTextGap(10);
		keyIsKeyBtn = new JButton("Creation I");
		keyIsKeyBtn.setIcon(key);
		showKeysBtn = new JButton("Creation II");
		showKeysBtn.setIcon(key);
		keyToolTutorialBtn = new JButton("Launch Oracle's Java KeyTool Tutorial in Browser");
		keyToolTutorialBtn.setForeground(Color.black);
		btnsList = Arrays.asList(overViewBtn, 
								 ksBackupBtn, transportBtn, 
							     threatBtn, keyIsKeyBtn, showKeysBtn, exitBtn);
		// keyToolTutorialBtn is registered separately because it sits on the Backup card, not in
		// the list.
		for(JButton b : btnsList) {b.addActionListener(this);}
		keyToolTutorialBtn.addActionListener(this);
		Box ktbox = Box.createHorizontalBox();

		ktbox.add(Boxes.cra(16,5));
		ktbox.add(keyToolTutorialBtn);			
		// Cards are added under the names actionPerformed later shows; the overview is added
		// first, so CardLayout displays it initially.
		infoPnls.add(makeOverviewScrlPane("overview.html"),   OVERVIEW);
		// backupScrlPane is kept so the Backup branch can reset its scroll; b64SecKeysPnl is kept
		// so Creation II can read its duplicate list.
		infoPnls.add(backupScrlPane = makeBackupAndKsPane(ktbox), JAVA_KS);
		infoPnls.add(makeKeyTransportPnl(this, "keyTransport.html"), BACKUPKEYS);
		infoPnls.add(b64SecKeysPnl = new B64SecKeysPnl(),  SEC_KEYS);
		
		contentPnl = new JPanel(new BorderLayout(0,15));
		contentPnl.add(makeTitleBox(), BorderLayout.NORTH);
		contentPnl.add(makeWestBox(), BorderLayout.WEST);
		contentPnl.add(infoPnls);
		contentPnl.setBackground(Color.darkGray);
		contentPnl.setBorder(new LineBorder(new Color(64,64,65), 15));
		// Modal, and owned by the main frame rather than the key-store dialog.
		helpDlg = new JDialog(ViewControl.jframe, "More KeyStore...", true);
		helpDlg.setContentPane(contentPnl);
		
		helpDlg.pack();
		// Requires _ksDlg to be showing on screen, since getLocationOnScreen throws otherwise.
		helpDlg.setLocation(_ksDlg.getLocationOnScreen());
		// Overrides the packed size with the fixed overview size.
		helpDlg.setSize(overViewDim);
		// Deferred so the initial Overview highlight is applied after the constructor returns.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				HelpStatics.setBtnBorders(btnsList, overViewBtn);
			}
		});
	}

	// ============= Constructor needed-objects ...
	
	private Box makeTitleBox() {
		headingLbl.setFont(Fonts.F_ARIAL_24B);
		headingLbl.setForeground(PropDisplayer.PEACH_COLOR);
		Box box = Box.createHorizontalBox();
		// The 65 px vertical strut fixes the title row's minimum height regardless of the label's
		// content.
		box.add(Box.createVerticalStrut(65));
		box.add(Boxes.cra(30,5));
		box.add(headingLbl);
		box.add(Box.createHorizontalGlue());
		// Centres every row item vertically; the cast assumes each added item is a JComponent.
		for(Component c : box.getComponents()) {
			((JComponent)c).setAlignmentY((float)0.5);
		}
		return box;
	}
	
	//=============== makers
	
	private static JScrollPane makeOverviewScrlPane(String htmlFilename) {
		JEditorPane jep;
		try {
			// Loads the page from the classpath folder; on any exception the catch shows an HTML
			// error naming the file instead, so the card is never blank.
			jep = new JEditorPane(Im.class.getResource("/resources/keystores/info/"+htmlFilename));
			jep.setEditable(false);
		} catch (Exception e) {
			String str = "<p style='margin:30pt; font-size:22pt'>I/O error reading '"+htmlFilename+"'";
			jep = new JEditorPane("text/html", str);
		}
		
		JScrollPane pane = new JScrollPane(jep) {
			@Override
			public void paintComponent(Graphics g) {
				// super paints first, then the fill covers the whole area in dark grey; the editor
				// pane is a child and is painted afterwards, so it stays visible on top.
				super.paintComponent(g); g.setColor(new Color(64,64,65));
				g.fillRect(0, 0, getWidth(), getHeight());
			}
		};
		jep.setBorder(Borders.EMPTY);
		pane.setViewportBorder(Borders.EMPTY);
		pane.setBorder(Borders.EMPTY);
		
		return pane;
	}
		
	/**
	 * Same load-or-fallback scheme as the overview, but links in the page go to the given
	 * listener. The pane sits in a horizontal box with trailing glue, so it stays at the left.
	 */
	private static JPanel makeKeyTransportPnl(HyperlinkListener hll, String htmlFilename) {	
		JEditorPane jep;
		try {
			jep = new JEditorPane(Im.class.getResource("/resources/keystores/info/"+htmlFilename));
		} catch (Exception e) {
			String str = "<p style='margin:30pt; font-size:22pt'>I/O error reading '"+htmlFilename+"'";
			jep = new JEditorPane("text/html", str);
		}
		jep.setEditable(false);
		jep.addHyperlinkListener(hll);
		
		JPanel pnl = new JPanel() {
			@Override
			public void paintComponent(Graphics g) {
				super.paintComponent(g);
				g.setColor(new Color(64,64,65));
				g.fillRect(0, 0, getWidth(), getHeight());
			}
		};
		pnl.setLayout(new BoxLayout(pnl, BoxLayout.X_AXIS));
		pnl.add(jep);
		pnl.add(Box.createHorizontalGlue());
		jep.setBorder(Borders.EMPTY);
		pnl.setBorder(Borders.EMPTY);
		
		return pnl;
	}
	
	/**
	 * Returns null when loading throws IOException, which actionPerformed reports as an error;
	 * links in the page, including the exit link, go to the given listener.
	 */
	private static JDialog makeKeyIsKeyDlg(HyperlinkListener hll, JDialog helpDialog) {
		JEditorPane jep = null;
		try {
			jep = new JEditorPane(Im.class.getResource("/resources/key/keyIsKey.html"));
		} catch (IOException e) {
			return null;
		}
		jep.setEditable(false);
		jep.addHyperlinkListener(hll);
	
		JScrollPane pane = new JScrollPane(jep, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		pane.setBorder(new EmptyBorder(0,15,0,15));
		// Modal child of the help dialog, so showing it blocks input to the help dialog until it
		// is hidden.
		JDialog d = new JDialog(helpDialog, "Key is Key", true);
		d.add(pane);
		
		d.pack();
		return d;
	}
	
	// Backup and KeyStore files.
	private static JScrollPane makeBackupAndKsPane(Box keyToolTutorialBtnBox) {
		ImageIcon backupStoreIi = ImageIconMaker.makeImageIcon("/resources/keystores/info/backupStore.png");
		ImageIcon learnMoreStoreIi =  ImageIconMaker.makeImageIcon("/resources/keystores/info/learnMoreStore.png");		
		JLabel backupL = new JLabel(backupStoreIi);
		backupL.setBorder(Borders.EMPTY);
		// Turns backslashes into slashes, then adds a space after each slash, e.g. "C:\Java\jre"
		// becomes "C:/ Java/ jre", and with the suffix "C:/ Java/ jre/ bin", which lets the HTML
		// labels wrap at separators.
		String keyToolJava =  System.getProperty("java.home").replaceAll("\\\\", "/").replaceAll("/", "/ ") + "/ bin";
		// Name of the running jar as reported by JarReader; its parent folder is then formatted
		// the same spaced way.
		String jarPath = JarReader.getJarReader().getJarFile().getName();		
		String jarParentPath = (new File(jarPath)).getParent().replaceAll("\\\\", "/").replaceAll("/", "/ ");
		// With a parent of "X/ Y" this gives "X/ Y/ data/ keystores".
		String pathToKs = jarParentPath+"/ "+"data/" +" keystores"; 
		
		String inKsFolderStr = "<html><head><style>"
								+"p{ font-size:16pt; margin:8pt 0pt 0pt 10pt  } "
			                   +"</style></head>"
							  
							   +"<div style='background-color:rgb(64,64,64); color:rgb(240,220,180); padding:0pt 0pt 0pt 8pt'>"
							   +"<p style='margin-top:0pt'>&emsp;jar folder:&emsp; &emsp;"+jarPath+"</p>"
							   +"<p style='margin-top:10pt'>&emsp;KeyStore in:&emsp;"+pathToKs+"</p>"
							   +"<p style='margin-left:0pt; color:white'>Any file named <b>DoCryptKeyStore.jceks</b> "
							   +"in <span style='color:rgb(240,220,190)'><u>keystores</u></span> folder is the active KeyStore</p>"
							   
							   +"<p style='margin-left:0pt; margin-top:22pt; color:white'>Reinstalling an old (previously backed up) KeyStore</p>"
							   +"<p> Copy <span style='font-size:12pt'>(always a good idea)</span> the active KeyStore using Exact Copy (above)</p>"
							   +"<p> Copy the old KeyStore and name it <b>DoCryptKeyStore.jceks</b>&ensp;and</p>"
							   +"<p> Paste it (write over) the current active KeyStore</p>"
							   +"<p style='margin-left:0pt; color:white'>Next time you launch <i>DoCrypt</i> this KeyStore "
							     	+	 "and <b>its password</b> is active</p>";
		JEditorPane inKsFolderJep = new JEditorPane("text/html", inKsFolderStr);
		inKsFolderJep.setEditable(false);
		inKsFolderJep.setBackground(new Color(64,64,64));
		inKsFolderJep.setBorder(Borders.EMPTY);
		inKsFolderJep.setCaretPosition(0);
		
		JLabel ksEditLbl = new JLabel("<html><p style='margin-bottom:10pt'>KeyStore Management Tools");
		ksEditLbl.setForeground(PropDisplayer.PEACH_COLOR);
		ksEditLbl.setFont(Fonts.F_ARIAL_20B);
		JLabel[] labels = {new JLabel("<html><p>Java includes a (famous) basic key management utility called, <b>KeyTool</b>"),
							new JLabel("<html>&emsp;in folder:&emsp;"+keyToolJava),
							new JLabel("<html>Other vendor KeyStore management tools&rarr;&ensp;google: 'wiki KeyStore'"),
							new JLabel("<html><span style='font-size:14pt'>The KeyStore file</span> &ndash;"+
										"DoCryptKeyStore.jceks&ndash; is under the <i>DoCrypt.jar</i> folder"),
							new JLabel("<html>&emsp;jar folder:&emsp; &emsp;"+jarPath),
							new JLabel("<html>&emsp;KeyStore in:&emsp;"+pathToKs),
							new JLabel("<html><p>DoCrypt's <b><i>Logon Password Manager</i></b> is "+
									"a example of a custom keyStore &ndash;"),
							new JLabel("<html><p>&emsp;&ndash;an encrypted file containing:&ensp;aliases, logon keys, + logon names, web sites,... ")};
		// Restyles all eight labels at once; inline HTML sizes inside some labels still override
		// the font for their spans.
		for(JComponent c : labels) {c.setForeground(Color.white); c.setFont(Fonts.F_ARIAL_16);}

		JPanel pnl = new JPanel() {
			@Override
			public void paintComponent(Graphics g) {
				super.paintComponent(g);
				g.setColor(new Color(64,64,65));
				g.fillRect(0, 0, getWidth(), getHeight());
			}
		};
		// Fixed vertical order: banner image, folder text, tools heading, then labels, with the
		// tutorial button box placed between labels[1] and labels[2].
		pnl.setLayout(new BoxLayout(pnl, BoxLayout.Y_AXIS));
		pnl.add(Boxes.cra(5, 18));
		pnl.add(backupL);
		pnl.add(Boxes.cra(5, 8));
		pnl.add(inKsFolderJep);
		pnl.add(Boxes.cra(5, 48));
		pnl.add(new JLabel(learnMoreStoreIi));
		pnl.add(ksEditLbl);
		pnl.add(Boxes.cra(5, 4));
		pnl.add(labels[0]);
		pnl.add(Boxes.cra(5, 8));
		pnl.add(labels[1]);
		pnl.add(Boxes.cra(5, 8));
		pnl.add(keyToolTutorialBtnBox);
		pnl.add(Boxes.cra(5, 12));
		pnl.add(labels[2]);
		pnl.add(Boxes.cra(5, 28));
		pnl.add(labels[3]);
		pnl.add(Boxes.cra(5, 6));
		pnl.add(labels[4]);
		pnl.add(Boxes.cra(5, 6));
		pnl.add(labels[5]);
		pnl.add(Boxes.cra(5, 24));
		pnl.add(labels[6]);
		pnl.add(Boxes.cra(5, 6));
		pnl.add(labels[7]);
		pnl.setBorder(new EmptyBorder(0,24,0,0));
		// Left-aligns every child so BoxLayout lines them up on one edge; the cast assumes
		// JComponent children.
		for(Component c : pnl.getComponents()) {
			((JComponent)c).setAlignmentX((float)0.0);
		}	
		
		// Always shows a vertical bar and never a horizontal one, so content wider than the
		// viewport cannot be scrolled sideways.
		JScrollPane sp = new JScrollPane(pnl, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, 
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER) ;
		JScrollBar sb = sp.getVerticalScrollBar();
		sb.setValue(0);
		sp.getViewport().scrollRectToVisible(new Rectangle(0,0,10,5));
		// With overview width W, the viewport is W−255 wide and 600 high (700−100).
		Dimension dim = new Dimension(overViewDim.width - 180 - 75, 
				            overViewDim.height - 100);
		sp.getViewport().setPreferredSize(dim);			
		sp.setViewportBorder(Borders.EMPTY);
		sp.setBorder(new EmptyBorder(0,0,0,0));
		return sp;
	}

	/**
	 * Button column on top, footnote for the heading's asterisk below, and glue pushing both to
	 * the top.
	 */
	private Box makeWestBox() {
		JLabel ring1 = new JLabel("* also know as");
		JLabel ring2 = new JLabel("   KeyRing or KeyChain");
		ring1.setForeground(PropDisplayer.PEACH_COLOR);
		ring2.setForeground(PropDisplayer.PEACH_COLOR);
		Box box = Box.createVerticalBox();
		box.add(makeBtnBox());
		box.add(Boxes.cra(5, 25));
		box.add(ring1);
		box.add(Boxes.cra(5, 8));
		box.add(ring2);
		box.add(Box.createVerticalGlue());
		return box;
	}

	protected Box makeBtnBox() {
		JLabel lbl = new JLabel("Learn More");
		lbl.setForeground(PropDisplayer.PEACH_COLOR);
		lbl.setFont(Fonts.F_ARIAL_12B);
		int height = 40;
		Dimension dim = new Dimension(140, height);
		Box box = Box.createVerticalBox();
		for(JButton b : btnsList) {
			// A 20 px gap precedes every button except Threats, which sits directly under the
			// "Learn More" label added after Transport.
			if(threatBtn != b)
				box.add(Boxes.cra(5, 20));
			box.add(b);
			if(transportBtn == b) {
				box.add(Boxes.cra(5, 24));
				box.add(lbl);
				box.add(Boxes.cra(5, 11));
			}
			// Equal minimum, preferred and maximum sizes keep every button exactly 140×40 in the
			// BoxLayout.
			b.setMinimumSize(dim);
			b.setPreferredSize(dim);
			b.setMaximumSize(dim);
		}			
		box.add(Boxes.cra(5, 10));
		
		box.setBorder(new CompoundBorder(new BevelBorder(BevelBorder.LOWERED), new EmptyBorder(0,8,0,8)));
		// With seven buttons: 7×(40+20)+10+16+35 = 481, so the preferred height is 461 and the
		// maximum 481, both 180 wide.
		int h =  (btnsList.size() * (height + 20) ) + 10 + 2*8 + 35;
		box.setPreferredSize(new Dimension(180, h - 20));
		box.setMaximumSize(new Dimension(180, h));
		return box;
	}
	
	/**
	 * Stand-alone launcher: tries to open the key store, shows a KSOpenDlg at a fixed screen spot,
	 * and exits the JVM with status −1 once setVisible returns.
	 */
	public static void mainXXX(String[] args) {
		KSDspthr.tryToOpenKeyStore();
		KSOpenDlg kspo = new KSOpenDlg();
		kspo.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		kspo.pack();
		kspo.setLocation(1800, 200);
		kspo.setVisible(true);
		System.exit(-1);

	}

}
