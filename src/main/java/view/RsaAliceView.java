/*
 * Builds the Swing panel for the first public/private key demo: a title row with the inherited
 * help button, a row naming the key pair in use, then a column of clear text, encrypt buttons,
 * encrypted text, decrypt buttons and decrypted text. The buttons and the three text fields come
 * from AbstractRsaView. This class only lays them out and colours the encrypted field. The
 * constructor builds the title rows, then calls layoutPnl once to append that column.
 */
package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import utils.RichLbl;

public class RsaAliceView extends AbstractRsaView
{
   public static final long serialVersionUID = -3212569875307401389L;

	public RsaAliceView(final Window parent)
	{
		super(parent);

      final RichLbl t1Title = new RichLbl("Public Private Key - I", Fonts.F_ARIAL_28, 0);
      t1Title.setLeftShadow(1, 1, Color.gray);
      t1Title.setHorizontalAlignment(JLabel.LEFT);

      // The fixed 600x30 preferred and maximum size keeps BoxLayout from stretching the title row
      // across the wider panel, so the help button sits 250 pixels after the title.
      final Box t1Box = Box.createHorizontalBox();  t1Box.add(t1Title); 
      t1Box.add(Boxes.cra(250, 5)); t1Box.add(qMarkBtn);
      t1Box.setPreferredSize(new Dimension(600,30));
      t1Box.setMaximumSize(  new Dimension(600,30));
      
      final JLabel[] aliceLabels = new JLabel[2];
      aliceLabels[0] = new JLabel("    Using:", ImageIconMaker.makeImageIcon("alice.png", 20, 35),       JLabel.LEFT);
      aliceLabels[1] = new JLabel("Alice's Public Private Key Pair", ImageIconMaker.makeImageIcon("keyPair.png", 80, 38), JLabel.LEFT);
            
      final Box t2Box = Box.createHorizontalBox();
      // Each label shows its text before its icon (LEADING) and is followed by a 7-pixel strut.
      // The trailing glue then takes any spare width, so the pair stays at the left.
      for(JLabel label : aliceLabels) 
      {
         label.setFont(Fonts.F_ARIAL_18);
         label.setHorizontalTextPosition(JLabel.LEADING);
         label.setIconTextGap(8);
         t2Box.add(label);
         t2Box.add(Boxes.cra(7, 5));
      }
      t2Box.add(Box.createHorizontalGlue());

      // Vertical stack: the title row, a 25-pixel gap, the key-pair row, a 50-pixel gap and the
      // text/button column, with glue at the bottom taking any extra height.
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      add(t1Box);
      add(Boxes.cra(25, 5));
      add(t2Box);
      add(Boxes.cra(5, 50));
      add(layoutPnl());
      add(Box.createVerticalGlue());
      setBorder(new EmptyBorder(20, 40, 20, 50));

      // ensure all components are NOT physically centered but all left justified
      for(Component c : getComponents()) ((JComponent) c).setAlignmentX(LEFT_ALIGNMENT);

      // Preferred and minimum sizes are both 700x750, so a window that packs this panel opens at
      // that size.
      final Dimension d = new Dimension(700, 750);
      setMinimumSize(d);
      setPreferredSize(d);
	}

   /**
    * Builds the column of captioned text fields and button groups. The leading struts of 54 and 72
    * pixels shift each button group to the right, and the two groups get opposite colour pairs
    * passed to btnBox.
    */
   private Box layoutPnl()
   {
      final JLabel lClear = new JLabel("Clear Text");
      final JLabel lEnc   = new JLabel("<html><center>Encrypted<br>Text</center></html>");
      final JLabel lDec   = new JLabel("<html><center>Decrypted<br>Text</center></html>");

      final Box ebox = Box.createHorizontalBox();
      ebox.add(Boxes.cra(54, 5));  // align left with enc/dec box
      ebox.add(btnBox("Encrypt With", iaPubBtn, iaPvtBtn, Color.white, Color.black));

      final Box dbox = Box.createHorizontalBox();
      dbox.add(Boxes.cra(72, 5));
      dbox.add(btnBox("Decrypt With", oaPubBtn, oaPvtBtn, Color.black, Color.white));

      // All three captions share the same 200x45 maximum, so the two-line HTML captions and the
      // one-line caption are capped alike.
      final Dimension ld = new Dimension(200, 45);
      lClear.setMaximumSize(ld);
      lEnc.setMaximumSize(  ld);
      lDec.setMaximumSize(  ld);

      // Yellow on black sets the encrypted caption and field apart from the clear and decrypted
      // fields.
      lEnc.setForeground(Color.yellow);
      encTf.setForeground(Color.yellow);
      encTf.setBackground(Color.black);

      final Box box = Box.createVerticalBox();
      box.add(ljtf(lClear, clearTf));
      box.add(Boxes.cra(5, 12));
      box.add(ebox);
      box.add(Boxes.cra(5, 60));
      box.add(ljtf_scrl(lEnc, encTf));
      box.add(Boxes.cra(5, 12));
      box.add(dbox);
      box.add(Boxes.cra(5, 55));
      box.add(ljtf(lDec, decTf));

      // ensure all components are NOT physically centered but all left justified
      for(Component c : box.getComponents()) ((JComponent) c).setAlignmentX(LEFT_ALIGNMENT);
      return box;
   }

   /**
    * Standalone launcher that sets the Nimbus look and feel, which throws if that class cannot be
    * loaded. It then packs this view into its own frame, which exits the JVM on close.
    */
   public static void mainXXX(String[] args) throws Exception
   {
      UIManager.setLookAndFeel("com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel");

      final JFrame frame = new JFrame("RSA-1xx");
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      frame.add(new RsaAliceView(frame));
      frame.pack();

      frame.setLocation(1950, 10);
      frame.setVisible(true);
   }
}
