/*
 * Demonstrates that corrupting ciphertext under a counter-mode cipher changes the decrypted text
 * in a chosen way. The message is encrypted with a DES key derived from the password field, and
 * the ciphertext is shown as hex. Each Modify click flips one more ciphertext byte so that the
 * decrypted byte at that position becomes the matching character of `cmsg`. Decrypt reads whatever
 * hex is in the editable field. All clicks go through `actionPerformed`, which shares `secKey`,
 * `mutatedEncBytes`, `nrmlHexStr` and `cnum` across calls, so Encrypt must run before Modify. The
 * constructor queues an Encrypt click followed by a Decrypt click so the dialog opens already
 * filled in.
 */
package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import model.crypt.MsgAndFileKeys;

import resources.Im;

import utils.ByteUtils;

import view.userMsg.Msg;

@SuppressWarnings("serial")
public final class CorruptEncMsgDlg extends JDialog implements ActionListener
{
    /**
     * Plaintext that gets encrypted; each character is paired by index with `cmsg`, so both
     * strings must stay the same length (15).
     */
    private static final String message   = "Will pay 123456";
    /**
     * Target plaintext: after k Modify clicks, the first k decrypted characters come from here
     * instead of `message`.
     */
    private static final String cmsg      = "Buy all @999999";
    /**
     * `message` with a space before each character, two display characters per message character;
     * `paintComponent` relies on this spacing to place its markers.
     */
    static final         String MSG_SHOW_STR = " W i l l   p a y   1 2 3 4 5 6";
    private static final String BTN_PREF  = "<html><p style='padding:4pt 8pt;'>";
    private final JButton       encBtn    = new JButton(BTN_PREF+"Encrypt Message");
    private final JButton       mutateBtn = new JButton(BTN_PREF+"Modify Corrupted");
    private final JButton       decBtn    = new JButton(BTN_PREF+"Decrypt Corrupted");
    private final JTextField    pbe;
    private final JTextField    mutEncTxtFld;
    private final JEditorPane   nrmlEncEdtrPn;
    private final JLabel        dec;
    private final JPanel        encDecPnl;
    private static final String HTML_PREF = "<html><div style='background-color:black; padding:6pt 0pt'>";

    /**
     * Rebuilt from the password field on every button click, so editing the password between
     * Encrypt and Decrypt decrypts with a different key.
     */
    private SecretKey           secKey;
    /**
     * Used both as the key-derivation salt and as the CTR initial counter block; DES needs exactly
     * 8 bytes for the IV.
     */
    private static final byte[] salt    = new byte[] {1,1,1,1,1,1,1,1};

    /**
     * Holds the ciphertext, which Modify corrupts in place one byte per click.
     */
    private byte[]              mutatedEncBytes;
    /**
     * Hex of the unmodified ciphertext, kept so the top display can keep showing the original
     * bytes.
     */
    private String              nrmlHexStr;
    /**
     * Number of bytes corrupted so far, which is also the index of the next byte to corrupt; it
     * stays within 0 to `message.length()`.
     */
    private int                 cnum = 0;

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Build the password|passphrase into a DES secret key,
        // starting with the text in the password field.
        try {
            // The key is derived before the button is identified, so a key failure stops every
            // action, Encrypt included.
            secKey = MsgAndFileKeys.buildPBE(pbe, salt, "DES");
        } catch (GeneralSecurityException e1) {
            Msg.error("Couldn't build secret key", "Secret Key Failed");
            return;
        }
        if (encBtn == e.getSource()) {   // encrypt
            // Stores the fresh ciphertext in the array that Modify will later change, which resets
            // any earlier corruption.
            mutatedEncBytes = cipherMsg(message,  null);
            nrmlHexStr = ByteUtils.byteArrayToHexString(mutatedEncBytes);
            nrmlEncEdtrPn.setText(HTML_PREF+nrmlHexStr);
            mutEncTxtFld.setText(nrmlHexStr);
            dec.setText(""); // clear the decryption field
            // Restarts corruption at byte 0 for the new ciphertext.
            cnum = 0;
        }
        else if (decBtn == e.getSource()) { // decrypt
            // pickup mutated encrypted message, convert to bytes, decrypt, and show
            String encText = mutEncTxtFld.getText().trim();
            // 30 hex digits is 15 bytes at two digits each, matching the 15-character message; any
            // other length is rejected without decrypting.
            if (encText.length() != 30) {
                Msg.info("Example needs encrypted text; 'Encrypt' then try 'Decrypt'", "Error");
                return;
            }
            byte[] encBytes = ByteUtils.hexStringToByteArray(encText);
            byte[] decBytes = cipherMsg(null, encBytes);
            String str = ByteUtils.byteArrToString(decBytes);
            // Rebuilds the decrypted text with a space before each character, the same layout as
            // `MSG_SHOW_STR`, so the monospaced characters line up under the message row.
            String spaced = "";
            for (int i=0; i < str.length(); i++) {
                spaced += " "+str.substring(i, i+1);
            }
            dec.setText(spaced);
        }
        else if (mutateBtn == e.getSource()) {
            // After all 15 bytes have been changed, further clicks do nothing.
            if (cnum >= message.length()) { // every byte is already corrupted
                return;
            }
            /*
                Mutate the encrypted text by flipping the byte at the cnum position.
                XOR the original text character with the custom message character at the
                same position before doing the XOR on the encrypted message.
             */
            final String SPAN = "<u><span style='margin:0pt 2pt; color:white; font-size:16pt'>";
            // Each byte takes two hex digits, so byte `cnum`=3 is underlined at hex characters 6
            // and 7. The highlight is always built from `nrmlHexStr`, so only the current byte is
            // marked.
            int xs = 2*cnum;
            String setStr = nrmlHexStr.substring(0, xs)
                        + SPAN+nrmlHexStr.substring(xs, xs+2) + "</span></u>"
                        + nrmlHexStr.substring(xs+2);
            nrmlEncEdtrPn.setText(HTML_PREF+setStr);

            // In CTR mode, plaintext is ciphertext XOR keystream. XORing the ciphertext byte with
            // (old char ^ new char) therefore swaps that plaintext byte. For example, byte 0 gets
            // `'W'^'B'`, so it decrypts to `'B'` without the key ever being used.
            mutatedEncBytes[cnum] ^= message.charAt(cnum)^cmsg.charAt(cnum);

            mutEncTxtFld.setText(ByteUtils.byteArrayToHexString(mutatedEncBytes));
            cnum++;
            // Keeps `cnum` no larger than 15, so `paintComponent`'s `substring(0, 2*(cnum-1)+2)`
            // stays within the 30-character `MSG_SHOW_STR`.
            cnum = Math.min(message.length(), cnum);
            // The panel repaints so `paintComponent` moves its column markers to the byte just
            // changed.
            encDecPnl.repaint();
        }
    }

    /**
     * Cipher either the message or the encBytes.
     * Encrypt if message != null; otherwise decrypt
     */
    private byte[] cipherMsg(String msg, byte[] encBytes)
    {
        // The default is encryption; the else branch switches the mode and uses `encBytes` as
        // input.
        String encORdec = "Encrypt";
        int cMode = Cipher.ENCRYPT_MODE;
        byte[] msgBytes = null;
        IvParameterSpec ivSpec = new IvParameterSpec(salt);
        if (msg != null) {
            msgBytes = ByteUtils.stringToByteArray(msg);
        }
        else {
            encORdec = "Decrypt";
            cMode = Cipher.DECRYPT_MODE;
            msgBytes = encBytes;
        }
        try {
            // CTR with no padding makes the ciphertext the same length as the input, which is what
            // the 30-hex-digit check and the per-byte mutation depend on.
            Cipher cipher = Cipher.getInstance("DES/CTR/NoPadding");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            cipher.init(cMode, secKey, ivSpec);
            baos.write(cipher.doFinal(msgBytes));
            return (baos.toByteArray());
        } catch (GeneralSecurityException gse) {
            Msg.error("Exception generated: "+gse.getMessage()+"\nMessage:     "+ msg,
                      "Couldn't "+ encORdec);

        } catch (IOException e) {
            Msg.error("An I/O error while trying to "+encORdec+"\nMessage: "+ msg,
                      encORdec + "ion Failure");
        }
        // When an exception has been reported, the bytes of this text are returned instead of a
        // cipher result, so callers always receive an array.
        return "couldn't encrypt".getBytes();
    }

    public CorruptEncMsgDlg()
    {
        // A modal dialog owned by the application frame.
        super(ViewControl.jframe, "Corrupt Encrypted Message", true);
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        JLabel titleL = new JLabel("Corrupting Encrypted Text");
        titleL.setFont(new Font("Arial", Font.BOLD, 28));
        titleL.setForeground(Color.white);

        JLabel skl = new JLabel("Using", ImageIconMaker.makeImageIcon("secKeyShadow.png", 36, 20), SwingConstants.RIGHT);
        skl.setHorizontalTextPosition(SwingConstants.LEADING);
        skl.setIconTextGap(12);
        skl.setForeground(Color.white);


        // The password is read from this field on each click; it starts as "xyz".
        pbe = new JTextField("xyz", 10);
        pbe.setFont(Fonts.F_ARIAL_14);
        Dimension kdim = new Dimension(150, 40);
        pbe.setSize(kdim);
        pbe.setMinimumSize(kdim);
        pbe.setPreferredSize(kdim);
        pbe.setMaximumSize(kdim);

        Box pb = Box.createHorizontalBox();
        pb.add(pbe);
        pb.setMinimumSize(kdim);
        pb.setPreferredSize(kdim);
        pb.setMaximumSize(kdim);

        Dimension bdim = new Dimension(175, 40);
        // All three buttons report to this dialog's `actionPerformed`, which tells them apart by
        // event source.
        for (JButton b : new JButton[]{encBtn, decBtn, mutateBtn}) {
            b.addActionListener(this);
            b.setMaximumSize(bdim);
            b.setPreferredSize(bdim);
        }
        encBtn.setBackground(Color.black);
        encBtn.setForeground(Color.yellow);
        decBtn.setBackground(Color.white);
        decBtn.setForeground(Color.black);
        mutateBtn.setBackground(Color.orange);
        mutateBtn.setForeground(Color.gray);

        Box b1 = Box.createHorizontalBox();
        b1.add(encBtn);      b1.add(Boxes.cra(16, 5));
        b1.add(mutateBtn);   b1.add(Boxes.cra(16, 5));
        b1.add(decBtn);

        b1.setBorder(new CompoundBorder(Borders.LOWERED_BEVEL, new EmptyBorder(5,8,5,8)));

        Box b2 = Box.createHorizontalBox();
        b2.add(Boxes.cra(10, 5));
        b2.add(skl);
        b2.add(Boxes.cra( 8, 5));
        // `pbe` is added here directly, so the box `pb` built above never holds it on screen.
        b2.add(pbe);
        b2.add(Box.createHorizontalGlue());

        nrmlEncEdtrPn = new JEditorPane();
        nrmlEncEdtrPn.setContentType("text/html");
        nrmlEncEdtrPn.setEditable(false);
        nrmlEncEdtrPn.setFont(Fonts.Mono20);
        nrmlEncEdtrPn.setForeground(Color.yellow);
        nrmlEncEdtrPn.setBackground(new Color(0,0,0,255));
        // Not opaque, so the background colour set just above is not painted by the pane itself;
        // the black comes from the `HTML_PREF` div.
        nrmlEncEdtrPn.setOpaque(false);
        nrmlEncEdtrPn.setBorder(Borders.BRD_LINE_GRAY);

        mutEncTxtFld = new JTextField();
        mutEncTxtFld.setFont(Fonts.Mono20);
        mutEncTxtFld.setForeground(Color.yellow);
        mutEncTxtFld.setBackground(Color.black);
        mutEncTxtFld.setBorder(Borders.BRD_LINE_GRAY);

        dec = new JLabel();
        dec.setFont(Fonts.Mono20);
        dec.setForeground(Color.white);
        dec.setBorder(Borders.EMPTY);

        JPanel pnl = new JPanel();
        pnl.setLayout(new BoxLayout(pnl, BoxLayout.Y_AXIS));
        pnl.add(Boxes.cra(5, 25));
        pnl.add(titleL);            pnl.add(Boxes.cra(5, 25));
        pnl.add(makeExmplBox());    pnl.add(Boxes.cra(5, 50));
        pnl.add(b1);                pnl.add(Boxes.cra(5, 26));
        pnl.add(b2);                pnl.add(Boxes.cra(5, 55));
        // `encDecPnl` is kept in a field so Modify can repaint its column markers.
        pnl.add(encDecPnl = layoutPanel());
        // `BoxLayout` on the Y axis lines children up by `alignmentX`; giving every child the same
        // value keeps them all left-aligned.
        for (Component c : pnl.getComponents()) {
            ((JComponent)c).setAlignmentX(Component.LEFT_ALIGNMENT);
        }
        pnl.setBackground(Color.darkGray);
        pnl.setBorder(Borders.Empty10Bevel2Empty10);
        add(pnl);
        pack();
        Dimension dim = getPreferredSize();
        // Keeps the packed width but sets the preferred height to a fixed 1000.
        setPreferredSize(new Dimension(dim.width, 1000));

        // Runs after construction on the event thread: Encrypt followed by Decrypt, so the
        // ciphertext and its decryption are shown on opening.
        SwingUtilities.invokeLater(new Runnable() {
           public void run() {
               encBtn.doClick();
               decBtn.doClick();
           }
        });
    }

    /**
     * Builds a fixed 600x400 scroll pane showing the explanatory HTML page loaded from the
     * classpath; a short error text is shown if reading it fails.
     */
    private static JScrollPane makeExmplBox()
    {
        JEditorPane jep = null;
        try {
            jep = new JEditorPane(Im.class.getResource("/resources/messageCiphers/corruptEnc.html"));
        } catch (IOException e) {
            jep = new JEditorPane("text/html", "<br/><br/>Can't read html file: 'cipherMode.html");
        }
        JScrollPane jsp = new JScrollPane(jep, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jep.setBorder(new CompoundBorder(Borders.ETCHED_LOWERED, new EmptyBorder(0, 10, 0, 8)));
        jsp.setViewportBorder(new CompoundBorder(new LineBorder(Color.gray, 10),
                new LineBorder(Color.white, 5)));
        // Force a fixed size for the scroller.
        Dimension dim = new Dimension(600, 400);
        jsp.setPreferredSize(dim);
        return (jsp);
    }


    /**
     * Define and insert the encrypt/decrypt html panel for show enc and dec messages
     * @return The encDecPnl
     */
    private JPanel layoutPanel()
    {
        final Font Mono20B = new Font(Font.MONOSPACED, Font.BOLD, 20);
        JLabel lclear = new JLabel("Message");
        JLabel lenc1  = new JLabel("Encrypted");
        JLabel lenc2  = new JLabel("Corrupted");
        JLabel ldec   = new JLabel("Decrypted Corrupted");
        for (JLabel l : new JLabel[]{lclear, lenc1, lenc2, ldec}) {
            l.setFont(Fonts.F_ARIAL_14);
            l.setForeground(Color.white);
        }
        final JLabel clearL = new JLabel(MSG_SHOW_STR);
        clearL.setFont(Mono20B);
        clearL.setForeground(Color.white);

        // Draws two vertical lines bracketing the message character of the last corrupted byte.
        // With `cnum`=1, xs=0, so the lines sit at the start and at the width of " W". A black
        // rectangle is filled between them lower down.
        JPanel pnl = new JPanel() {
            public void paintComponent(Graphics g)
            {
                super.paintComponent(g);
                FontMetrics fm = clearL.getFontMetrics(Mono20B);
                g.setColor(Color.white);
                int xb = clearL.getX();
                int yb = clearL.getY();
                if (cnum > 0) {
                    int xs = 2*(cnum-1);
                    int xb1 = xb + fm.stringWidth(MSG_SHOW_STR.substring(0, xs));
                    g.drawLine(xb1+2, yb+24, xb1+2, yb+85);
                    int xb2 = xb + fm.stringWidth(MSG_SHOW_STR.substring(0, xs+2));
                    g.drawLine(xb2+2, yb+24, xb2+2, yb+85);
                    g.setColor(Color.black);
                    g.fillRect(xb1+3, yb+50, (xb2-xb1-1), 50);
                }
            }
        };

        GroupLayout gl = new GroupLayout(pnl);
        gl.setHonorsVisibility(true);
        pnl.setLayout(gl);

        GroupLayout.SequentialGroup hG = gl.createSequentialGroup();
        hG.addGroup(gl.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(lclear)
                .addComponent(lenc1)
                .addComponent(lenc2)
                .addComponent(ldec));
        hG.addGap(35);
        hG.addGroup(gl.createParallelGroup()
                .addComponent(clearL)
                .addComponent(nrmlEncEdtrPn, 400, 400, 400)
                .addComponent(mutEncTxtFld)
                .addComponent(dec));
        gl.setHorizontalGroup(hG);
        gl.linkSize(SwingConstants.HORIZONTAL, nrmlEncEdtrPn, mutEncTxtFld, dec);

        GroupLayout.SequentialGroup vG = gl.createSequentialGroup();
        vG.addGroup(gl.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(lclear)
                .addComponent(clearL));
        vG.addGap(4);
        vG.addGroup(gl.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(lenc1)
                .addComponent(nrmlEncEdtrPn, 40, 40, 40));
        vG.addGap(15);
        vG.addGroup(gl.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(lenc2)
                .addComponent(mutEncTxtFld));
        vG.addGap(25);
        vG.addGroup(gl.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(ldec)
                .addComponent(dec));

        gl.setVerticalGroup(vG);
        gl.linkSize(SwingConstants.VERTICAL, nrmlEncEdtrPn, mutEncTxtFld, dec);

        pnl.setBackground(Color.darkGray);
        return (pnl);
    }

    /**
     * Standalone launcher using the Nimbus look and feel. Because the dialog is modal,
     * `setVisible` blocks until it is closed, and then the JVM exits.
     */
    public static void mainXXX(String[] args) throws Exception
    {
        UIManager.setLookAndFeel("com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel");
        CorruptEncMsgDlg ecb = new CorruptEncMsgDlg();
        ecb.pack();
        ecb.setLocation(50, 10);
        ecb.setVisible(true);
        System.exit(-1);
    }

}
