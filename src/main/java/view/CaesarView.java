/*
 * Builds the Swing panel for a Caesar cipher, drawn over a parchment image. The panel stacks a
 * title bar, a key area, three uppercase text fields and the encrypt and decrypt buttons. The key
 * area shows the plain alphabet, each letter's shift and the cipher alphabet. actionPerformed
 * routes events by source or command: the reduce button switches the frame between a compact size
 * without a menu bar and the full size recorded at construction. Encrypt and Decrypt pass text
 * through the shared Caesar model. updateClearCryptJText copies the model's current shifts and
 * cipher letters into the 26 key fields.
 */
package view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

import model.Caesar;

import resources.Consts;

import utils.RichLbl;

import view.props.PropDisplayer;

public final class CaesarView extends JPanel
   implements ActionListener {

   /**
    * One model instance serves encryption, decryption and the key rows, so all of them use the
    * same current key.
    */
   final Caesar caesar;
   /**
    * Index i of each of these three lists is the column for alphabet letter i, and
    * updateClearCryptJText relies on that alignment.
    */
   final ArrayList<JTextField> lstJTextAlphaClr;
   final ArrayList<JTextField> lstJTextAlphaEnc;
   final ArrayList<JTextField> lstJTextEncShift;
   final JTextUpperCase TF_CLEAR, TF_ENC, TF_DEC;
   private final JButton reduceBtn;
   private final JButton questionMarkBtn;
   /**
    * Captured at the end of the constructor, after layout and border are set, and used later to
    * restore the full frame size.
    */
   private final Dimension thisPreferredDimension;

   /**
    * Static, so the image is loaded once and shared by every instance.
    */
   private static final BufferedImage parchmentBI =
      BufferedImMaker.getBufferedImage("parchment.png");

   public static final long serialVersionUID = -886048592266128197L;

   @Override
   public void actionPerformed(ActionEvent evt) {
      // The reduce button is matched by source before the command strings are checked. Its current
      // icon is the state flag, compared by reference: upIcon means the frame is expanded, so a
      // click collapses it.
      if ( reduceBtn == evt.getSource() ) {
         JFrame jframe = ViewControl.jframe;
         Icon icon = reduceBtn.getIcon();

         if ( icon == Consts.upIcon ) {
            reduceBtn.setIcon(Consts.downIcon);
            jframe.setJMenuBar(null);

            // The collapsed state uses a fixed 625 by 360 frame pinned near the top-left corner.
            jframe.setSize(new Dimension(625, 360));
            ViewControl.jframe.setLocation(20, 20);
         }
         else {
            reduceBtn.setIcon(Consts.upIcon);
            jframe.setJMenuBar(ViewControl.getDocMenuBar());

            // The frame is made 100 pixels taller than the panel's preferred height and then
            // centred horizontally on the screen, 20 pixels from the top.
            jframe.setSize(
               new Dimension(
                  thisPreferredDimension.width,
                  thisPreferredDimension.height + 100));

            jframe.setLocation(
               (jframe.getToolkit().getScreenSize().width - thisPreferredDimension.width) / 2,
               20);
         }
      }
      else if ( "Encrypt".equals(evt.getActionCommand()) )
         TF_ENC.setText(caesar.encrypt(TF_CLEAR.getMyDocument().getMyText()));
      else if ( "Decrypt".equals(evt.getActionCommand()) )
         TF_DEC.setText(caesar.decrypt(TF_ENC.getMyDocument().getMyText()));
      else if ( questionMarkBtn == evt.getSource() )
         new MsgHelpListener();
   }

   @Override
   protected void paintComponent(Graphics g) {
      super.paintComponent(g);
      // The image is stretched to the panel's current size, plus one and two pixels, so it covers
      // the whole panel on every repaint.
      g.drawImage(parchmentBI, 0, 0, getWidth() + 1, getHeight() + 2, this);
   }

   void updateClearCryptJText() {
      ArrayList<Character> alCrypt = caesar.getListCrypt();
      List<Integer> lstInt = caesar.getShiftList();

      // The loop is fixed at 26, so both model lists and all three field lists must hold at least
      // 26 entries or get throws IndexOutOfBoundsException.
      for (int i = 0; i < 26; i++) {
         lstJTextEncShift.get(i).setText(String.valueOf(lstInt.get(i)));
         lstJTextAlphaEnc.get(i).setText(String.valueOf(alCrypt.get(i)));
      }
   }

   public CaesarView(String pnlTitle, JButton btn) {
      RichLbl title = new RichLbl(pnlTitle + " Cipher",
         Fonts.F_ARIAL_32.deriveFont(38.0f), 2);

      title.setLeftShadow(1, 1, Color.white);
      title.setRightShadow(1, 1, PropDisplayer.PEACH_COLOR.darker());
      title.setRightShadow(1, 1, Color.white);

      questionMarkBtn = new JButton();
      // The button starts with upIcon, which matches the expanded frame at startup.
      reduceBtn = new JButton(Consts.upIcon);
      reduceBtn.setBorder(Borders.EMPTY);
      reduceBtn.addActionListener(this);
      reduceBtn.setToolTipText("<html><p style='font-size:16pt; margin:12pt 5pt 0pt'>Hides&thinsp;Shows</p><p style='font-size:14pt; margin:8pt 5pt 12pt'>Secret Key Selection</p></html>");

      Box titleBox = Boxes.makeTitleBox(title, questionMarkBtn, reduceBtn, this);

      TF_CLEAR = new JTextUpperCase("ABCD EFGH IJKL MNOP QRST UVWX YZ");

      TF_ENC = new JTextUpperCase();
      TF_DEC = new JTextUpperCase();
      caesar = new Caesar();

      ArrayList<Character> listClear = new ArrayList<>();

      // Drops the last entry of LETTERS and keeps the first character of each remaining string as
      // the plain-alphabet row.
      for (String s: Arrays.copyOf(Common.LETTERS, Common.LETTERS.length - 1)) {
         Character c = s.charAt(0);
         listClear.add(c);
      }

      lstJTextAlphaClr = Common.list_TextFlds(listClear, Color.WHITE, Color.BLACK);

      // The shift row and the cipher row start from the model's initial key. Later key changes
      // reach them only through updateClearCryptJText.
      lstJTextEncShift = Common.list_TextFlds(
         caesar.getShiftList(), Color.GRAY, Color.WHITE, 10);

      lstJTextAlphaEnc = Common.list_TextFlds(
         caesar.getListCrypt(), Color.BLACK, Color.YELLOW);

      JPanel pnlAlphas = Common.makeAlphabetPnl(lstJTextAlphaClr,
         lstJTextEncShift, lstJTextAlphaEnc);

      CaesarButtons caesarButon = new CaesarButtons(this, btn);

      Box keyBox = Box.createHorizontalBox();
      keyBox.add(caesarButon.getButtonBox());
      keyBox.add(Boxes.cra(15, 5));
      keyBox.add(pnlAlphas);
      keyBox.setBorder(Common.makeControlBorder("  Secret Key Control  "));
      keyBox.setMinimumSize(new Dimension(400, 0));

      JPanel jTxtFlds = MsgViewUtils.layoutMsgJTfsPnl(TF_CLEAR, TF_ENC, TF_DEC);

      Box btnBox = Boxes.makeEncButtons_in_Box(this);

      // Horizontally, one parallel group gives all four blocks the same column. Vertically, a
      // sequence separates them with gaps given as minimum, preferred and maximum sizes.
      GroupLayout gl = new GroupLayout(this);

      setLayout(gl);

      GroupLayout.ParallelGroup pg;
      GroupLayout.SequentialGroup hg = gl.createSequentialGroup();

      pg = gl.createParallelGroup()
         .addComponent(titleBox)
         .addComponent(keyBox)
         .addComponent(jTxtFlds)
         .addComponent(btnBox);

      hg.addGroup(pg);
      gl.setHorizontalGroup(hg);

      GroupLayout.SequentialGroup vg = gl.createSequentialGroup();
      vg.addGap(30);
      vg.addComponent(titleBox);
      vg.addGap(0, 25, 30);
      vg.addComponent(keyBox);
      vg.addGap(0, 40, 40);
      vg.addComponent(jTxtFlds);
      vg.addGap(0, 40, 40);
      vg.addComponent(btnBox);
      vg.addGap(0, 40, 40);
      gl.setVerticalGroup(vg);

      setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 20));
      // Read after setBorder, so the recorded size includes the 20-pixel insets on the left and
      // right.
      Dimension kDim = getPreferredSize();
      thisPreferredDimension = kDim;
   }
}
