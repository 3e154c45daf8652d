/*
 * Builds the second RSA intro panel: a title row with the help button, a row of icon labels, and a
 * column that takes clear text through encrypt buttons to encrypted text, then through decrypt
 * buttons to decrypted text. The buttons and text fields come from AbstractRsaView; this class
 * only arranges and styles them. mainXXX shows the panel alone in a frame.
 */
package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import utils.RichLbl;

@SuppressWarnings("serial")
public class RsaAandBView extends AbstractRsaView
{
  
  public RsaAandBView(Window window)
  {
    super(window);
    
    RichLbl title = new RichLbl("Public Private Key - II", 
        Fonts.F_ARIAL_28, SwingConstants.LEFT);
    title.setLeftShadow(1, 1, Color.gray);
    title.setHorizontalAlignment(SwingConstants.LEFT);
    // Preferred 400x50 but allowed up to 60 high, while the row that holds it is capped at 600x30.
    title.setPreferredSize(new Dimension(400, 50));
    title.setMaximumSize(new Dimension(400, 60));
    
    Box t1Box = Box.createHorizontalBox();
    t1Box.add(title);
    t1Box.add(Boxes.cra(100, 5));
    t1Box.add(qMarkBtn);
    t1Box.setPreferredSize(new Dimension(600, 30));
    t1Box.setMaximumSize(new Dimension(600, 30));
    
    JLabel[] t2s = new JLabel[3];
    // Each label puts its text before its icon (LEADING) with an 8 px gap, so the row reads as
    // text then picture.
    t2s[0] = new JLabel("    Using:", 
        ImageIconMaker.makeImageIcon("alice.png", 20, 35), SwingConstants.LEFT);
    t2s[1] = new JLabel("Alice's  -and-  ", 
        ImageIconMaker.makeImageIcon("bob.png", 20, 35), SwingConstants.LEFT);
    t2s[2] = new JLabel("Bob's  ", 
        ImageIconMaker.makeImageIcon("keyPair.png", 80, 38),
        SwingConstants.LEFT);
    
    Box t2Box = Box.createHorizontalBox();
    for (JLabel l : t2s)
    {
      l.setFont(Fonts.F_ARIAL_18);
      l.setHorizontalTextPosition(SwingConstants.LEADING);
      l.setIconTextGap(8);
      t2Box.add(l);
      t2Box.add(Boxes.cra(7, 5));
    }
    t2Box.add(Box.createHorizontalGlue());
    
    // Vertical BoxLayout stacks the rows in the order added; trailing glue takes any extra height.
    this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    this.add(t1Box);
    this.add(Boxes.cra(25, 5));
    this.add(t2Box);
    this.add(Boxes.cra(5, 50));
    this.add(layoutPnl());
    this.add(Box.createVerticalGlue());
    
    this.setBorder(new EmptyBorder(20, 40, 20, 50));
    // Left-aligning every direct child keeps the rows flush in the BoxLayout; each must be a
    // JComponent for the cast.
    for (Component c : this.getComponents())
      ((JComponent)c).setAlignmentX(0f);
    
    // Minimum equals preferred, so the panel won't shrink below 775x750.
    Dimension d = new Dimension(775, 750);
    this.setMinimumSize(d);
    this.setPreferredSize(d);
  }
  
  private Box layoutPnl()
  {
    JLabel lClear = new JLabel("Clear Text");
    JLabel lEnc = new JLabel("<html><center>Encrypted<br>Text</center></html>");
    JLabel lDec = new JLabel("<html><center>Decrypted<br>Text</center></html>");
    
    Box ebox = Box.createHorizontalBox();
    // The encrypt row gets the input-side buttons with white then black; the decrypt row gets the
    // output-side buttons with the colors reversed.
    ebox.add(btnBox("Encrypt With", iaPubBtn, iaPvtBtn, 
        Color.white, Color.black, ibeBtn, ibdBtn));
    Box dbox = Box.createHorizontalBox();
    dbox.add(btnBox("Decrypt With", oaPubBtn, oaPvtBtn, 
        Color.black, Color.white, obeBtn, obdBtn));
    
    // Caps each label at 200x45 so it doesn't stretch in its row.
    Dimension ld = new Dimension(200, 45);
    lClear.setMaximumSize(ld);
    lEnc.setMaximumSize(ld);
    lDec.setMaximumSize(ld);
    
    lEnc.setForeground(Color.yellow);
    // The encrypted-text field and its label use yellow on black, set apart from the other two
    // text rows.
    encTf.setForeground(Color.yellow);
    encTf.setBackground(Color.black);
    
    Box box = Box.createVerticalBox();
    box.add(ljtf(lClear, clearTf));
    box.add(Boxes.cra(5, 12));
    box.add(ebox);
    box.add(Boxes.cra(5, 60));
    box.add(ljtf_scrl(lEnc, encTf));
    box.add(Boxes.cra(5, 12));
    box.add(dbox);
    box.add(Boxes.cra(5, 55));
    box.add(ljtf(lDec, decTf));
    
    for (Component c : box.getComponents())
      ((JComponent)c).setAlignmentX(0f);
    return box;
  }
  
  public static void mainXXX(String[] args) throws Exception
  {
    // Sets the look and feel by class name; this throws if that class isn't present.
    UIManager.setLookAndFeel("com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel");
    
    JFrame frame = new JFrame("RSA-1");
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.add(new RsaAandBView(frame));
    frame.pack();
    // The frame opens at x = 1950, which on a single narrow screen lies off-screen.
    frame.setLocation(1950, 10);
    frame.setVisible(true);
  }
}
