/*
 * Handles link clicks in the decryption help dialog: FpJar opens a fingerprint dialog, KeyIsKey
 * swaps the Learn More pane to the key page, keyIsKeyExit loads the Learn More page back, and
 * every other description goes to the base listener. The constructor hands the title and both page
 * paths up, then widens the help dialog and shows it.
 */
package view;

import java.awt.Dimension;
import java.io.IOException;
import java.net.URL;

import javax.swing.event.HyperlinkEvent;

import resources.Im;

public class PropDecHelpListener extends AbsHelpListener
{

  private static final String LRN_MR_Str = 
      "/resources/fileStrategy/fileCipherLearnMore.html";
  
  @Override
  public void hyperlinkUpdate(HyperlinkEvent hle)
  {
    // Only ACTIVATED events act; hover enter and exit events fall through and do nothing.
    if ( HyperlinkEvent.EventType.ACTIVATED.equals( hle.getEventType() ) )
    {
      if ("FpJar".equalsIgnoreCase(hle.getDescription()))
      {
        launchDlg(new FngrPrntDlg("f"));
      }
      else if ("KeyIsKey".equalsIgnoreCase(hle.getDescription()))
      {
        URL url = Im.class.getResource("/resources/key/keyIsKey.html");
        try
        {
          learnMoreJep.setPage(url);
        }
        catch (IOException e)
        {
          // On a load failure the pane shows a short message in place of the page.
          learnMoreJep.setText("<html><br/><br/>Can't find 'keyIsKey.html");
        }
        learnMoreJep.repaint();
      }
      else if ("keyIsKeyExit".equalsIgnoreCase(hle.getDescription()))
      {
        try
        {
          learnMoreJep.setPage(Im.class.getResource(LRN_MR_Str));
        }
        catch (IOException e)
        {
          learnMoreJep.setText("<html><br/><br/>Can't reLoad 'Learn More'");
        }
      }
      else
      {
        super.hyperlinkUpdate(hle);
      }
    }
  }
  
  public PropDecHelpListener()
  {
    super("Decrypt", "/resources/propEnc/propDecHelp.html", LRN_MR_Str);
    
    // Make wider without making taller
    Dimension dim = helpDlg.getPreferredSize();
    // Only the width grows, e.g. a preferred 600x400 dialog becomes 650x400.
    helpDlg.setSize(new Dimension(dim.width + 50, dim.height));
    helpDlg.setVisible(true);
  }

}
