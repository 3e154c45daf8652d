/*
 * Builds and runs a modal help dialog: a row of buttons above a card panel holding three scrolling
 * HTML pages loaded from resources. Construction records the main frame's bounds and fills the
 * cards. setSizeLocation then moves the frame to the top left and places the dialog beside it.
 * Each page button shows its card, resizes the dialog and highlights itself through HelpStatics.
 * Exit puts the frame back where it was recorded and hides the dialog, and clicking a link in a
 * page opens it in the system browser.
 */
package view;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import resources.Consts;
import resources.Im;

import view.props.PropDisplayer;
import view.userMsg.Msg;

public class HomeHelp implements ActionListener, HyperlinkListener {

  private final JDialog helpDlg;

  private final JLabel titleLbl = new JLabel("<html><div style='font-size:24pt;'><center>Tools</center></div></html>");

  private final JButton toolsBtn = new JButton();
  private final JButton menuBarBtn = new JButton();
  private final JButton encAndLearnBtn = new JButton();
  private final JButton exitBtn = new JButton();

  private final JEditorPane toolsPane;
  private final JEditorPane menuBarsPane;
  private final JEditorPane encAndLearnPane;

  /**
   * Main frame bounds are captured before setSizeLocation moves the frame, so Exit can restore its
   * position.
   */
  private final Rectangle jFrameBnds;

  @Override
  public void actionPerformed(ActionEvent evt) {
    // The cast holds because this listener is only added to the four buttons built in makeBtnBox.
    JButton btn = (JButton) evt.getSource();
    // Exit is left out of the list, so it is never highlighted.
    final List<JButton> btnList = Arrays.asList(toolsBtn, menuBarBtn, encAndLearnBtn);
    GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
    Rectangle bnds = ge.getMaximumWindowBounds();

    if (toolsBtn == btn) {
      CL.show(cardPnl, cardPnlNames[0]);
      titleLbl.setText("<html><center>Tools</html>");
      helpDlg.setSize(jFrameBnds.width, 800);
      HelpStatics.setBtnBorders(btnList, btn);
      return;
    } else if (menuBarBtn == btn) {
      CL.show(cardPnl, cardPnlNames[1]);
      titleLbl.setText("<html>Menu Bars</html>");
      // The height is the smaller of 840 and the usable screen height, so on a 768-pixel-high work
      // area the dialog is 768 high.
      helpDlg.setSize(jFrameBnds.width - 25, Math.min(bnds.height, 840));
      HelpStatics.setBtnBorders(btnList, btn);
      return;
    } else if (encAndLearnBtn == btn) {
      CL.show(cardPnl, cardPnlNames[2]);
      titleLbl.setText("<html>Learning <span style='font-size:14pt;'>(about)</span> Encryption"
          + "<p style='font-size:18pt; padding-top:10px'> &nbsp; Methods, Keys and Your Threat Landscape</p></html>");
      helpDlg.setSize(jFrameBnds.width - 25, 800);
      HelpStatics.setBtnBorders(btnList, btn);
      return;
    } else if (exitBtn == btn) {
      ViewControl.jframe.setLocation(jFrameBnds.x, jFrameBnds.y);
      helpDlg.setVisible(false);
    }
  }

  @Override
  public void hyperlinkUpdate(HyperlinkEvent hle) {
    // Only clicks act on links; hover entry and exit events are ignored.
    if (HyperlinkEvent.EventType.ACTIVATED.equals(hle.getEventType())) {
      Desktop desktop = Desktop.getDesktop();
      try {
        desktop.browse(hle.getURL().toURI());
      } catch (Exception ex) {
        Msg.info("Can't automatically launch browser." + Consts.NL + Consts.NL + "Go to www.help-videos.example/videos",
            "Can't Launch Browser");
      }
    }
  }

  public HomeHelp() {

    // ViewControl.jframe must already exist, since its bounds are read before anything else.
    jFrameBnds = ViewControl.jframe.getBounds();

    cardPnl.setBorder(new LineBorder(Color.gray, 10));
    toolsPane = makeJeditorPane(new JEditorPane(), "homeScreen/tools.html");
    menuBarsPane = makeJeditorPane(new JEditorPane(), "homeScreen/menuBars.html");
    encAndLearnPane = makeJeditorPane(new JEditorPane(), "homeScreen/encAndLearn.html");

    // The index pairs each pane with the card name at the same position, and actionPerformed
    // relies on that order: 0 is tools, 1 menu bars, 2 learning.
    int i = 0;
    for (JEditorPane jp : new JEditorPane[] { toolsPane, menuBarsPane, encAndLearnPane }) {
      jp.addHyperlinkListener(this);
      JScrollPane scrlPane = new JScrollPane(jp, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
          JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      cardPnl.add(scrlPane, cardPnlNames[i++]);
    }
    // This border replaces the gray line border set above, so only the peach bottom edge remains.
    cardPnl.setBorder(new MatteBorder(0, 0, 12, 0, PropDisplayer.PEACH_COLOR));

    BorderLayout bl = new BorderLayout();
    bl.setVgap(10);
    bl.setHgap(20);
    JPanel pnl = new JPanel(bl);
    pnl.add(makeBtnBox(), BorderLayout.NORTH);
    pnl.add(cardPnl, BorderLayout.CENTER);
    pnl.add(new JLabel(" "), BorderLayout.WEST);
    pnl.add(new JLabel(" "), BorderLayout.EAST);

    pnl.setBackground(PropDisplayer.PEACH_COLOR);

    helpDlg = new JDialog(ViewControl.jframe, "Secure Encryption with Hands-on Learning", true);
    helpDlg.setContentPane(pnl);

    setSizeLocation();
  }

  private static final String[] cardPnlNames = new String[] { "tools", "menuBars", "encAndLearn" };

  private final CardLayout CL = new CardLayout(); // for card panel
  /**
   * Instance fields are set up before the constructor body runs, so cardPnl exists when the
   * constructor uses it even though it is declared later.
   */
  private final JPanel cardPnl = new JPanel(CL); // center of background panel

  private static JEditorPane makeJeditorPane(JEditorPane aEdPane, String aResourcePath) {
    URL url = Im.class.getResource(aResourcePath);

    aEdPane.setContentType("text/html");
    aEdPane.setEditable(false);
    try {
      aEdPane.setPage(url);
    } catch (IOException e) {
      // A page that cannot be read leaves its card showing this notice instead of failing the
      // dialog.
      aEdPane.setText("Can't build HomeScreen info pane\n\nInfo will show empty");
    }
    aEdPane.setBackground(PropDisplayer.PEACH_COLOR);
    aEdPane.setBorder(new LineBorder(PropDisplayer.PEACH_COLOR, 10));
    return aEdPane;
  }

  protected Box makeBtnBox() {
    // HP opens the first line of a two-line label and P closes it and starts the second, giving
    // stacked labels such as "Menu" over "Bars".
    String HP = "<html><p style='margin:4pt 0pt 0pt'>";
    String P = "</p><p style='margin:4pt 4pt'>";

    toolsBtn.setText("<html><p style='margin:14pt 4pt'>Tools");
    menuBarBtn.setText(HP + "Menu" + P + "Bars");
    encAndLearnBtn.setText(HP + "Learning" + P + "Encryption");
    exitBtn.setText("<html><p style='margin:14pt'>Exit");
    // Tools starts highlighted because its card, added first, is the one the card layout shows at
    // start.
    toolsBtn.setBorder(HelpStatics.BtnBorder);

    for (JButton btn : new JButton[] { toolsBtn, menuBarBtn, encAndLearnBtn, exitBtn }) {
      btn.setFont(Fonts.F_ARIAL_14B);
      btn.addActionListener(this);
    }

    int width = 22;
    Box btnBox = Box.createHorizontalBox();
    btnBox.add(Boxes.cra(width, 75));
    btnBox.add(toolsBtn);
    btnBox.add(Boxes.cra(width, 5));

    btnBox.add(menuBarBtn);
    btnBox.add(Boxes.cra(width, 5));

    btnBox.add(encAndLearnBtn);
    btnBox.add(Boxes.cra(width, 5));
    btnBox.add(exitBtn);
    btnBox.add(Boxes.cra(width, 5));

    BevelBorder bb = new BevelBorder(BevelBorder.LOWERED) {
      @Override
      public Color getHighlightInnerColor() {
        return Color.LIGHT_GRAY;
      }
    };
    btnBox.setBorder(new CompoundBorder(new EmptyBorder(22, 15, 10, 15), bb));

    return btnBox;
  }

  /** Place jframe on left and helpDlg on right */
  protected void setSizeLocation() {

    // Place jframe on left of screen
    ViewControl.jframe.setLocation(0, 0);

    // Get available bounds
    GraphicsConfiguration gc = ViewControl.jframe.getGraphicsConfiguration();

    // Limit width and fit height to the screen
    int width = Math.min(helpDlg.getPreferredSize().width, 712);
    // Height is the dialog's screen height less 125 pixels, and the width above is capped at 712.
    int height = helpDlg.getGraphicsConfiguration().getBounds().height - 125;
    helpDlg.setPreferredSize(new Dimension(width, height));
    helpDlg.pack();

    // Put dlg in upper right
    helpDlg.setLocation(gc.getBounds().width - helpDlg.getWidth(), 5);

    // If there is room, place it right of jframe
    if ((ViewControl.jframe.getWidth() + helpDlg.getWidth()) < gc.getBounds().width) {
      // With the frame at x 0, its width is its right edge; a 1000-wide frame plus a 712-wide
      // dialog fits in 1920, so the dialog moves to x 1000, otherwise it stays at the right and
      // overlaps the frame.
      helpDlg.setLocation(ViewControl.jframe.getWidth(), 5);
    }
  }

  /**
   * The dialog is modal, so showing it blocks the caller until Exit hides it.
   */
  public JDialog getInfoDlg() {
    return helpDlg;
  }

  public static void mainXXX(String[] args) throws Exception {
    HomeHelp su = new HomeHelp();
    JDialog dlg = su.getInfoDlg();
    dlg.setVisible(true);
  }

}
