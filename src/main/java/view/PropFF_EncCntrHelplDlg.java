/*
 * A non-modal help dialog for either the file-filter dialog or the controlled-encryption dialog,
 * chosen by a flag that picks which HTML page loads. The constructor parks the owner dialog at the
 * screen's top-left and places the help beside it, or at the right edge when it doesn't fit. Links
 * ex1 to ex3 in the page open modal dialogs with fixed-size example images.
 */
package view;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import resources.Consts;
import resources.Im;

public class PropFF_EncCntrHelplDlg 
  extends JDialog
  implements HyperlinkListener
{

  private final JEditorPane epane;
  private static final String FfExtHelpHtml = 
    "/resources/propEnc/ffExt/ffExt.html";
  private static final String CntrlEncHelpHtml = 
      "/resources/propEnc/eazCntrl/cntrlEnc.html";
  
  /**
   * The image URLs are resolved once, when the class loads, and are then pasted into img tags.
   */
  private static final URL ff1 = 
      Im.class.getResource("/resources/propEnc/ffExt/ff-1.png");
  private static final URL ff2 = 
      Im.class.getResource("/resources/propEnc/ffExt/ff-2.png");
  private static final URL ffsummary = 
      Im.class.getResource("/resources/propEnc/ffExt/ffSummary.png");
  
  private void showExample(String title, JEditorPane ep)
  {
    ep.setBorder(new EmptyBorder(0, 0, 0, 0));
    JDialog dlg = new JDialog(this, title, true);
    // The editor pane itself is the content pane, so pack sizes the dialog to the image; it opens
    // 75 px right of and 100 px below this dialog.
    dlg.setContentPane(ep);
    dlg.pack();
    Point pt = this.getLocationOnScreen();
    dlg.setLocation(new Point(pt.x + 75, pt.y + 100));
    dlg.setVisible(true);
  }
  
  @Override
  public void hyperlinkUpdate(HyperlinkEvent hle)
  {
    if ( HyperlinkEvent.EventType.ACTIVATED.equals( hle.getEventType() ) )
    {
      // Descriptions other than ex1 to ex3 are ignored here.
      if ("ex1".equalsIgnoreCase(hle.getDescription()))
      {
        JEditorPane jep = new JEditorPane("text/html", 
                "<div style='margin:0pt 0pt'>"
                + "<img src='" + ff1 + "' width='588' height='604'></div>");
        showExample("Filter Files & Folders", jep);
      }
      else if("ex2".equalsIgnoreCase(hle.getDescription()))
      {
        JEditorPane jep = new JEditorPane("text/html", 
            "<div style='margin:0pt 0pt'>"
            + "<img src='" + ff2 + "' width='576' height='659'></div>");
        showExample("Filter File Types", jep);
      }
      else if("ex3".equalsIgnoreCase(hle.getDescription()))
      {
        JEditorPane jep = new JEditorPane("text/html", 
            "<div style='margin:0pt 0pt'>"
            + "<img src='" + ffsummary + "' width='596' height='524'></div>");
        showExample("Filter Both: Files & Folders and File Types", jep);
      }
    }
  }
  
  public PropFF_EncCntrHelplDlg(JDialog ffOREazDlg, boolean isFfExt)
  {
    super(ffOREazDlg, false);       // Non-Modal
    final JScrollPane spane = new JScrollPane(
        epane = makeJEditorPaneEnc(isFfExt));
    epane.setEditable(false);
    epane.addHyperlinkListener(this);

    this.add(spane);
    
    // For appearance and consistency sake: put the FF/Eaz dlg at the UL
    ffOREazDlg.setLocation(0,0);
    // Put this Help dlg at the upper right
    Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
    int scrnWidth = scrSize.width;
    int scrnHeight = scrSize.height;
    // Fixed 730 px width with height 125 px less than the screen's.
    setPreferredSize(new Dimension(730, scrnHeight - 125));
    pack();
    setLocation(scrnWidth - getWidth(), 5);
    // If there's room, put it just right of the FF/Eaz dlg
    if (ffOREazDlg.getWidth() + getWidth() < scrnWidth)
      setLocation(ffOREazDlg.getWidth(), 5);
    
    // Force scroll to top after everything's displayed!
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run()
      {
        // The sleep runs on the event thread, so the UI pauses half a second before the view
        // scrolls to its top-left.
        try { Thread.currentThread(); Thread.sleep(500); }
        catch (InterruptedException e){}
        spane.getViewport().scrollRectToVisible(new Rectangle(0, 0, 10, 5));
      }});
   
  }
 
  private static JEditorPane makeJEditorPaneEnc(boolean isFfExt)
  {
    JEditorPane jep = null;
    final String htmlFile = isFfExt
        ? FfExtHelpHtml
        : CntrlEncHelpHtml;
    try
    {
      jep = new JEditorPane(Consts.class
          .getResource(htmlFile));
    }
    catch (Exception e)
    {
      String errstr = "<p style='margin:30pt; font-size:22pt'>"
          + "I/O error reading '" + htmlFile + "'";
      return new JEditorPane("text/html", errstr);
    }

    return jep;
  }

}
