/*
 * Builds and shows modal Swing dialogs for information, errors, yes/no questions and fatal
 * shutdowns, all through static methods. Most entry points turn plain line breaks into HTML <br />
 * tags, wrap the text in a JEditorPane, and show it either in a hand-built JDialog (infoHtml) or
 * in a dialog from JOptionPane.createDialog. Shorter overloads pass through to one fuller method
 * each, and when no parent is given they use the shared frame held in jFrame. Error paths write to
 * the class logger before showing the dialog. The terminate methods flush the log handlers and
 * exit the JVM with status -1 once the user closes the dialog.
 */
package view.userMsg;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import resources.Consts;

import utils.CdecLogger;

import view.Borders;
import view.Fonts;
import view.Utils;
import view.ViewControl;

/**
 * User messages and alerts with static public methods. 
 */
public abstract class Msg {
	
	/**
	 * Answers from yesNoRemember, which maps buttons by position: NO first, YES second, YES_R
	 * third, and NO_R for any other string answer.
	 */
	public static enum YNRenum {
		YES, YES_R, NO, NO_R;}
	/**
	 * Static final, so this holds whatever ViewControl.jframe refers to when Msg is first
	 * initialized.
	 */
	static final JFrame jFrame  = ViewControl.jframe;	// shortcut
	/**
	 * Same RGB as the background-color of the div built in infoHtml, so the padding and the text
	 * area match.
	 */
	static final Color BackCol = new Color(254, 234, 192); 
	
	public static final String NL2 = Consts.NL + Consts.NL;
	public static final String BR = "<br />";
	
	/** The usual logging mechanism */
	private final static Logger log = Logger.getLogger(Msg.class.getName());
	
	private static class LinkListener implements HyperlinkListener {
		/**
		 * Link clicked. Opens the link in the desktop browser.
		 */
		public void hyperlinkUpdate(HyperlinkEvent hle) {
			// Only a click (ACTIVATED) opens the browser; hover enter and exit events return here.
			if (!HyperlinkEvent.EventType.ACTIVATED.equals(hle.getEventType())){
				return;
			}
			// ok, continue...
			Desktop desktop = Desktop.getDesktop();
			// Any exception from getting the URI or from browse, including a null URL, is caught
			// and reported with a plain info dialog instead.
			try {
				desktop.browse(hle.getURL().toURI());
			}catch(Exception ex){
				Msg.info("Can't automatically launch browser." + Consts.NL + Consts.NL + "Go to " 
						+ "http://www.product.example", "Can't Launch Browser");
			}
        }
	}
	/**
	 * One shared listener instance is attached to every pane that infoHtml builds.
	 */
	private static LinkListener linkListener = new LinkListener(); 
	/**
	 * Bulk of message html for display in Technie background color. 
	 */
	public static void info(String msg, String title) {
		info(msg, title, jFrame);		// kick up to next level
	}
	public static void info(String msg, String title, Window parent) {
		info(msg, title, parent, null);		// kick up to next level
	}
	public static void info(String msg, String title, Window parent, Point loc) {
		// The alternation tries \r\n first, so a Windows line end becomes one tag, not two; a lone
		// \r is left unchanged.
		String hmsg = msg.replaceAll("(\r\n|\n)", "<br />");
		// Text following each <hr> starts a new 16pt paragraph.
		hmsg = hmsg.replace("<hr>", "<hr><p style='font-size:16pt'>");
		infoHtml(hmsg, title, parent, loc);
	}
	
	
	/*-------------------- HTML Dialogs --------------------------*/
	
	/**
	 * Display info message.<br>
	 * Links in the message are opened using Java desktop browse feature.
	 */
	public static void infoHtml(String msg, String title, Window parent, Point locPt){
		String style = "<head><style>p" + "{ color:" + "rgb(64,64,16)" + ";}</style></head>";
		JEditorPane jep = new JEditorPane("text/html", "<html>" + style + 
				"<div style='font:16pt arial; background-color:rgb(254,234,192);'>" + msg );
		jep.setEditable(false);
	    jep.setCaretPosition(0); 
		jep.addHyperlinkListener(linkListener);
	    // Counts pieces split at <br/>, <br />, </p> or the start of any heading close tag. For
	    // example, "a<br />b</p>" gives two pieces because the trailing empty piece is dropped.
	    // More than 20 pieces puts the pane in a 600x600 scroll pane; otherwise the dialog packs
	    // to the size of the text.
	    int numLines = msg.split("<br\\s*/>|</p>|</h").length;   // count <BR /> | </p> | </h..> standard end lines 
		Component content = jep;
		if (numLines > 20) {
			JScrollPane scrl = new JScrollPane(jep, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			scrl.setPreferredSize(new Dimension(600, 600));
			content = scrl;
		}
		jep.setBorder(new MatteBorder(8,24,20,24,BackCol));
		JPanel pnl = new JPanel();
		pnl.add(content);
		pnl.setBackground(BackCol);
		// The owner is the first window that encloses parent, not parent itself; a top-level frame
		// with no owner of its own yields null, and the dialog then has no owner.
		JDialog dlg = new JDialog(SwingUtilities.getWindowAncestor(parent), title);    	// dialog title
		dlg.setModal(true);
		dlg.add(pnl);
		dlg.pack();
		// Placements override one another in order: screen-centre x at y=200, then beside the
		// frame when it is visible, then locPt when one is given.
		dlg.setLocation(Utils.getScreenCenter().x, 200);
		if(jFrame.isVisible()){
			dlg.setLocation(Utils.xPtForDlgAndJframe(dlg), jFrame.getY() + 25);
		}
		if (locPt != null)
			dlg.setLocation(locPt);
		// The dialog is modal, so this call blocks until the user closes it.
		dlg.setVisible(true); 
	}

	public static void main(String[] args) {
		String msg = "<center><p style='font-size:40pt'>Archiving Done</p></center>"
				+ "<p>Archived:  &nbsp; &emsp;" + String.format("%,d", 999) + "</p>"
				+ "<p>Not Archived:&emsp;" + String.format("%,d", 999) + "</p>";
		info("<p style='font-size:50pt'> a message", "title");
		info(msg, "title");

		System.exit(-1);
	}

	public static void error(String msg, String title) {
		// On common JVMs ste[0] is getStackTrace and ste[1] is this method, so ste[2] is the
		// caller whose class and method get logged.
		StackTraceElement[] ste = Thread.currentThread().getStackTrace();
		error(msg, title, jFrame, ste[2]);
	}
	
	public static void error(String msg, String title, Component parent) {
		StackTraceElement[] ste = Thread.currentThread().getStackTrace();
		error(msg, title, parent, ste[2]);
	}
	
	private static void error(String msg, String title, Component parent, StackTraceElement ste) {
		log.severe(title + ", " + msg + "\nClass:  " + ste.getClassName() + "\nMethod: " + ste.getMethodName() + "\n* * * * *\n\n");
		// Body text is 18pt, and any text after <hr> starts at 17pt.
		String hmsg = "<html><div style='font-size:18pt'>" + msg.replaceAll("(\r\n|\n)", "<br />");
		hmsg =  hmsg.replace("<hr>", "<hr><p style='font-size:17pt'>");
		JEditorPane jep = new JEditorPane("text/html", hmsg);
		jep.setEditable(false);
		jep.setBackground(Color.white);
		jep.setBorder(BorderFactory.createCompoundBorder(Borders.BRD_LINE_GRAY, new EmptyBorder(2, 30, 10, 30)));
		jep.setCaretPosition(0);
		JPanel pnl = new JPanel();
		pnl.add(jep);
		pnl.setBorder(new CompoundBorder(Borders.InfoBorder2, Borders.EMPTY_10_10));
		JOptionPane pane = new JOptionPane(pnl, JOptionPane.ERROR_MESSAGE);
		JDialog dlg = pane.createDialog(parent, title);
		dlg.setVisible(true);
	}

	/**
	 * Excep == null if not using Java exception.
	 */
	public static void error(String msg, String title, Exception e) {
		// With no exception this falls through to the two-argument error, whose ste[2] is then
		// this overload, so the log names this method.
		if (e == null) {
			error(msg, title);
			return;
		}
		error("\n" + msg, title, jFrame, e);
	}

	/**
	 * Excep == null if not using Java exception.
	 */
	public static void error(String msg, String title, Component parent, Exception e) {
		if (e == null) {
			error(msg, title, parent);
			return;
		}
		String toLog = "Exception stack trace" + Consts.NL + "-------" + Consts.NL;
		StackTraceElement[] ste = e.getStackTrace();
		// Logs at most the first five frames of the exception's trace.
		for (int i = 0; i < 5 && i < ste.length; ++i) {
			toLog +=  ste[i] + Consts.NL;
		}
		log.severe(toLog);
		JOptionPane pane = makeOptPane(msg + NL2 + "<hr>" + Consts.NL + "Technie error note:" + 
				Consts.NL + e.getMessage() + Consts.NL + e.getClass().getSimpleName(), JOptionPane.ERROR_MESSAGE);
		// When msg matches the exception message, ignoring case, the pane is rebuilt without msg
		// so the same text is not shown twice.
		if (msg.equalsIgnoreCase(e.getMessage())) {
			pane = makeOptPane(NL2 + "<hr>" + Consts.NL + "Technie error note:" + 
					Consts.NL + e.getMessage() + Consts.NL + e.getClass().getSimpleName(), JOptionPane.ERROR_MESSAGE);
		}
		JDialog dlg = pane.createDialog(parent, title);
		dlg.setVisible(true);		
	}
	
	public static void errorEncDec(String title, String msg1, String msg2) {
		JOptionPane pane = makeOptPane(Consts.NL + msg1 + NL2 + msg2 + NL2, JOptionPane.ERROR_MESSAGE);
		JDialog dlg = pane.createDialog(jFrame, title);
		dlg.setVisible(true);		
	}
	
	/**
	 * Create JOptionPane of message type msgType with the default option type.
	 */
	private static JOptionPane makeOptPane(String msg, int msgType) {
		return makeOptPane(msg, msgType, -1);
	}
	
	/**
	 * Replaces \r\n and \n with <br \> and creates JOptionPane of message type
	 * msgType and option optType (-1 for the default option type). 
	 */
	private static JOptionPane makeOptPane(String msg, int msgType, int optType) {
		String hmsg = msg.replaceAll("(\r\n|\n)", "<br />");
		JEditorPane jep = new JEditorPane("text/html", hmsg);
		jep.setBackground(Color.white);
		jep.setFont(Fonts.F_ARIAL_14);
		jep.setBorder(BorderFactory.createCompoundBorder(Borders.BRD_LINE_GRAY, Borders.EMPTY_10_10));
		// -1 is the marker for the JOptionPane default option type.
		if (optType == -1) {
			return new JOptionPane(jep, msgType);
		}
		return new JOptionPane(jep, msgType, optType);
	}
	
	public static int yesNo(String msg, String title) {
		return yesNo(msg, title, null, -1);
	}
	public static int yesNo(String msg, String title, Point location) {
		return yesNo(msg, title, location, -1);
	}
	/**
	 * Get answer to msg.
	 * @param location: dialog location. Default location is the center of the screen. 
	 * @return 0 = user hits Yes; 1 = user hits No.
	 */
	public static int yesNo(String msg, String title, Point location, final int optionNum) {
		log.info(title + " " + msg);
		JEditorPane jep = setupJEP(msg);
		// HTML labels with margins widen the buttons. The answer is later detected by looking for
		// "Yes" in the chosen label.
		String[] options = new String[]{"<html><p style='margin:4pt 32pt'>Yes", "<html><p style='margin:4pt 32pt'>No" };
		final JOptionPane pane = new JOptionPane(jep, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, null, options);
		// 0 preselects Yes and 1 preselects No; any value above 1 indexes past the array and
		// throws.
		if (optionNum > -1) 
			pane.setInitialValue(options[optionNum]);
		JDialog dlg = pane.createDialog(jFrame, title);
		if (location == null) {
			Point pt = Utils.getScreenCenter();
			Dimension d = dlg.getSize();
			// Centres the dialog, e.g. screen centre (960,540) and a dialog of 400x200 give
			// (760,440).
			location = new Point(pt.x-(d.width/2), pt.y-(d.height/2));
		}
		dlg.setLocation(location);
		// Queued so it runs once the modal dialog is showing, which moves focus to the initial
		// button.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				pane.selectInitialValue();
			}
		});
		dlg.setVisible(true);
		// Closing the window leaves a value with no "Yes" in it (even null becomes "null"), so
		// that counts as No and returns 1.
		if (String.valueOf(pane.getValue()).contains("Yes"))
			return 0;
		return 1;
	}
	
	private static JEditorPane setupJEP(String msg){
		String hmsg = msg.replaceAll("(\r\n|\n)", "<br />");
		hmsg = "<html><p style='font-size:1.20em'>" + hmsg;
		JEditorPane jep = new JEditorPane("text/html", hmsg);
		jep.setEditable(false);
		jep.setBackground(Color.white);
		jep.setBorder(BorderFactory.createCompoundBorder(Borders.BRD_LINE_GRAY, new EmptyBorder(10, 30, 10, 30)));
		jep.setCaretPosition(0);
		return jep;
	}
	
	/**
	 * Display jep like a YesNoDialog but with a Remember option.
	 * @param errMsg message text.
	 * @return first option NO, second option YES, third option YES_R, otherwise NO_R.
	 */		
	public static YNRenum yesNoRemember(String errMsg, String[] options, String title, Point loc) {
		String hmsg = "<html>" + errMsg.replaceAll("(\r\n|\n)", "<br />");
		JEditorPane jep = new JEditorPane("text/html", hmsg);
		jep.setEditable(false);
		jep.setBackground(Color.white);
		jep.setBorder(BorderFactory.createCompoundBorder(Borders.BRD_LINE_GRAY, Borders.EMPTY_10_10));
		// options needs at least two entries. With exactly three or four, all of them replace the
		// default third "don't ask again" label; any other length keeps only the first two.
		Object[] ynrOptions = new Object[] {options[0], options[1], "<html>Continue and <b>Don't</b> Ask Again"};
		if (options.length == 3) 
			ynrOptions = new Object[] {options[0], options[1], options[2]};
		if (options.length == 4) 
			ynrOptions = new Object[] {options[0], options[1], options[2], options[3]};
		JOptionPane pane = new JOptionPane(jep, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null, ynrOptions);
		JDialog dlg = pane.createDialog(ViewControl.jframe, title);
		    dlg.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);  // for other than close button (upper right)
			dlg.setLocation(loc); 
			dlg.setVisible(true);
		// A closed dialog or an answer that is not a String counts as NO.
		if (!(pane.getValue() instanceof String))
			return YNRenum.NO;
		String pv = (String) pane.getValue();
		if (pv.equals(ynrOptions[0]))
			return YNRenum.NO;
		if (pv.equals(ynrOptions[1]))
			return YNRenum.YES;
		if (pv.equals(ynrOptions[2]))
			return YNRenum.YES_R;
		return YNRenum.NO_R;
	}

	/**
	 * Puts the two counts into a fixed HTML report that includes an image from Consts.qMarkSpyURL.
	 */
	private static final String TESTdecErrMsg(int numSuccess, int numFail) {
		String zipName = "aDocZipFile.zip";
		return "<html><div style='font-family:Arial; font-size:14pt'>" +
				"<p style='font-size:14pt; margin-top:10pt'>" +
				"<p style='font-size:14pt; margin-top:10pt'>So far&hellip;" +
				"<i><b>" + numSuccess + "</b></i> file headers successfully decrypted and "
				+ "<i><b>" + numFail + "</b></i> failed.*</p>" +
				"<p style='font-size:14pt; margin-top:20pt'>" +
				" *A different secret key may have made some <b><i>.dc</i></b> files.</p>" +
				"<p style='margin-top:20pt'>" +
				"See <img src='" + Consts.qMarkSpyURL + "' width='25' 'height='25'></img> button for a strategy utilizing this feature." +
								"<br/><br/>" +
								"</div></html>";
	}
	
	private String ynr() {
		return "<p style='font-size:50pt'> a message";
	}
	
	public static void terminate(String msg, String title, String method) {
		// Appends the failing method name after a blank line.
		terminate(msg + "\n\nFailed method: " + method, title);
	}
	
	public static void terminate(String msg, String title) {
		JEditorPane ep = new JEditorPane("text/html", msg);
		ep.setBackground(Color.white);
		ep.setFont(Fonts.F_ARIAL_14); 
		ep.setEditable(false);
		ep.setBorder(BorderFactory.createCompoundBorder(Borders.BRD_LINE_GRAY, Borders.EMPTY_10_10));
		JOptionPane pane = new JOptionPane(ep, JOptionPane.ERROR_MESSAGE);
		JDialog dialog = pane.createDialog(ViewControl.jframe, title);
		dialog.setVisible(true);		
		// Flushes so records still held by the log handlers are written before System.exit ends
		// the JVM.
		CdecLogger.flushLogHandlers();
		System.exit(-1);
	}

	/**
	 * Show message and stack trace, then shut down.
	 */
	public static void terminate(Object msg, String title, Exception e) {	
		String stackTrace = "Trace\n";
		StringBuilder sb = new StringBuilder();
        for(StackTraceElement st : e.getStackTrace()){
            // Skips frames of any class whose name starts with "java", which also covers javax. A
            // line number is added only when it is above 1.
            if(!st.getClassName().startsWith("java")){
	            sb.append(st.getClassName() + ", " + st.getMethodName());
	            sb.append(st.getLineNumber() > 1 ? " at: " + st.getLineNumber() : "");
	            sb.append("\n");
        	}
        }
        stackTrace += sb.toString(); 

		
		// msg is an Object, so the concatenation uses its toString, and the cast on the next line
		// holds because the result is a String.
		msg = msg + "\nError: " + e.getMessage() + "\n\n\n\nTechnical debug info:\n" + 
				e.getClass().getName() + "\n"+ stackTrace;
		log.severe((String) msg);
		JOptionPane pane = new JOptionPane(msg, JOptionPane.ERROR_MESSAGE);
		JDialog dialog = pane.createDialog(ViewControl.jframe, title);
		dialog.setVisible(true);		
		
		try {
			// Waits two seconds after the dialog closes before flushing and exiting; an interrupt
			// only cuts the wait short.
			Thread.sleep(2000);
		} catch (InterruptedException e1) {
		}
		
		//  flush handlers of log
		CdecLogger.flushLogHandlers();
		System.exit(-1);
	}
	
	/**
	 * Return formatted date string.
	 */
	public final static String dateFmt(long dateTime) {
		// MMMMM prints the full month name in the default locale, hh is the 12-hour clock and aaa
		// is the AM/PM marker.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MMMMM.dd hh:mm:ss aaa");
		Date d = new Date(dateTime);
		return sdf.format(d);
    }


}
