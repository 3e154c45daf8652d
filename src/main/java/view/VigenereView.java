/*
 * Swing panel for a multi-shift cipher. The user types text in the clear field and presses Encrypt
 * or Decrypt, and the panel passes that text with the current key to the Vigenere model, writing
 * results to the encrypted and decrypted fields. The key starts as APASSWORD and is replaced
 * through a password dialog, after which the strip of key letters and their shifts is rebuilt in
 * place. A toggle button shrinks or restores the enclosing frame. The constructor builds the whole
 * layout once and records the panel's full preferred size for that restore.
 */
package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import model.Vigenere;

import resources.Consts;

import utils.RichLbl;

import view.props.PropDisplayer;

public final class VigenereView extends JPanel implements ActionListener {

    private final JButton btnMakeAKey;
    private final JButton questionMarkBtn;
    /**
     * TF_DEC is made read-only in the constructor, while TF_ENC stays editable, so ciphertext can
     * be typed or pasted before Decrypt.
     */
    private final JTextUpperCase TF_CLEAR, TF_ENC, TF_DEC;
    private final Box buttonAndKeyShiftBox;
    private final Vigenere vigenere;
    /**
     * One text field per key character; both lists are replaced each time makeKeyAndShiftBox runs,
     * and makeScrollTextFields reads them.
     */
    private ArrayList<JTextField> lstJTextAlphaEnc;
    private ArrayList<JTextField> lstJTextEncShift;
    /**
     * Current key/shift display; it sits at child index 2 of buttonAndKeyShiftBox, which
     * modifyKeyAndShift relies on when swapping it.
     */
    private Box keyAndShiftBox;
    private static final BufferedImage parchmentBI = BufferedImMaker.getBufferedImage("parchment.png");
    private final JButton reduceBtn;
    /**
     * Panel size captured at the end of the constructor, used to restore the frame after it has
     * been shrunk.
     */
    private final Dimension thisPreferredDimension;
    
    /**
     * Key passed to every encrypt and decrypt call and shown in the key/shift strip; the password
     * dialog replaces it.
     */
    private String vigenKey = "APASSWORD";
    public static final long serialVersionUID = 9035716743205366318L;
    
    public void actionPerformed(ActionEvent evt) {   //////////////// Action Performed
        // The size toggle is matched by source before the action-command checks, and its state is
        // the icon now on the button, compared by identity with Consts.upIcon.
        if (reduceBtn == evt.getSource()) {
            JFrame jframe = ViewControl.jframe;
            Icon icon = reduceBtn.getIcon();
            
            if (icon == Consts.upIcon) {   ////////////////////////////////// DOWN
                reduceBtn.setIcon(Consts.downIcon);
                jframe.setJMenuBar(null);
                // Shrunk state: the menu bar is removed and the frame is set to 600 by 360 in the
                // top-left corner; the pack below applies the new preferred size.
                jframe.setPreferredSize(new Dimension(600, 360));
                ViewControl.jframe.setLocation(20, 20);
            }
            else {     ////////////////////////////////// UP
                reduceBtn.setIcon(Consts.upIcon);
                jframe.setJMenuBar(ViewControl.getDocMenuBar());
                // Restore adds 75 pixels to the recorded panel height and centres the frame
                // horizontally, e.g. a 1920-pixel screen and an 800-pixel panel give x = (1920 -
                // 800) / 2 = 560.
                jframe.setPreferredSize(new Dimension(thisPreferredDimension.width, thisPreferredDimension.height + 75));
                jframe.setLocation(
                    (jframe.getToolkit().getScreenSize().width - thisPreferredDimension.width)/2,  
                     20);
            }
            jframe.pack();
        }
        else if ("Encrypt".equals(evt.getActionCommand())) {
            String clear = TF_CLEAR.getMyDocument().getMyText();
            TF_ENC.setText(vigenere.encrypt(clear, vigenKey));
            // Clears any earlier decryption so it isn't taken for the result of the new
            // ciphertext.
            TF_DEC.setText("");
        }
        else if ("Decrypt".equals(evt.getActionCommand())) {
            TF_DEC.setText(vigenere.decrypt(TF_ENC.getMyDocument().getMyText(), vigenKey));
        }
        else if((JButton)evt.getSource() == btnMakeAKey) {
            JFrame frame = (JFrame) SwingUtilities.getRoot(this); // May return null
            GetPassword gpDlg = new GetPassword(frame);
            // Opens the dialog over the key-control box; once setVisible returns, the key becomes
            // whatever getPW gives, and the letter/shift strip is rebuilt from it.
            gpDlg.setLocation(buttonAndKeyShiftBox.getLocationOnScreen());
            gpDlg.setVisible(true);
            vigenKey = gpDlg.getPW();
            modifyKeyAndShift();
        }
        else if((JButton)evt.getSource() == questionMarkBtn) {
            new MsgHelpListener();
        }
    }

    protected void paintComponent(Graphics g) {  /////// paint context
        super.paintComponent(g);
        // The parchment is drawn after super.paintComponent, stretched to the current size, so it
        // covers the plain background, and child components paint over it.
        g.drawImage(parchmentBI, 0, 0, getWidth(), getHeight(), this);
    }

    public VigenereView() {     /////////////////////////// Constructor
        RichLbl title = new RichLbl("Multi-Shift Cipher", Fonts.F_ARIAL_32.deriveFont(38f),
                                    JLabel.LEFT);
        title.setLeftShadow(1, 1, Color.white);
        title.setRightShadow(2, 1, PropDisplayer.PEACH_COLOR.darker());
        title.setRightShadow(1, 1, Color.white);
        questionMarkBtn = new JButton(ImageIconMaker.IMG_Q_MARK);
        
        ///////// up down button with blank border
        reduceBtn = new JButton(Consts.upIcon);
        reduceBtn.setBorder(Borders.EMPTY);
        reduceBtn.addActionListener(this);
        reduceBtn.setToolTipText(
            "<html>" +
                  "<p style='font-size:16pt; margin:12pt 5pt 0pt'>Hides" +
                  "&thinsp;" +
                  "Shows</p>" +
                  "<p style='font-size:14pt; margin:8pt 5pt 12pt'>Secret Key Selection</p>" +
            "</html>");
        
        Box titleBox = Boxes.makeTitleBox(title, questionMarkBtn, reduceBtn, this);
        
        TF_CLEAR = new JTextUpperCase();
        TF_ENC = new JTextUpperCase();
        TF_DEC = new JTextUpperCase();
        
        TF_DEC.setEditable(false);
        TF_CLEAR.setText("ABCD EFGH IJKL MNOP QRST UVWX YZ");

        btnMakeAKey = new JButton("<html>Enter New<br>Password</html>");
        btnMakeAKey.setOpaque(true);
        btnMakeAKey.addActionListener(this);

        // Encrypt and decrypt here always receive vigenKey, not this constructor string.
        vigenere = new Vigenere("temporary".toUpperCase());

        buttonAndKeyShiftBox = makeButtonAndKeyShiftBox();

        JPanel jTxtFlds = MsgViewUtils.layoutMsgJTfsPnl(TF_CLEAR, TF_ENC, TF_DEC);
        Box btnBox = Boxes. makeEncButtons_in_Box(this);
        
        GroupLayout gl = new GroupLayout(this);
        this.setLayout(gl);

        GroupLayout.SequentialGroup hg = gl.createSequentialGroup();
        hg.addGroup(gl.createParallelGroup()
                      .addComponent(titleBox)
                      .addComponent(buttonAndKeyShiftBox)
                      .addComponent(jTxtFlds)
                      .addComponent(btnBox));

        gl.setHorizontalGroup(hg);

        GroupLayout.SequentialGroup vg = gl.createSequentialGroup();
        vg.addGap(30);
        vg.addComponent(titleBox);
        // Gaps are (min, preferred, max), so (0, 40, 40) can collapse to 0 in a short frame but
        // never grows past 40.
        vg.addGap(0, 25, 30);
        vg.addComponent(buttonAndKeyShiftBox);
        vg.addGap(0, 40, 40);
        vg.addComponent(jTxtFlds);
        vg.addGap(0, 40, 40);
        vg.addComponent(btnBox);
        vg.addGap(0, 40, 40);
        gl.setVerticalGroup(vg);

        setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 20));
        thisPreferredDimension = this.getPreferredSize();
    }

    private Box makeButtonAndKeyShiftBox() {
        // This creates keyAndShiftBox, which goes in at index 2 after the button box and a strut,
        // the slot modifyKeyAndShift replaces.
        keyAndShiftBox = makeKeyAndShiftBox();

        Box box = Box.createHorizontalBox();
        box.add(makeButtonBox());
        box.add(Boxes.cra(30, 5));
        box.add(keyAndShiftBox);
        box.add(Boxes.cra(15, 5));

        box.setBorder(Common.makeControlBorder("  Secret Key Control  "));
        box.setAlignmentX(0.5f);
        box.setMinimumSize(new Dimension(400, 0));

        return box;
    }

    private Box makeKeyAndShiftBox() {    /////////////// Make Key and Shift TextFields
        List<Character> lstKey = new ArrayList<>();
        List<Integer> lstShift = new ArrayList<>();
        for(Character c : vigenKey.toCharArray()) {
            lstKey.add(c);
            // Shift is the letter's offset from 'A', so APASSWORD gives 0, 15, 0, 18, 18, 22, 14,
            // 17, 3; characters outside A to Z give values outside 0 to 25.
            lstShift.add(c - 'A');
        }
        lstJTextAlphaEnc = Common.list_TextFlds(lstKey, Color.yellow, Color.black);
        lstJTextEncShift = Common.list_TextFlds(lstShift, Color.gray, Color.yellow);
        
        //////////////////// set up scroll pane
        JScrollPane pane = makeScrollTextFields();

        Box vBox = Box.createVerticalBox();
        vBox.add(pane);
        vBox.setPreferredSize(new Dimension(460, 110));
        vBox.setMaximumSize(new Dimension(660, 110));
        vBox.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder(Borders.EMPTY, 
            "Each letter in password makes new shift",
            TitledBorder.CENTER, TitledBorder.BELOW_TOP,
            Fonts.F_ARIAL_12),
            BorderFactory.createEmptyBorder(5, 5, 5, 5)));

        // needs box to center it
            Box centerBox = (Box) Box.createHorizontalBox().add(vBox);
        return centerBox;
    }

    private JScrollPane makeScrollTextFields() {   /////////// Make ScrollPane of TextFields
        int width = lstJTextAlphaEnc.size();
        // GridLayout fills row by row, so key letters take the top row and shifts the row beneath;
        // a 9-letter key gives 18 fields in 9 columns.
        JPanel pnl = new JPanel(new GridLayout(2, width));
        for(JTextField tf : lstJTextAlphaEnc)
            pnl.add(tf);
        for(JTextField tf : lstJTextEncShift)
            pnl.add(tf);
         
        // Only horizontal scrolling, so a long key scrolls sideways while the two rows keep a
        // fixed height.
        JScrollPane scroll = new JScrollPane(pnl, 
                ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, 
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
     return scroll;
    }

    private Box makeButtonBox() {
        btnMakeAKey.setPreferredSize(new Dimension(100, 50));
        btnMakeAKey.setMaximumSize(new Dimension(100, 50));

        Box bh = Box.createVerticalBox();

        JLabel keyImg = new JLabel(ImageIconMaker.makeImageIcon("skYellow.png", 15, 15));

        keyImg.setAlignmentY(1f);
        bh.add(keyImg);
        bh.add(Boxes.cra(5, 15));
        bh.add(btnMakeAKey);

        for(Component c : bh.getComponents())
            ((JComponent)c).setAlignmentX(0.5f);

        return bh;
    }
    private void modifyKeyAndShift() {     // modify just the components with password in them
        // The new box goes back into the same slot, so the struts on either side keep their
        // places; validate and repaint then relayout the box already on screen.
        buttonAndKeyShiftBox.remove(2);
        keyAndShiftBox = makeKeyAndShiftBox();
        buttonAndKeyShiftBox.add(keyAndShiftBox, 2);
        buttonAndKeyShiftBox.validate();
        buttonAndKeyShiftBox.repaint();
    }
}
