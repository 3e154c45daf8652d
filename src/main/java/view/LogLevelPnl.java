/*
 * Builds one shared Swing panel where the user picks the program's log level from one radio button
 * per CdecLogger.MyLevel value, and that can write a Windows batch file to the desktop which
 * launches the jar in a console. getLogLevelPnl builds the panel once and, on each call, rebinds
 * it to the calling PersonalPgrmInfo dialog and reselects the button matching the saved LOG_LEVEL
 * property. actionPerformed handles all four buttons: Save & Close applies the chosen level to
 * CdecLogger and stores it through DoCProp, and both it and Cancel then hand control back to the
 * dialog through prsnalDataBtnClick.
 */
package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import resources.Consts;
import resources.Im;

import utils.CdecLogger;
import utils.NotesWind_MouseListener;
import utils.init.JarReader;
import utils.init.PersonalPgrmInfo;
import utils.props.DoCProp;

import view.userMsg.Msg;

/**
 * Use to change log level preference to Off, Minimum, Normal or All<br/>
 * <p>
 * Launches when click <i>Logger </i> button in the <b><u>doCrypt</u> </b>
 * programs <em>{@link PersonalPgrmInfo}</em>.<br/>
 * In <em> PersonalPgrmInfo</em> user enters information that is displayed on
 * the {@link Homescreen}.
 */
@SuppressWarnings("serial")
public final class LogLevelPnl extends JPanel implements ActionListener {
	/**
	 * Put <b><i>doCrypt.bat </i> </b>on user's desktop<br/>
	 * 
	 * @return info report for {@link Msg#info(String, String)}
	 */
	public static String putLoggerBatOnDeskTop() {
		// The desktop is taken to be the Desktop folder under the user's home directory; if that
		// folder is absent, an error report is returned and nothing is written.
		File desktopDir = new File(System.getProperty("user.home"), "Desktop");
		File batFile = null;
		PrintWriter pw = null;
		if (!desktopDir.exists()) {
			return "<br/>Can't find desktop\n\nTried: " + desktopDir.getAbsolutePath();
		}
		batFile = new File(desktopDir, "doCrypt.bat");
		// An existing file is replaced only when the user confirms; answering No returns at once
		// with the file untouched.
		if (batFile.exists()) {
			// yesNo returns 1 if user selects "No"
			int yn = Msg.yesNo("There's already a Docrypt batch file for Logger output." + Consts.NL + Consts.NL + "Want to write over it with a new one?", "DoCrypt Batch File Exists");
			if (1 == yn)
				return "No change made to batch file";
		}
		/* NOTE: the 'pw' will over-write file with same name if it exists */
		try {
			// Opening the PrintWriter creates or truncates the file, so from here on any earlier
			// content is already gone.
			pw = new PrintWriter(batFile);
		} catch (FileNotFoundException e) {
			// Like every other outcome of this method, failure comes back as report text rather
			// than as an exception.
			return "<br/>Can't make batch file\n\nTried: " + desktopDir.getAbsolutePath();
		}
		// Batch file changes to the drive of the running jar, so it needs a drive letter
		String jarLoc = JarReader.getJarReader().getJarFile().getName();
		// The name must start with one word character and a colon, so C:\apps\docrypt.jar passes
		// while a path starting with a backslash fails; closing the writer here leaves the created
		// file empty.
		if (!jarLoc.substring(0, 2).matches("\\w:")) {
			pw.close();
			return Consts.NL + "Can't write a batch file that changes to jar folder " + jarLoc + Consts.NL;
		}
		// Get's parent folder for running jar
		String jarParentDir = new File(jarLoc).getParent();
		pw.println("@echo off");
		// This line is the drive, such as C:, and switches the console to the jar's drive before
		// the later cd, because cd alone does not change drives in cmd.
		pw.println(jarLoc.substring(0, 2));
		pw.println("echo * * * * &echo."); // Just a line
		pw.println("echo Launching doCrypt.jar with Minimum logging output showing");
		pw.println("echo More extenisve logs can be found in");
		pw.println("echo " + jarParentDir + "\\data\\logs");
		pw.println("echo. ");
		pw.println("echo More info about logs on Homescreen Caveman icon");
		pw.println("echo.&echo * * * *&echo."); // Just a line
		// The first pause holds the console so the user can read where the logs go before the jar
		// starts.
		pw.println("pause");
		pw.println("cd " + new File(jarLoc).getParent());
		pw.println("echo.");
		pw.println("echo.");
		pw.println("echo Launching doCrypt.jar with log setting");
		// The jar is started by its relative name, so this line depends on the earlier cd into the
		// jar's folder.
		pw.println("cmd /c java -jar docrypt.jar");
		pw.println("echo.");
		pw.println("echo.");
		pw.println("echo DoCrypt Done.  Written logs are in folder");
		pw.println("echo.");
		// cmd expands %cd% when this line runs, giving the current folder at that point, which is
		// the jar folder after the cd.
		pw.println("echo    %cd%\\data\\logs");
		pw.println("echo.");
		pw.println("echo Press any key to close window");
		pw.println("pause");
		pw.close();
		// The file's existence is checked again after writing; the returned text is shown by
		// actionPerformed through Msg.info.
		if (!new File(desktopDir + "/doCrypt.bat").exists())
			return " ";
		return Consts.NL + "&emsp;Made&emsp;<b><i>doCrypt.bat</i></b>" + "&emsp;&emsp;" + Consts.NL + Consts.NL;
	}

	/**
	 * Makes {@code true} the radio button of the current proper log level
	 */
	private void setLogLvl() {
		// The saved level defaults to Minimum when unset and is matched case-insensitively against
		// button texts; if no text matches, the group keeps its previous selection while the label
		// still shows the stored string.
		String logPref = DoCProp.getProp(DoCProp.DocPropEnum.LOG_LEVEL, "Minimum");
		for (JRadioButton rb : rbs) {
			if (rb.getText().equalsIgnoreCase(logPref)) {
				rb.setSelected(true);
			}
		}
		crrntLogLvlLbl.setText(logPref);
		crrntLogLvlLbl.repaint();
	}

	/** Singleton 'get' */
	public static LogLevelPnl getLogLevelPnl(PersonalPgrmInfo ppid) {
		// The panel is built only on the first call; later calls reuse it with its components and
		// listeners already in place.
		if (null == llp) {
			llp = new LogLevelPnl(ppid);
		}
		// Runs on every get, not only on first build, so a reused panel always shows the saved
		// level rather than an unsaved radio choice from a cancelled visit, and returns to the
		// dialog that shows it now
		llp.prsnlPgrmDlg = ppid;
		llp.setLogLvl();
		return llp;
	}

	/**
	 * One shared panel; each call hands it the dialog that shows it
	 */
	private static LogLevelPnl llp;
	/**
	 * Shows the saved level as text and is refreshed only by setLogLvl, so after a save it updates
	 * on the next getLogLevelPnl call.
	 */
	private final JLabel crrntLogLvlLbl = new JLabel();
	/**
	 * The dialog that holds the panel; actionPerformed uses it to place the notes window and to
	 * hand control back, so it must be set before those buttons are clicked.
	 */
	private PersonalPgrmInfo prsnlPgrmDlg;

	/** button click event */
	@Override
	public void actionPerformed(ActionEvent evt) {
		// All four buttons share this one listener, so the branch is picked by comparing the event
		// source to each button by identity.
		AbstractButton but = (AbstractButton) evt.getSource();	
		if (but == qMarkBtn) {
			Point pt = qMarkBtn.getLocationOnScreen();
			// The notes window opens 250 pixels right of the dialog's left edge and 75 pixels
			// below the question-mark button's screen position.
			new NotesWind_MouseListener(prsnlPgrmDlg, " ", loggerNotes, new Point(prsnlPgrmDlg.getX() + 250, pt.y + 75)).setVisible(true);	
		}
		else  if (bCancel == but || bSaveClose == but) {
			if (but == bSaveClose) {
				// Because the ButtonGroup allows at most one selection, the first selected button
				// found is the one saved. Its level object goes to the running logger and its
				// label text goes to the properties, which setLogLvl later matches back against
				// the button texts.
				for (MyRb rb : rbs) {
					if (rb.isSelected()) {
						CdecLogger.setLogLevel(rb.myLevel);
						DoCProp.writeProp(DoCProp.DocPropEnum.LOG_LEVEL, rb.getText());
						break;
					}
				}
			}
			// Both Save & Close and Cancel end here so the owning dialog can switch back; Cancel
			// stores nothing.
			prsnlPgrmDlg.prsnalDataBtnClick();
		}
		else if (bAddBatFile == but) {
			// Writing the file may itself raise a yes/no prompt before this report appears.
			String msg = putLoggerBatOnDeskTop();
			Msg.info("<p style='font:bold 16pt arial'><p>" + msg + Consts.NL, "Batch File for Docrypt Report");
		}

	}

	/** Radio button extension to hold log level */
	private static class MyRb extends JRadioButton {
		/**
		 * The level this button stands for; the button's text comes from the level's _rbNm, which
		 * is also the string that Save & Close stores.
		 */
		final CdecLogger.MyLevel myLevel;

		MyRb(CdecLogger.MyLevel lvl) {
			super(lvl._rbNm);
			myLevel = lvl;
		}
	}

	/**
	 * Instance field initializers run before the constructor body, so the buttons exist by the
	 * time makeLogBox hands them on.
	 */
	private final MyRb[] rbs = makeRadioButtons();

	/**
	 * Builds the panel: log level box above the batch file box
	 */
	private LogLevelPnl(PersonalPgrmInfo ppid) {
		// Stores the caller's dialog; getLogLevelPnl sets it again on every call anyway.
		prsnlPgrmDlg = ppid;
		log.info("Launching Log Level Dialog");
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(makeLogBox());
		add(Boxes.cra(5, 25));
		add(makeBatOnDeskTopBox());
	}

	/**
	 * *************************************************************************
	 * Build a box to change log level; Box is vertical<br/>
	 * _ Log title, radio button group and (Save and Close ... Cancel) buttons
	 ****************************************************************************/
	private Box makeLogBox() {
		// Fixed struts separate the title, the level choices and the buttons, and the opaque white
		// background inside a 30 by 25 empty border sets this block apart from the batch file area
		// below it.
		Box logBox = Box.createVerticalBox();
		logBox.add(makeTitle());
		logBox.add(Boxes.cra(5, 50));
		logBox.add(makeLogPrefBox(rbs, crrntLogLvlLbl));
		logBox.add(Boxes.cra(5, 55));
		logBox.add(makeButBox());
		logBox.setBorder(BorderFactory.createEmptyBorder(30, 25, 30, 25));
		logBox.setOpaque(true);
		logBox.setBackground(Color.white);
		return logBox;
	}

	private Box makeTitle() {
		JLabel title = new JLabel("DoCrypt Logger ");
		title.setFont(Fonts.F_ARIAL_24);
		
		// With no fill and no border only the icon shows, and the icon is placed at the bottom of
		// the button.
		qMarkBtn.setContentAreaFilled(false);
		qMarkBtn.setBorder(Borders.EMPTY);
		qMarkBtn.addActionListener(this);	
		qMarkBtn.setVerticalAlignment(SwingConstants.BOTTOM);
		qMarkBtn.setVerticalTextPosition(SwingConstants.TOP);		
	
		Box tb1 = Box.createHorizontalBox();
		tb1.add(title);
		tb1.add(Box.createHorizontalGlue());
		tb1.add(qMarkBtn);
		tb1.add(Boxes.cra(55, 5));
		
		// The logs folder is shown as data/logs under the jar name, so C:\app\docrypt.jar becomes
		// "C:/ app/ docrypt.jar/ data/ logs".
		String locStr = JarReader.getJarReader().getJarFile().getName();
		locStr  = locStr.replaceAll("\\\\", "/");   // Forward slashes only
		locStr  = locStr.replaceAll("/", "/ ");      // Space after each slash
		locStr += "/ data/ logs";
		JLabel locLbl = new JLabel(locStr);
		locLbl.setFont(Fonts.F_ARIAL_16);
		Box tb2 = Box.createHorizontalBox();
		JLabel fal = new JLabel("files at location:");
		fal.setFont(Fonts.F_ARIAL_16B);
		tb2.add(fal);
		tb2.add(Boxes.cra(8, 5));
		tb2.add(locLbl);
		
		Box tBox = Box.createVerticalBox();
		tBox.add(tb1);
		tBox.add(Boxes.cra(5, 12));
		tBox.add(tb2);
		// BoxLayout positions each child by its own alignmentX, so each row must be set
		// left-aligned to sit flush left.
		for (Component c : tBox.getComponents()) ((JComponent) c).setAlignmentX(LEFT_ALIGNMENT);
		
		Box box = Box.createHorizontalBox();
		box.add(tBox);
		
		return box;		
	}

	private static MyRb[] makeRadioButtons() {
		// The array is sized by the enum's value count, giving one button per level in declaration
		// order.
		MyRb[] arbs = new MyRb[CdecLogger.MyLevel.values().length];
		int idx = 0;
		for (CdecLogger.MyLevel ml : CdecLogger.MyLevel.values()) {
			arbs[idx] = new MyRb(ml);
			arbs[idx].setFont(Fonts.F_ARIAL_14B);
			idx++;
		}
		return arbs;
	}

	/**
	 * Works only on the components passed in; the ButtonGroup created here is what makes the radio
	 * buttons mutually exclusive.
	 */
	private static Box makeLogPrefBox(MyRb[] myRadioBtns, JLabel logLvlLbl) {
		JLabel title = new JLabel("Amount of Detail Written to Log File");
		title.setFont(Fonts.F_ARIAL_16B);
		title.setHorizontalAlignment(SwingConstants.LEFT);
		logLvlLbl.setFont(Fonts.F_ARIAL_18);

		JLabel l1 = new JLabel("Current Detail Amount");
		JLabel l2 = new JLabel("New Detail Amount");
		l1.setFont(Fonts.F_ARIAL_14);
		l2.setFont(Fonts.F_ARIAL_14);
		l1.setVerticalAlignment(SwingConstants.BOTTOM);
		l2.setVerticalAlignment(SwingConstants.BOTTOM);
		
		Box cb = Box.createHorizontalBox();
		cb.add(l1);
		cb.add(Boxes.cra(20, 5));
		cb.add(logLvlLbl);
		cb.add(Box.createHorizontalGlue());

		Box radioBox = Box.createHorizontalBox();
		ButtonGroup bg = new ButtonGroup();
		radioBox.add(Boxes.cra(35, 5));
		for (JRadioButton arb : myRadioBtns) {
			bg.add(arb);
			radioBox.add(arb);
			radioBox.add(Boxes.cra(35, 5));
		}		
		Box rb = Box.createHorizontalBox();
		rb.add(l2);
		rb.add(Boxes.cra(15, 10));
		rb.add(radioBox);
		rb.add(Box.createHorizontalGlue());
		
		Box box = Box.createVerticalBox();
		box.add(title);
		box.add(Boxes.cra(5, 20));
		box.add(cb);
		box.add(Boxes.cra(5, 25));
		box.add(rb);
		for (Component c : box.getComponents()) ((JComponent) c).setAlignmentX(LEFT_ALIGNMENT);
		box.setAlignmentY(TOP_ALIGNMENT);
				
		Box b = Box.createHorizontalBox();
		b.add(box);
		
		return b;
	}

	private Box makeButBox() {
		// Listeners are added inside the builders, which each new instance's constructor calls
		// once, so each button gets a single listener.
		bSaveClose.addActionListener(this);
		bCancel.addActionListener(this);
		Box bbox = Box.createHorizontalBox();
		bbox.add(bSaveClose);
		bbox.add(Boxes.cra(25, 5));
		bbox.add(bCancel);
		
		Box box = Box.createVerticalBox();
		box.add(bbox);
		box.add(Boxes.cra(5, 15));
		return box;
	}

	/**
	 * These are field initializers too, so they run before the constructor and exist when
	 * makeTitle and makeButBox use them.
	 */
	private final JButton qMarkBtn = new JButton(ImageIconMaker.makeImageIcon("qMarkSpy.png", 35, 39));
	private final JButton bCancel       = new JButton("<html><p style='margin:4pt 8pt'>Cancel");
	private final JButton bSaveClose = new JButton("<html><p style='margin:4pt 8pt'>Save & Close");
	private Box makeBatOnDeskTopBox() {
		JLabel l1 = new JLabel("Click button to ");
		JLabel l2 = new JLabel("docrypt.bat launches DoCrypt in window that shows some logger output");
		bAddBatFile.addActionListener(this);
		Box   bt = Box.createHorizontalBox();
		bt.add(l1);
		bt.add(bAddBatFile);
		Box   box = Box.createVerticalBox();
		box.add(bt);
		box.add(Boxes.cra(5, 12));
		box.add(l2);
		for (Component c : box.getComponents()) ((JComponent) c).setAlignmentX(CENTER_ALIGNMENT);
		return box;
	}
	private final JButton bAddBatFile = new  JButton("Put Command File (doCrypt.bat) on Desktop ");

	/**
	 * Static initializers run in textual order, so this must stay above loggerNotes, which inserts
	 * it as an img src; if the resource is missing, getResource returns null and the text "null"
	 * is inserted.
	 */
	private static URL teachURL = Im.class.getResource("/resources/images/teacher.png");
	/**
	 * HTML shown in the notes window that the question-mark button opens; Swing's HTML rendering
	 * applies the style rules in the head.
	 */
	private final static String loggerNotes = "<html><head><style>"
			+ "p     { font:14pt Arial;      margin: 8pt 0pt 0pt 12pt} "
			+ "p#pt  { font:14pt Arial; text-decoration: underline; margin:32pt 0pt 0pt 0pt} " // underline p
			+ "span  { font:italic 13pt }" //span in p
			+ "td    { font-size:14pt }"
			+ "</style></head><div style='margin:16pt 32pt'>"
			   // Title
			+ "<p><u>DoCrypt's Logger</u>"
			+ "<p>Writes program events to a file<span style='font:bold 15pt arial'> at location</span> above."
			+ "<p><b>Never</b> logs <b>(records) any</b> secret."
			+ "<p>For instance, the secret key <i>alias</i> and clear text file name are logged; but"
			+ "<p>&emsp;secret <b>key used</b> and <b>clear text</b> encrypted are <b>never</b> logged."
			+ "<p>Shows log data in 3 columns"
			+ "<p style='margin-top:6pt'>&emsp;Log Level&ensp; : &ensp;Program module"
			+ " (<span>that made log message</span>)&ensp; : &ensp;Time"
			// teacher image
			+ "<p id='pt'>Motivation&mdash; Mostly because it's interesting</u> to see an example of</p>"
			+ "<table><tr><td rowspan=2><img src='" 
			    + teachURL +"' width=35 height=32></td> "
			+ "<td>basic audit and debug features. And although basic, you might find useful.</td>"
			+ "</tr>"
			+ "</table>"		
			   // Log levels
			+ "<p  id='pt'>4 Log Levels" 
		   + "<p>All&emsp;  Off&emsp; Minimum&emsp; Normal</p>"
	       + "<p>All: logs (records) everything,&emsp;Off: nothing,&emsp;Min: only noteworthy"
			   // # Files and cleanups
			+ "<p style='margin:12pt 0pt 0pt'>All files in above folder <b>and</b> older than 24 hours are automatically deleted next launch."
		   + "<br/><br/>"	       
			   // launch doCrypt
			+ "<p style='margin-left:0pt'>Clicking <b><i>docrypt.bat</i></b> (on your desktop) launches docrypt console window"
			+ " & shows some log output.</p>"
		   // command file if not on desktop
			+ "<p style='margin:10pt 0pt 0pt 0pt'>Put <b><i>doCrypt.bat</i></b> on your desktop&rarr; click "
    			+ "\t<span style='border:solid 1px red; background-color:rgb(196,196,196);'>&emsp;" // like a button
			   +		"Put Command File (docrypt.bat)..." + "&emsp;</span> under this window.</p>"
			   // fluff
			+ "<br/><br/>"
			;

	private final static Logger log = CdecLogger.getLogger(LogLevelPnl.class);
	public static final long serialVersionUID = 443716743205366218L;

	/**
	 * Standalone preview: properties are loaded first so setLogLvl can find the saved level, then
	 * the panel is built directly with no owning dialog and without going through the singleton.
	 */
	public static void main(String[] args) throws Exception {
		UIManager.setLookAndFeel("com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel");
		// Loads program properties, which hold user's log level preference
		DoCProp.loadDoCryptPgrmProps();
		JDialog dlg = new JDialog();
		LogLevelPnl ld = new LogLevelPnl(null);
		ld.setLogLvl();
		dlg.add(ld);
		dlg.pack();
		dlg.setLocation(new Point(2200,40));
		dlg.setVisible(true);
	}// eof main()
}// eof class
