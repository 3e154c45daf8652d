/*
 * Adapts the shared key chooser panel for picking the decryption key of one record file inside a
 * given dialog. The constructor retitles it with the file's name, centers the children and pins
 * the size 75 px wider. Clicks run the base handling first, then hide the dialog, clearing both
 * text fields on cancel. The background is painted as two stacked gradients before the base
 * painting.
 */
package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JDialog;

import logOn.view.PwChooserPnl;

import view.props.PropDisplayer;

@SuppressWarnings("serial")
public class PwChooser_wDlg extends PwChooserPnl
{
  final JDialog _containingDlg;

  public PwChooser_wDlg(JDialog containingDlg, File recordFile)
  {
    _containingDlg = containingDlg;
    titleL[0].setText("Select Decryption Key for: ");
    titleL[0].setFont(Fonts.F_ARIAL_18);
    titleL[1].setText(recordFile.getName());
    titleL[1].setFont(Fonts.F_ARIAL_22);
    cipherBtn.setText("<html><p style='padding:4pt'>Decrypt Record");
    for (Component c : this.getComponents())
      ((JComponent)c).setAlignmentX(0.5f);
    
    Dimension d = this.getPreferredSize();
    // Minimum, preferred and maximum are all set, so layouts keep the panel at exactly this
    // widened size.
    Dimension newD = new Dimension(d.width + 75, d.height);
    setMinimumSize(newD);
    setPreferredSize(newD);
    setMaximumSize(newD);
  }
  
  @Override
  public void actionPerformed(ActionEvent e)
  {
    // The base handler runs before the dialog is hidden, so its work on the click happens while
    // the dialog is still visible.
    super.actionPerformed(e);
    
    Object btn = e.getSource();
    if (cancelBtn == btn)
    {
      pbeTf.setText("");
      skAliasTf.setText("");
      _containingDlg.setVisible(false);
    }
    else if (cipherBtn == btn)
    {
      _containingDlg.setVisible(false);
    }
  }
  
  @Override
  public void paintComponent(Graphics g)
  { 
    Graphics2D g2 = (Graphics2D)g;
    int h = this.getHeight();
    // The top half fades from black to gray, and the bottom half from gray to the peach color.
    GradientPaint gp = new GradientPaint(0.0f, 0.0f,
        Color.black, 0.0f, h/2.0f, Color.gray);
    g2.setPaint(gp);
    g2.fillRect (0, 0, this.getWidth(), h/2);
    gp = new GradientPaint(0.0f, h/2.0f,
        Color.gray, 0.0f, h, PropDisplayer.PEACH_COLOR);
    g2.setPaint(gp);
    g2.fillRect (0, h/2, this.getWidth(), h);
    
    super.paintComponent(g);       // This works and does the borders
  }
}
