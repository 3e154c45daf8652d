/*
 * Shows a modal dialog that asks whether a clear-text file with '|'-delimited rows should be
 * encrypted as a LogonPassword Store, encrypted as usual, or left alone. The static entry point
 * builds an HTML message from the file name and the delimiter-count category. It then creates the
 * dialog and blocks on setVisible until a button handler records the choice and hides the dialog.
 * Only after that does it read the choice, add delimiters to the file when the store option was
 * picked, and dispose the dialog. The message is drawn over a vertical gradient with an image
 * behind the text.
 */
package logOn.view.store;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.io.File;
import java.net.URL;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;

import logOn.model.LpsUtils;
import logOn.model.LpsUtils.RowDelimCnt;
import logOn.view.MyBufferedIm;

import resources.Consts;

import view.Boxes;
import view.Fonts;
import view.Utils;
import view.ViewControl;
import view.props.PropDisplayer;

@SuppressWarnings("serial")
public class FmtTextFileMsgDlg extends JDialog implements ActionListener {
  
  public enum ToLPS_or_Enc {
    ToLPS, ENC, Cancel;
  }
  
  /**
   * Set only by a button click; if the dialog is closed by its window control instead, it stays
   * null and doesUserWantLPS returns null.
   */
  private ToLPS_or_Enc toLps;
  
  private final JButton yesBtn = new JButton(
          "<html><div style='padding:8pt 10pt; font-size:16pt'><center>Encrypt to<br/>Make LP Store</center></div></html>");
  private final JButton noBtn = new JButton(
          "<html><div style='padding:8pt 20pt; font-size:16pt'><center>Encrypt<br/> as Usual</center></div></html>");
  private final JButton cancelBtn = new JButton(
          "<html><div style='padding:8pt 16pt; font-size:16pt'><center>Cancel<br/>Do Nothing</center></div></html>");

  /**
   * Hiding the modal dialog is what releases the blocked setVisible(true) call in doesUserWantLPS,
   * so the choice must be stored before the hide.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    if (yesBtn == e.getSource()) toLps = ToLPS_or_Enc.ToLPS;
    else if (noBtn == e.getSource()) toLps = ToLPS_or_Enc.ENC;
    else if (cancelBtn == e.getSource()) toLps = ToLPS_or_Enc.Cancel;
    this.setVisible(false);
  }

  /**
   *  Displays a Dialog with information about Formatted Text Files (i.e. delimited by '|').
   *  Provides options to Make LogonPassword Store (LPS), to encrypt as usual, or to Cancel.
   * @param clearFile : the clear text file with more than 3 delimited by '|'s per row
   * @param numOfFrmtDelim : an enum delineating the number of '|'s per row in the file
   * @return ToLPS_or_Enc
   */
  public static ToLPS_or_Enc doesUserWantLPS(File clearFile, RowDelimCnt numOfFrmtDelim) {
    URL homeURL     = Consts.class.getResource("/resources/images/home.png");
    URL aliceURL    = Consts.class.getResource("/resources/images/aliceLog.png");
    String LPS      = "<span style='font-size:14pt'><b>LP Store</b></span>";
    String fnFmtt   = "<span style='font-size:16pt; color:#444444'><b>" + clearFile.getName() + "</b></span>";
    String homeImg  = "<img src ='" + homeURL + "' width='35'  height='43'>";
    String aliceImg = "<img src ='" + aliceURL + "' width='38'  height='48'>";
    String qMarkSpy = "<img src ='" + Consts.qMarkSpyURL + "' width='35'  height='38'>";
    String ARROW    = " <b>&rarr;</b> ";
    String contains = "&ensp;contains&ensp;";
    // Picks the count shown to the user: EIGHT adds "7", THREEorFOUR adds "2 or 3",
    // THREEorFOUR_andEIGHT adds "2, 3 or 7", and any other value adds no number.
    switch (numOfFrmtDelim) {
      case EIGHT: contains += "7"; 
        break;
      case THREEorFOUR: contains += "2 or 3";
        break;
      case THREEorFOUR_andEIGHT:
        contains += "2, 3 or 7";
        // fall through to ...
      default: break;
    }
    // Completes the phrase, so that for EIGHT the text reads "contains 7 '|' s".
    contains += "&ensp;'<b>|</b>'&ensp;s</p>";
    String BODY    = "<body style='font-size:16pt; padding:10pt 35pt 0pt'>"; 
    String title   = "Want Encryption to Make a LogonPassword Store"; 
    String scrTitle = "<p style='margin:15pt 0pt 0pt 0pt; font-size:1.18em'>" 
            + "Since each row in&ensp;" + fnFmtt +  contains 
            + "<p style='margin:15pt 0pt 0pt 10pt'>" 
            + "this encryption can make a Logon&thinsp;Password Store (" + LPS + ")</p>";
    String clicking = "<p style='margin:32pt 0pt 0pt 10pt; font-size:14pt'>" 
            + "Clicking&ensp;<span style='font-size:18pt'><b>Encrypt to Make LP Store</b></span></p>";  
    String addDelim = "<p style='margin:16pt 0pt 0pt 16pt'><b>&middot;</b>&ensp;changes&ensp;" + fnFmtt 
            + "&ensp;to the " + LPS + " format&emsp;<span style='font-size:14pt; color:gray'>( 7 '|' in each row)</span></p>";
    String outputFolder = "<p style='margin:18pt 0pt 0pt 16pt'><b>&middot;</b>&ensp;changes output folder"
            + " to <i>pwData</i>&ensp;and&ensp;file extension to <i>.pwx</i></p>"
            + "<p style='margin:14pt 0pt 0pt 32pt'>i.e.&emsp;" + 
                   LpsUtils.pathToDataDir().replaceAll("/", "/ ") + LpsUtils.removeExt(clearFile.getName()) + "<b>.pwx</b></p>"
            + "<p style='margin:14pt 0pt 0pt 16pt'><b>&middot;</b>&ensp;Makes a " + LPS 
            + " named&ensp;<b>" + LpsUtils.removeExt(fnFmtt) + "</b></p>";
    String clickNo = "<p style='margin:42pt 0pt 0pt 10pt; font-size:18pt'><span style='font-size:14pt'>Clicking&ensp;</span>"
            + "<b>Encrypt as Usual</b>&ensp;<span style='font-size:16pt'>encrypts without changes listed above</p>";
    String msg = "<html>" + BODY + scrTitle;
    // The THREEorFOUR categories also list the step that rewrites rows into the store format.
    // EIGHT skips that step, because its rows already hold the 7 '|' the store format uses. Any
    // other category shows only the heading and the footer.
    if (numOfFrmtDelim == RowDelimCnt.THREEorFOUR || numOfFrmtDelim == RowDelimCnt.THREEorFOUR_andEIGHT)
      msg += clicking + addDelim + outputFolder + clickNo;
    else if (numOfFrmtDelim == RowDelimCnt.EIGHT)
      msg += clicking + outputFolder + clickNo;
    msg +=  "<hr style='margin:40pt 40pt 0pt' width='48%' align='left'>"
         +  "<p style='padding: 0pt 0pt 32pt; color:#f8dcb4'>&emsp;More " + LPS + " info at:&emsp;" 
         +  homeImg  + ARROW + "&emsp;"
         +  aliceImg + ARROW + "&emsp;"
         +  qMarkSpy;
    msg += "</p></body></html>";
    FmtTextFileMsgDlg ftfmd = new FmtTextFileMsgDlg(title, msg, clearFile.getName());
    // Places the dialog's top edge level with the main frame's top, and centres it horizontally
    // within that frame.
    int y = ViewControl.jframe.getLocationOnScreen().y;
    ftfmd.setLocation(Utils.xForContainerCenterInJframe(ftfmd).x, y);
    // The dialog is modal, so this call returns only after actionPerformed hides it or the window
    // is closed.
    ftfmd.setVisible(true);
    ToLPS_or_Enc proxy = ftfmd.toLps;
    // The clear file is rewritten here, before dispose, and only when the store option was chosen.
    if (proxy == ToLPS_or_Enc.ToLPS)
      LpsUtils.addDelimitToFile(clearFile);
    ftfmd.dispose();
    return proxy;
  }
  
  /**
   * Builds a modal dialog owned by the main frame. pack() lays out the content first. The size
   * then adds 170 px of width and 20 px of height to the content's preferred size, so 600x400
   * content gives a 770x420 dialog.
   */
  private FmtTextFileMsgDlg(String title, String msg, String filename) {
    super(ViewControl.jframe, title, true);
    JEditorPane jep = new MyEditorPane(msg);
    Box box = Box.createVerticalBox();
    box.add(jep);
    box.add(makeBtnBox(filename));
    this.add(box);
    pack();
    Dimension dim = box.getPreferredSize();
    this.setPreferredSize(new Dimension(dim.width + 170, dim.height + 20));
    this.setSize(new Dimension(dim.width + 170, dim.height + 20));
  }
  
  /**
   * Builds a horizontal row of the three buttons, spaced apart and styled yellow on black, and
   * registers this dialog as their listener.
   */
  private Box makeBtnBox(String filename) {
    for (JButton btn : new JButton[] {yesBtn, noBtn, cancelBtn})
    {
      btn.addActionListener(this);
      btn.setBackground(Color.black);
      btn.setForeground(Color.yellow);
    }
    yesBtn.addActionListener(this); noBtn.addActionListener(this);
    Box btnBox = Box.createHorizontalBox();
    btnBox.add(yesBtn);
    btnBox.add(Boxes.cra(15, 5));
    btnBox.add(noBtn);
    btnBox.add(Boxes.cra(15, 5));
    btnBox.add(cancelBtn);
    btnBox.setBackground(Color.darkGray);
    btnBox.setOpaque(true);
    // The file name appears as a yellow title centred below the buttons. The inner empty border
    // adds 12 px above the buttons.
    Border inside = new CompoundBorder(
        new TitledBorder(new EmptyBorder(12, 20, 20, 20), filename, 
                         TitledBorder.CENTER, TitledBorder.BOTTOM, Fonts.F_ARIAL_18, Color.yellow),
        new EmptyBorder(12, 0, 0, 0));
    btnBox.setBorder(new CompoundBorder(new BevelBorder(BevelBorder.RAISED), inside));
    Box box = Box.createVerticalBox();
    box.add(btnBox);
    box.setOpaque(true);
    box.setBackground(Color.darkGray);
    // Gives a dark-gray margin of 15 px on the left and right and 25 px at the bottom, with none
    // on top.
    box.setBorder(new MatteBorder(0, 15, 25, 15, Color.darkGray));
    return box;
  }
  
  /**
   * A read-only HTML pane with a fully transparent background colour. When the superclass paints,
   * its background fill leaves the gradient drawn beneath still visible.
   */
  private static class MyEditorPane extends JEditorPane {
    
    MyEditorPane(String text) { 
      super("text/html", text);
      this.setEditable(false);
      this.setBackground(new Color(0, 0, 0, 0));
    }
  
    @Override
    public void paintComponent(Graphics g) {
      Rectangle r = this.getBounds();
      int w = r.width;
      int h = r.height;
      Point2D start = new Point2D.Float(0, 0);
      Point2D end = new Point2D.Float(0, h);
      // The gradient runs top to bottom: peach at the top, light gray by 73% of the height, gray
      // from 82% to 90%, and dark gray at the bottom edge.
      float[] dist = {0.0f, 0.73f, 0.82f, 0.90f, 1.0f};
      Color[] colors = {PropDisplayer.PEACH_COLOR, Color.lightGray, Color.gray, Color.gray, Color.darkGray};
      LinearGradientPaint lgp = new LinearGradientPaint(start, end, dist, colors);
      Graphics2D g2 = (Graphics2D) g;
      g2.setPaint(lgp);
      g2.fillRect(0, 0, w, h);
      // The image is drawn at a fixed spot, 125x175 at (575,105), before super.paintComponent, so
      // the HTML text is painted over it.
      g.drawImage(MyBufferedIm.aliceLogLighter, 575, 105, 125, 175, this);
      super.paintComponent(g);
    }
    
  } // class MyEditorPane

}
