/*
 * Static view helpers. They size and place dialogs against the main frame and the screen, count
 * text lines, print timestamps to stderr, and hold an HTML notice string.
 */
package view;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JDialog;

import resources.Consts;

public abstract class Utils {
    public static final String USA = "<span style='font:bold 13pt arial'>USA</span>";
    public static final String DesMsg = "<p>Using Free Docrypt (AES not included)."
	    + "  Paid unlocks AES Encryption.</p><p>If inside " + USA + " and you'd like to support us, get <i>paid</i> version at "
	    + "<a href='http://www.vendor.example'><i>vendor.example</i></a></p>"
	    + "<p style='font:14pt arial'>(outside " + USA + " ?&ndash;&ensp;sorry we don't "
	    + "have necessary lawyers)</p>"
	    + "<p style='margin:24pt 0pt 0pt'>But Free DoCrypt has all tutorials & puzzles, video & book chapter links...</p>"
	    + "<p>&ensp;...&amp; DES is likely enough to stop big data from harvesting your little data.</p>"
	    + "<p>&ensp;See our <a href='http://www.vendor.example/videosPuzzles.html'>Secret encryption methods and keys</a> video";

    /**
     * Moves the main frame to the origin and makes the dialog 125 pixels shorter than the screen,
     * then packs it. The dialog goes to the right screen edge, unless it fits beside the frame.
     * For example, with a 1920-pixel screen, a 1200-pixel frame and a 600-pixel dialog, 1800 <
     * 1920, so x is 1200.
     */
    public static void setSizeLocation(JDialog helpDlg) {
	ViewControl.jframe.setLocation(0, 0);
	Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
	int scrnWidth = scrSize.width, scrnHeight = scrSize.height;		    
	helpDlg.setPreferredSize(new Dimension(helpDlg.getPreferredSize().width, scrnHeight - 125));
	helpDlg.pack();
	helpDlg.setLocation(scrnWidth - helpDlg.getWidth(), 5);
	if(ViewControl.jframe.getWidth() + helpDlg.getWidth() < scrnWidth)
		helpDlg.setLocation(ViewControl.jframe.getWidth(), 5);
	helpDlg.repaint();	
    }

    /**
     * Centers horizontally over the frame using the container's current width; y is always 0.
     */
    public final static Point xForContainerCenterInJframe(Container aContainer) {	
	Rectangle jfRect = ViewControl.jframe.getBounds();
	return new Point(jfRect.x + (jfRect.width - aContainer.getWidth()) / 2, 0);
    }

    /**
     * For example, a frame at x 100 with width 1000 and a dialog 400 wide give 100 + 300 = 400.
     */
    public final static int xPtForDlgAndJframe(JDialog dlg) {
	Rectangle rect = ViewControl.jframe.getBounds();
	Rectangle rd = dlg.getBounds();
	return  rect.x + (rect.width - rd.width) / 2;
    }

    /**
     * Center point of the local graphics environment.
     */
    public final static Point getScreenCenter() {
	GraphicsEnvironment ge =
		GraphicsEnvironment.getLocalGraphicsEnvironment();
	return new Point(ge.getCenterPoint());
    }

    /**
     * Returns the number of Consts.NL occurrences plus one, which is the line count. For example,
     * one separator gives 2. Null or empty text gives 0.
     */
    public static int countNewLines(String text) {
	if(text == null || text.isEmpty())
	    return 0;
	int num = 1, pos = 0;
	while((pos = text.indexOf(Consts.NL, pos) + 1) != 0)
	    num++;
	return num;
    }

    public final static void prTime(String title) {
	prTime(title, 0L);
    }
    /**
     * An aTime below 10 means "use the current time". The printed value is in whole seconds, the
     * milliseconds divided by 1000.
     */
    public final static void prTime(String title, long aTime) {
	long thisTime = 0L;
	if(aTime < 10)
	    thisTime = System.currentTimeMillis();
	else thisTime = aTime;
	long useTime = thisTime;
	System.err.println(title + ": " + useTime / 1000);
	System.err.flush();
    }

}
