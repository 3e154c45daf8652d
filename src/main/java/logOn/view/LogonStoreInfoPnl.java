/*
 * Builds the help panel for the LogonPassword Manager: a dark title label, a scrollable read-only
 * HTML overview and a centred Close button, and installs it as a given dialog's content pane.
 * makeInfoPnl only calls the private constructor, which wires the button, lays out the three
 * parts, sets the dialog's preferred size, packs it and makes Close the dialog's default button.
 * Clicking Close hides and disposes that same dialog, so the panel lives exactly as long as the
 * dialog that holds it.
 */
package logOn.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import view.Fonts;
import view.props.PropDisplayer;

/**
 * Overview help for the LogonPassword Manager, shown from the '?' button.
 */
@SuppressWarnings("serial")
public class LogonStoreInfoPnl extends JPanel implements ActionListener {

  /**
   * The dialog this panel fills; the Close button hides and disposes it.
   */
  private final JDialog _parentDlg;
  /**
   * The HTML paragraph padding gives the button label 4pt of space on every side.
   */
  private final JButton closeBtn = new JButton("<html><p style='padding:4pt'>Close");

  @Override
  public void actionPerformed(ActionEvent e) {
    // The listener is registered only on closeBtn, but the source check keeps the handler tied to
    // that button.
    if (closeBtn == e.getSource()) {
      _parentDlg.setVisible(false);
      _parentDlg.dispose();
    }
  }

  /**
   * Puts the overview in parentDlg as its content pane and packs it; the caller sizes, places
   * and shows the dialog.
   */
  public static void makeInfoPnl(JDialog parentDlg) {
    // No reference is kept here; the constructor hands the panel to parentDlg as its content pane,
    // and the dialog owns it from then on.
    new LogonStoreInfoPnl(parentDlg);
  }

  private LogonStoreInfoPnl(JDialog parentDlg) {
    _parentDlg = parentDlg;
    closeBtn.addActionListener(this);

    // The text/html content type makes the editor render the string from makeOverviewStr as HTML
    // rather than show the tags.
    JEditorPane jep = new JEditorPane("text/html", makeOverviewStr());
    jep.setEditable(false);
    jep.setBorder(new EmptyBorder(0, 0, 0, 0));
    jep.setCaretPosition(0);      // open at the top

    // Horizontal scrolling is off, so the HTML wraps to the dialog's width and scrolls only
    // vertically.
    JScrollPane sp = new JScrollPane(jep,
        JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    sp.setBorder(new EmptyBorder(0, 0, 2, 0));

    setLayout(new BorderLayout(0, 0));
    add(makeTitleBox(), BorderLayout.NORTH);
    // Added without a constraint, the scroll pane takes BorderLayout's centre, so it alone grows
    // or shrinks with the dialog while the title and button bar keep their preferred heights.
    add(sp);
    add(makeBtnBox(), BorderLayout.SOUTH);
    setBorder(new LineBorder(PropDisplayer.PEACH_COLOR, 1));

    // The preferred size is set before pack, so pack sizes the dialog to 720 by 780 instead of to
    // the panel's content.
    parentDlg.setPreferredSize(new Dimension(720, 780));
    parentDlg.setContentPane(this);
    parentDlg.pack();
    // This must follow setContentPane: getRootPane walks up from the button and finds the dialog's
    // root pane only once the panel is inside it. Pressing Enter then triggers Close.
    SwingUtilities.getRootPane(closeBtn).setDefaultButton(closeBtn);
  }

  private static JLabel makeTitleBox() {
    JLabel title = new JLabel("LogonPassword Manager overview");
    title.setFont(Fonts.F_ARIAL_20);
    title.setForeground(Color.white);
    // A JLabel paints no background unless opaque, so without this the dark gray would not show
    // behind the white title.
    title.setOpaque(true);
    title.setBackground(Color.darkGray);
    title.setBorder(new EmptyBorder(18, 40, 8, 40));
    return title;
  }

  private Box makeBtnBox() {
    Box box = Box.createHorizontalBox();
    // Glue on both sides of the button centres it in the bar; setOpaque below lets the box paint
    // its background colour.
    box.add(Box.createHorizontalGlue());
    box.add(closeBtn);
    box.add(Box.createHorizontalGlue());
    box.setOpaque(true);
    box.setBackground(PropDisplayer.PEACH_COLOR);
    box.setBorder(new EmptyBorder(8, 0, 8, 0));
    return box;
  }

  private static String makeOverviewStr() {
    // Three paragraph openers: H for section headings, P for indented text and B for bullets
    // indented further with a bullet sign; each fragment that uses them closes its own paragraph.
    final String H = "<p style='font:bold 16pt arial; margin:18pt 0pt 4pt 0pt'>";
    final String P = "<p style='margin:6pt 0pt 0pt 12pt'>";
    final String B = "<p style='margin:4pt 0pt 0pt 28pt'>&bull;&ensp;";

    return "<html><body style='font:14pt arial; padding:4pt 16pt 16pt 16pt; background-color:#f8dcb4'>"

    + H + "What it does</p>"
    + P + "Keeps the logons for your web sites &ndash; address, logon name and password &ndash; "
    +     "together in one encrypted file called a <b>LogonPassword Store</b>.</p>"
    + P + "Each store is saved as <b>StoreName.pwx</b> in the <b>pwData</b> folder next to the program.</p>"
    + P + "Pick a store from the <b>Current:</b> list at the top. A store opens only with its own password or key.</p>"

    + H + "The record list</p>"
    + P + "One row per web site. Double-click a cell:</p>"
    + B + "<b>Alias ID</b> &ndash; menu to <b>Edit</b> or <b>Export</b> the record</p>"
    + B + "<b>URL</b> &ndash; opens the site in your browser and copies the password</p>"
    + B + "<b>Logon Name</b> or <b>Password</b> &ndash; copies it</p>"
    + P + "Copied text is removed from the clipboard after 45 seconds.</p>"
    + P + "Click a column heading to sort. <b>Headings</b> turns the heading tips on or off.</p>"
    + P + "The <b>Font Size</b> arrows make the list text bigger or smaller.</p>"

    + H + "Buttons below the list</p>"
    + B + "<b>Create New Record</b> &ndash; add a web site logon</p>"
    + B + "<b>Store Operations</b> &ndash; import a record, change the store password, set the "
    +     "auto close time, encrypt again &amp; export, delete, change, make or import a store</p>"
    + B + "the up arrow hides the button bars</p>"

    + H + "Safety</p>"
    + P + "The store closes on its own after some minutes without use "
    +     "(set the time in <b>Store Operations</b>).</p>"
    + P + "Before copying a store off your PC (cloud, email, flash drive) use "
    +     "<b>Encrypt Again &amp; Export</b> with a hard-to-guess password.</p>"

    + "</body></html>";
  }
}
