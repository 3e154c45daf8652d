/*
 * Drives the encryption help dialog: each activated link description picks one action, such as
 * swapping text into the shared Learn More pane, opening a modal example image, or launching a
 * fingerprint, digest, properties or RSA dialog. Anything unknown goes to the base listener. The
 * base class calls makeAndModifyEazWhereAndIdFraud, which uses readIn to fill the where-saved and
 * ID-fraud texts with the jar folder, the properties folder and the current configuration name.
 * Those two strings live in fields, so later clicks can put them back into the pane without
 * reading the resources again.
 */
package view;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.Document;

import resources.Consts;
import resources.Im;

import utils.init.JarReader;
import utils.props.PropsZC;

import view.props.ShowPropertiesDlg;
import view.userMsg.Msg;

public class PropEncHelpListener extends AbsHelpListener
{
  
  public static final String HELPhtml = "/resources/propEnc/propEncHelp.html";
  
  private String propEncLrnMoreStr, idFraudStr;
  
  /** Note that this puts the pane on a new modal JDialog 
   * @param title
   * @param ep
   */
  
  private static void showExample(String title, JEditorPane ep)
  {
    // Modal and owned by helpDlg, so setVisible below blocks until the example is closed; helpDlg
    // must already be on screen for getLocationOnScreen to work.
    JDialog dlg = new JDialog(helpDlg, title, true);
    dlg.add(ep);
    ep.setBorder(new EmptyBorder(0, 0, 0, 0));
    dlg.pack();
    Point pt = helpDlg.getLocationOnScreen();
    // Places the example 20 px right of and 60 px below the help dialog's top-left corner.
    dlg.setLocation(new Point(pt.x + 20, pt.y + 60));
    dlg.setVisible(true);
  }
  
  @Override
  public void hyperlinkUpdate(HyperlinkEvent hle)
  {
    if ( HyperlinkEvent.EventType.ACTIVATED.equals( hle.getEventType() ) )
    {
      if ("savingChoices".equalsIgnoreCase(hle.getDescription()))
      {
        URL url = Im.class.getResource("/resources/propEnc/savingAndUsingPnl.png");
        // The img tag carries fixed width and height attributes, so the image shows at 728x664
        // whatever the pane size.
        JEditorPane ep = new JEditorPane("text/html", 
            "<p style='margin:0pt; padding:0pt'><img src='" + url +
            "'  width='728' height='664'> </p>");
        showExample("Saving and Selecting a Configuration", ep);
      }
      else if("strategies".equalsIgnoreCase(hle.getDescription()))
      {
        URL url = Im
            .class.getResource("/resources/propEnc/shareKeyEncOutput.png");
        JEditorPane ep = new JEditorPane("text/html",
            "<p style='margin:0pt; padding:0pt'><img src='" + url +
            "'  width='721' height='608'> </p>");
        showExample("Sharing Encryption Output Folders", ep);
      }
      else if ("whereSaved".equalsIgnoreCase(hle.getDescription()))
      {
        // Shows the string filled by readIn rather than loading the page, so the jar and
        // properties paths stay filled in; setCaretPosition(10) needs the text to hold at least 10
        // characters.
        learnMoreJep.setText(propEncLrnMoreStr);
        learnMoreJep.setEditable(false);
        learnMoreJep.setCaretPosition(10);
      }
      else if ("idFraud".equalsIgnoreCase(hle.getDescription()))
      {
        learnMoreJep.setText(idFraudStr);
        learnMoreJep.setEditable(false);
        learnMoreJep.setCaretPosition(10);
      }
      else if ("pubPvtKeys".equalsIgnoreCase(hle.getDescription()))
      {
        // Load pubPvtKeysLm.html
        try
        {
          URL url = Im.class.getResource("/resources/propEnc/pubPvtKeysLm.html");
          Document doc = learnMoreJep.getDocument();
          // Clearing the shown document's stream property first makes setPage load the page even
          // when Back has put the Learn More text into the document that last showed it.
          doc.putProperty("stream", null);
          learnMoreJep.setPage(url);
        }
        catch (IOException e1)
        {
          learnMoreJep.setText("<br/><br/>Can't find pubPvtKeysLm.html");
        }
      }
      else if ("multipleBack".equalsIgnoreCase(hle.getDescription()))
      {
        try
        {
          // Load multipleBack.html
          Document doc = learnMoreJep.getDocument();
          // Same stream reset as for pubPvtKeys, so the page loads even when it was the last page
          // shown.
          doc.putProperty("stream", null);
          learnMoreJep.setPage(Im.class.getResource("/resources/propEnc/multipleBack.html"));
        }
        catch (IOException e1)
        {
          learnMoreJep.setText("<br/><br/>Can't find multipleBack.html");
        }
      }
      else if ("ShowProps".equalsIgnoreCase(hle.getDescription()))
      {
        showCrrntCnfg();
      }
      else if ("FpJar".equalsIgnoreCase(hle.getDescription()))
      {
        launchDlg(new FngrPrntDlg("f"));
      }
      else if ("FpDcrx".equalsIgnoreCase(hle.getDescription()))
      {
        FileDigestsDlg fdDlg = FileDigestsDlg.makeFileDigestsDlg();
        // The factory can return null, in which case no dialog is launched.
        if (fdDlg == null)
          return;
        launchDlg(fdDlg);
      }
      else if ("corruptEncryption".equalsIgnoreCase(hle.getDescription()))
      {
        launchDlg(new CorruptEncMsgDlg());
      }
      else if ("KeyIsKey".equalsIgnoreCase(hle.getDescription()))
      {
        URL url = Im.class.getResource("/resources/key/keyIsKey.html");
        try
        {
          // Load keyIsKey.html
          Document doc = learnMoreJep.getDocument();
          doc.putProperty("stream", null);
          learnMoreJep.setPage(url);
        }
        catch (IOException e)
        {
          learnMoreJep.setText("<html><br/><br/>Can't find 'keyIsKey.html");
        }
        learnMoreJep.repaint();
      }
      else if ("keyIsKeyExit".equalsIgnoreCase(hle.getDescription()))
      {
        // Restores the filled Learn More text from the field instead of reloading the resource.
        learnMoreJep.setText(propEncLrnMoreStr);
      }
      else if ("alice".equalsIgnoreCase(hle.getDescription()))
      {
        // Modal dialog owned by the help dialog; the view gets the dialog as its window.
        JDialog dlg = new JDialog(helpDlg, "RSA Intro -Alice", true);
        dlg.add(new RsaAliceView(dlg));
        launchDlg(dlg);
      }
      else if ("aliceBob".equalsIgnoreCase(hle.getDescription()))
      {
        JDialog dlg = new JDialog(helpDlg, "RSA Intro -Alice & Bob", true);
        dlg.add(new RsaAandBView(dlg));
        launchDlg(dlg);
      }
      else
      {
        super.hyperlinkUpdate(hle);
      }
    }
  }
  
  private static void showCrrntCnfg()
  {
    // In ad hoc mode, a root folder shorter than 4 characters (e.g. empty, or "C:/" with 3) counts
    // as unset and triggers a notice, but the properties dialog is shown either way.
    if (PropsZC.isAdhoc() && PropsZC.getProps().getDirInputRoot().length() < 4)
    {
      Msg.info("<br/>Since you haven't made a selection for <b>Root Folder</b>,"
          + "<br/><br/>Most of the fields are blank", "Nothing Much to Show", helpDlg);
    }
    ShowPropertiesDlg showPropertiesDlg = new ShowPropertiesDlg();
    showPropertiesDlg.setLocation(Utils.xForContainerCenterInJframe(showPropertiesDlg));
    showPropertiesDlg.setVisible(true);
  }
  
  public PropEncHelpListener()
  {
    super(HELPhtml);
    
    /* Make the ScrollPane's height smaller to prevent it from swallowing
     * the entire dialog!
     */
    Component comp = helpDlg.getContentPane().getComponent(1);
    // Only the width of the content pane's second component (index 1) is used; the overview pane
    // gets a 100 px preferred height, may grow to 1850, and aligns to the top.
    int h = 100;
    Dimension d = comp.getPreferredSize();
    overViewJep.setPreferredSize(new Dimension(d.width, h));
    overViewJep.setMaximumSize(new Dimension(d.width, 1850));
    overViewJep.setAlignmentY(0f);
    
    // Make wider without making taller
    Dimension dim = helpDlg.getPreferredSize();
    helpDlg.setSize(new Dimension(dim.width + 50, dim.height));
    helpDlg.pack();
    helpDlg.setVisible(true);
  }
  
  @Override
  protected JEditorPane makeAndModifyEazWhereAndIdFraud()
  {
    propEncLrnMoreStr = "Couldn't find propEncLm";
    idFraudStr = "Couldn't find fingerPrint html";
    JEditorPane jep = new JEditorPane();
    try
    {
      // Read in and replace ~JAR_PATH~ with the actual jar file path.
      propEncLrnMoreStr = readIn("propEncLrnMore");
      idFraudStr = readIn("idFraud");
      
      // An empty HTML pane that setText below fills; loading the page into it as well raced
      // with setText and mixed the two texts.
      jep = new JEditorPane("text/html", "");
    }
    catch (IOException e)
    {
      // Ignore exception
    }
    jep.setText(propEncLrnMoreStr);
    jep.setEditable(false);
    // Registering this listener routes the pane's own links (whereSaved, idFraud, KeyIsKey and so
    // on) back into hyperlinkUpdate.
    jep.addHyperlinkListener(this);
    jep.setAlignmentX(0f);
    jep.setBorder(Borders.EMPTY);
    return jep;
  }
  
  /**
   * Reads "/resources/propEnc/" + htmlName + ".html" and fills in its
   * placeholders.
   * 
   * @param htmlName String
   * @return String
   * @throws IOException
   */
  
  private static String readIn(String htmlName) throws IOException
  {
    String res = new StringBuilder("/resources/propEnc/").append(htmlName)
        .append(".html").toString();
    InputStream is = Consts.class.getResourceAsStream(res);
    BufferedReader br = new BufferedReader(new InputStreamReader(is));

    char[] buf = new char[16*1024];
    StringBuilder htmlSb = new StringBuilder();
    int n;
    while ((n = br.read(buf, 0, buf.length)) != -1)
      htmlSb.append(buf, 0, n);
    br.close();
    
    // Only the first JAR_PATH and PROP_DIR are replaced, and both must appear. For jar
    // C:\apps\z.jar the parent becomes "C:/apps/", so jarDir is "C:/ apps/ " and propsDir is "C:/
    // apps/ data/ properties/ ".
    if (htmlName.startsWith("prop"))
    {
      String jarPath = JarReader.getJarReader().getJarFile().getName();
      String jarParent = 
          new StringBuilder(new File(jarPath).getParent()
                .replaceAll("\\\\", "/")).append("/").toString();
      String jarDir = jarParent.replaceAll("/", "/ ");
      String propsDir = new StringBuilder(jarParent)
          .append("data/properties/").toString().replaceAll("/", "/ ");
      
      int jarpos = htmlSb.indexOf("JAR_PATH");
      htmlSb.replace(jarpos, jarpos + "JAR_PATH".length(), jarDir);
      int proppos = htmlSb.indexOf("PROP_DIR");
      htmlSb.replace(proppos, proppos + "PROP_DIR".length(), propsDir);
    }
    else if (htmlName.startsWith("idFraud"))
    {
      // Puts the current configuration's name in place of the first CURRENT_CONFIG, which must be
      // present.
      int crrntpos = htmlSb.indexOf("CURRENT_CONFIG");
      htmlSb.replace(crrntpos, crrntpos + "CURRENT_CONFIG".length(), 
          PropsZC.getProps().getName());
    }
    return htmlSb.toString();
  }
  
}
