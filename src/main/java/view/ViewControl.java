package view;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FilenameFilter;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.UIManager.LookAndFeelInfo;

import ensure.Ensure1JVM;

import utils.CdecLogger;
import utils.init.CertValidator;
import utils.init.Initializer;
import utils.init.TermsOfService;
import utils.props.DoCProp;
import utils.props.DoCProp.DocPropEnum;

import view.MyPnls.PNL;
import view.userMsg.Msg;

/** Holds entry point main() to application. 
 * Creates the initial ViewControl which launches the home panel, ViewHome.
 */
public final class ViewControl implements WindowListener {

	/**
	 * The frame exists before any ViewControl instance, so static helpers and other panels can
	 * reach it; showCrrntCard resets this title on every screen switch.
	 */
	public static final JFrame jframe = 
			new JFrame("DoCrypt SecretKey v. 3.10");

	
	private static ViewControl viewControl; 
	private static ViewHome viewHome;
	private static DocMenuBar docMenuBar;	
	/**
	 * Starts as the home card because the constructor adds the home panel as the first card;
	 * windowClosing writes this value out as the last screen.
	 */
	private String crrntCardPnlStrID = PNL.HOME.name();
	
	private final JPanel cardsPnl; 
	private final CardLayout cardLayout = new MyCardLayout();

	private static Logger log;	

	
	
	public static ViewControl getViewControl() {
		return viewControl;
	}

	/** Returns the opening Panel with the Alice logon keys etc. Static reference ViewControl.viewHome.
	 * @return viewHome;
	 */
	public static ViewHome getViewHome() {
		return viewHome;
	}


	public static DocMenuBar getDocMenuBar() {
		return docMenuBar;
	}

	public String getCrrntCardPnlStrID() {
		return crrntCardPnlStrID;
	}

	void cardsPnlAdd(final JPanel pnl, final String crrntCardPnlID) {
		cardsPnl.add(pnl, crrntCardPnlID);
	}



	/** Method for all panels to attempt to show their card in the cardsPnl of the main JFrame.
	 * @param aCardPnlID The card to try to show in main cardsPnl
	 */
	void showCrrntCard(final String aCardPnlID) {
		// Throws IllegalArgumentException if the id is not a PNL constant name, so only enum names
		// may be passed as card ids.
		final PNL pnl = PNL.valueOf(aCardPnlID);
		final String s = (String) pnl.getAA().getValue(Action.NAME);
		log.info("Show screen " + s);

		// Help dialogs hide when switching screens
		final JDialog ahlDlg = AbsHelpListener.helpDlg;
		if (ahlDlg.isVisible() ){
			ahlDlg.setVisible(false);
		}		
		
		// Set before showing the card so that code reacting to the switch sees the new id.
		crrntCardPnlStrID = aCardPnlID; // must be before cardlayout action

		// shows to the actual panel within cardLayout
		cardLayout.show(cardsPnl, crrntCardPnlStrID); 

		// Discards cached sizes so the min and preferred sizes below reflect the card now shown.
		cardLayout.invalidateLayout(cardsPnl);
		
		// tooltips are enabled; the web logon screen restores the previous setting
		final boolean ttEnabled = ToolTipManager.sharedInstance().isEnabled();
		// Tooltips are forced on for every screen except the web logon one, which gets back
		// whatever setting was active before this call.
		ToolTipManager.sharedInstance().setEnabled(true);


		jframe.setTitle("DoCrypt SecretKey v. 3.10");
		if (PNL.WEB_LOG_ON.name().equals(crrntCardPnlStrID) ){
			jframe.setTitle("Docrypt Logon Password v. 3.10");
			ToolTipManager.sharedInstance().setEnabled(ttEnabled);
		}


		final Dimension min = cardLayout.minimumLayoutSize(cardsPnl);
		final Dimension pref = cardLayout.preferredLayoutSize(cardsPnl);
		// Width is the average of minimum and preferred, height is preferred plus 120 for the menu
		// bar and frame decorations; e.g. min 600 and pref 825 wide, pref 165 high give 712 by
		// 285.
		final Dimension jdim = new Dimension( (pref.width + min.width)/ 2, pref.height + 120); 

		// pack lets the frame settle its components before the computed size overrides the packed
		// size.
		jframe.pack();
		jframe.setSize(jdim);
		jframe.repaint();

	}



 

	/**
	 * @param args
	 *             unused
	 */
	public static void main(final String[] args) {
		Ensure1JVM.setUp();

		// The Initializer constructor runs before the logger is configured, so nothing it does can
		// be logged through log.
		new Initializer();

		CdecLogger.setLoggerAttrib();
		log = CdecLogger.getLogger(ViewControl.class);

		try {
			// Terms are shown before any properties load or GUI is built.
			new TermsOfService().showTerms();
			Initializer.doInitializer();

			DoCProp.loadDoCryptPgrmProps();

			// The log level can only be read after the program properties are loaded.
			CdecLogger.getPropSetLevel();
			CertValidator.getCPVR(); 

			
			// Look and feel and UI defaults must be set before any Swing component is created in
			// createAndShowGUI.
			installNimbus();
			
			UIManager.put("PopupMenuUI", MyPopupUI.class.getName());
			UIManager.put("ProgressBar.foreground", Color.GREEN);
			
			createAndShowGUI();

			return;
		} catch (final Exception e) {

			final StackTraceElement[] stes = e.getStackTrace();
			String msg = "";

			// Checks only the top frame, so an exception thrown inside a helper called from
			// Initializer does not get the initialization hint.
			if (stes[0].getClassName().contains("Initializer")) {
				msg = "<br/>Can't initialize program. It could be a corrupted DoCrypt.";
			}

			msg += "<br/>An unanticipated error occured.";
			if (e.getMessage() != null) {
				msg += "<br/>Error message: " + e.getMessage();
			}

			msg += "<br/><br/>Technical failure trace follows<br/><br/>===============<br/>";

			for (final StackTraceElement ste : stes) {
				// Frames from java.* packages are left out so the trace shows only application
				// classes.
				if (!ste.getClassName().startsWith("java")) {
					msg += ste.getClassName() + " : " + ste.getMethodName() + " + : " + ste.getLineNumber() + "<br/>";
				}
			}
			msg += "<br/><br/>";
			Msg.terminate(msg, "Docrypt Fatal Error" );

			return;
		}
	} // end of main method



	/** Creates GUI and calls ViewControl constructor. */
	private final static void createAndShowGUI() {  
		log.info("Main class: ViewControl starting up");

		// All components are built on the event dispatch thread.
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {

				// non default config for tooltip
				ToolTipManager.sharedInstance().setInitialDelay(10); 
				ToolTipManager.sharedInstance().setDismissDelay(3000); 
				ToolTipManager.sharedInstance().setLightWeightPopupEnabled(true);

				jframe.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				jframe.setIconImage(BufferedImMaker.getBufferedImage("frameKey.png"));
				viewControl = new ViewControl();

			}
		});
	} // end of createAndShowGUI



	/** Constructs GUI with menu, home panel and window listener.
	 */
	private ViewControl() {

		cardsPnl = new JPanel(cardLayout);

		jframe.add(cardsPnl);

		// The frame closes through windowClosing, which saves settings, clears temp files and
		// exits.
		jframe.addWindowListener(this); // windows listener added here!

		ChooseAppPopup.launchChooseApp();
		
		docMenuBar = new DocMenuBar();

		viewHome = new ViewHome();

		// == AFTER loading properties and viewHome, menu JMenus must be made visible appropriately
		if (DoCProp.getProp(DocPropEnum.ALL_MENU_VISIBLE, "all").length() > 2) {
			docMenuBar.installClassicMenus();
		} else {
			docMenuBar.installDesAesOnMenuBar();
		}
		
		// Home is registered in the PNL map so launchDoCrypt can look it up by name.
		MyPnls.assignHomePnl(viewHome);
		MyPnls.getHm().put(PNL.HOME.name(), PNL.HOME);
		cardsPnlAdd(viewHome, PNL.HOME.name());  // putting the first card on "home", static HomePnl
	}




	/** Shows the main frame with the home panel and the menu bar.
	 */
	void launchDoCrpytHome() {

		jframe.setJMenuBar(docMenuBar);
		
		final ActionEvent ae = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, PNL.HOME.name());

		// need to call PNL action to get jframe shown with jJMenuBar
		PNL.HOME.getAA().actionPerformed(ae);

		// Centers the frame horizontally on the home panel width and places it 40 pixels from the
		// top.
		jframe.setLocation(Utils.getScreenCenter().x - PNL.HOME.getPnl().getPreferredSize().width / 2, 40);
		jframe.setVisible(true);

	}

	/** Shows the main frame with the web logon panel.
	 */
	void launchWebPass() {

		final PNL webLo = PNL.WEB_LOG_ON;
		
		final ActionEvent ae = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, PNL.WEB_LOG_ON.name());

		// need to call PNL action to get jframe shown with jJMenuBar
		webLo.getAA().actionPerformed(ae);

		// the panel may not have been created
		if (webLo.getPnl() != null) {
			jframe.setLocation(Utils.getScreenCenter().x - webLo.getPnl().getPreferredSize().width / 2, 40);
			jframe.setVisible(true);
			jframe.toFront();
		}
	}



	/** Shows the main frame with the last used panel, or the home panel.
	 */
	void launchDoCrypt() {
		jframe.setJMenuBar(docMenuBar);

		crrntCardPnlStrID = DoCProp.getProp(DocPropEnum.LAST_PNL, PNL.HOME.name());

		// A stored last panel that is unknown to the map falls back to home; the action event
		// still carries the stored id.
		PNL myPnl = MyPnls.getHm().get(crrntCardPnlStrID);  
		if (myPnl == null) {
			myPnl =  PNL.HOME;
		}
		
		final ActionEvent ae = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, crrntCardPnlStrID);
		
		// need to call PNL action to get jframe shown with jJMenuBar
		myPnl.getAA().actionPerformed(ae);
		jframe.setLocation(Utils.getScreenCenter().x - myPnl.getPnl().getPreferredSize().width / 2, 40);

		jframe.setVisible(true);
		jframe.toFront();
	}

	void launchFingerPrint() {
		final JDialog dlg = new FngrPrntDlg("m");
		dlg.setLocation(Utils.getScreenCenter().x - dlg.getPreferredSize().width / 2, 40);
		dlg.setVisible(true);
		dlg.toFront();
		// The dialog is shown before dispose, so the main program opens only after it returns when
		// the dialog is modal.
		dlg.dispose();
		launchDoCrypt();
	}



	/** Installs the Nimbus look and feel, falling back to the system look and feel.
	 */
	static void installNimbus() {
	    // When Nimbus is not installed, no look and feel is set and the default stays.
	    for (final LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
	        if ("Nimbus".equals(info.getName())) {
	            try {
					UIManager.setLookAndFeel(info.getClassName());
				} catch (final Exception e) {
					Msg.error("Can't load normal Look&Feel(Nimbus).\n\nTrying to install default.", "Look And Feel Error");
					try {
						UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());					
					} catch (final Exception ee) {
						Msg.terminate("Can't install default Look&Feel.\n\nNimbus L&F:\n", "Can't Launch", ee);
					}
				}
	            break;
	        }
	    }
	    System.out.println("Installed Look & Feel: "+UIManager.getLookAndFeel().getDescription());
	}
	
	

	
	/** Removes all encrypted temporary files created by DoCrypt from the temp folder.
	 */
	private static void clearTemp() {

		final String tempDirStr = System.getProperty("java.io.tmpdir");
		if (tempDirStr == null) {
			return;
		}
		final File tmpDir = new File(tempDirStr);

		// file filter with new method accept
		final File[] files = tmpDir.listFiles(new FilenameFilter() {
			public boolean accept(final File dir, final String name) {
				// Matches names like 123.dc123456789012345.tmp: one to six digits, ".dc", 15 to 24
				// digits, ".tmp".
				if (name.matches("\\d{1,6}\\.dc\\d{15,24}\\.tmp")) {
					return true;
				}
				return false;
			}
		});

		// listFiles returns null when the temp path is not a readable directory.
		if (files == null) {
			return;
		}

		for (final File f : files) {

			if ( ! f.delete() )	{
				Msg.info("Couldn't delete old encrypted file: "+f.getName(), "Couldn't Delete Old encrypted");
			}
		}
	}




	public void windowClosing(final WindowEvent e) {
		log.info("\n\t***\n\nWindow Closing & DoCrypt End\n\n\t***\n");

		DoCProp.setProp(DocPropEnum.ALL_MENU_VISIBLE, docMenuBar.getAllMenuVisible());

		if (crrntCardPnlStrID.equals(PNL.WEB_LOG_ON.name())){
			// The web logon screen is never stored as the start screen.
			crrntCardPnlStrID = PNL.HOME.name(); //so doesn't keep starting with web logon
		}
		DoCProp.writeProp(DocPropEnum.LAST_PNL, crrntCardPnlStrID);

		// Logs are flushed before System.exit, which would otherwise drop buffered records.
		CdecLogger.flushLogHandlers();
		clearTemp();
		System.exit(-1);
	}



	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowOpened(java.awt.event.WindowEvent)
	 */
	public void windowOpened(final WindowEvent e) {
		// nothing
	}



	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowClosed(java.awt.event.WindowEvent)
	 */
	public void windowClosed(final WindowEvent e) {
		// nothing
	}



	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowIconified(java.awt.event.WindowEvent)
	 */
	public void windowIconified(final WindowEvent e) {
		// nothing
	}



	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowDeiconified(java.awt.event.WindowEvent)
	 */
	public void windowDeiconified(final WindowEvent e) {
		// nothing
	}



	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowActivated(java.awt.event.WindowEvent)
	 */
	public void windowActivated(final WindowEvent e) {
		// nothing
	}



	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowDeactivated(java.awt.event.WindowEvent)
	 */
	public void windowDeactivated(final WindowEvent e) {
		// nothing
	}


 

}
