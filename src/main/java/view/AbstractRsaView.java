/*
 * A Swing panel base that demonstrates RSA with two generated key pairs, one for alice and one for
 * bob. Eight key buttons each hold one key: the first four encrypt the clear-text field into
 * Base64 in the encrypted field, and the last four decrypt that field into the read-only result
 * field. The constructor must make both key pairs before building the buttons, because every
 * button captures its key when it is created. A question-mark button opens an HTML help window,
 * and static helpers build labelled rows and titled button groups over a painted gradient
 * background.
 */
package view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import resources.Consts;
import resources.Im;

import utils.Base64Coder;
import utils.NotesWind_MouseListener;

import view.props.PropDisplayer;
import view.userMsg.Msg;

public abstract class AbstractRsaView extends JPanel implements ActionListener{

    protected final Window _parentWindow;
    
    protected final JButton     qMarkBtn;
    
    /**
     * The "i" buttons fill blist slots 0-3 and encrypt; the "o" buttons fill slots 4-7 and
     * decrypt, each holding the same four keys as the first group.
     */
    protected final But iaPubBtn, iaPvtBtn, ibeBtn, ibdBtn;
    protected final But oaPubBtn, oaPvtBtn, obeBtn, obdBtn;
    /**
     * actionPerformed relies on this order: indices 0-3 encrypt and 4-7 decrypt.
     */
    protected final List< But > blist;
    
    protected final JTextField clearTf, encTf, decTf;  // inner & outer
    /**
     * Each pair is assigned once in the constructor and supplies two buttons per row.
     */
    protected KeyPair aliceKp, bobKp;
 
    /**
     * The help button opens a notes window 25 px right of and 50 px below the parent's top-left
     * corner; any source that is not a key button is then ignored.
     */
    @Override public void actionPerformed(final ActionEvent e) {
        if (qMarkBtn == e.getSource()) {
            final JLabel lbl = new JLabel(helpTitle);
            lbl.setForeground(Color.white);
            final Box titleBox = Box.createVerticalBox();
            titleBox.add(lbl);
            titleBox.setBackground(Color.darkGray);
            titleBox.setOpaque(true);
            final JEditorPane jep = new JEditorPane( "text/html", help);
            jep.setForeground(Color.white);

            final Rectangle r  = this._parentWindow.getBounds();
            final Point p = new Point(r.x+25, r.y+50); 
            new NotesWind_MouseListener(this._parentWindow, titleBox, jep, p)
               .setVisible(true);            
            return;
        }
        if (! (e.getSource() instanceof  But) ) return;
        final But btn = (But)e.getSource();

        // Buttons are matched by identity. An encrypt click outlines only that button in orange
        // and resets all four decrypt borders. It also blanks the result, because any earlier
        // decryption belongs to the old ciphertext.
        for (int i = 0; i < 4; i++) {
            if (blist.get(i) == btn) { // bob & alice encrypted 
                
                encrypt(btn._key);  
                
                for (final But abut : blist.subList(0,4)) abut.setBorder(BTN_BORD);                 
                btn.setBorder(BTN_SEL);
                
                for (int j = 4; j < 8; j++) blist.get(j).setBorder(BTN_BORD); // rest of bdrs
                this.decTf.setText(" ");
            }
        }
        // Only the decrypt row is reset here, so the chosen encrypt key stays highlighted.
        for (int i = 4; i < 8; i++) { // decrypted
            if (blist.get(i) == btn) {
                
                decrypt(btn._key);  
                for (final But abut : blist.subList(4,8)) abut.setBorder(BTN_BORD);                 
                btn.setBorder(BTN_SEL);
            }
        }
    }

    
    /**
     * A 512-bit RSA key yields 64-byte blocks and padding uses part of each, so text longer than
     * the block allows makes doFinal throw. The 41-character default message fits. The text is
     * converted using the platform default charset.
     */
    void encrypt(final Key key) {
        try {
            final Cipher cipher = Cipher.getInstance("RSA");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            final byte[] dataOut = cipher.doFinal( this.clearTf.getText().getBytes() );
            
            this.encTf.setText( new String(Base64Coder.encode(dataOut))  );                     
            
        } catch (final GeneralSecurityException gse) {
            // Shows the simple class name of the top stack frame: "a.b.RsaCipher" becomes
            // "RsaCipher". With no dot, lastIndexOf gives -1 and the whole name is kept.
            String className = gse.getStackTrace()[0].getClassName();
            className = className.substring(className.lastIndexOf(".") + 1);
            Msg.error("Can't encrypt." + "\n" 
                    + "\n" +"Technical reason: " + className+ "\n"+ gse.getMessage() +"." ,
                    "Encryption Failure");
        }        
    }

    @SuppressWarnings("boxing")
    void decrypt(final Key key) {
        // keyNames[0] names the key being tried and keyNames[1] names its partner, for the failure
        // message. RSA public keys usually report "X.509" and private keys "PKCS#8", so a leading
        // "P" means a private key.
        final  String[] keyNames = {"public", "private"};
        if (key.getFormat().startsWith("P")) {
            keyNames[0] = "private";
            keyNames[1] = "public"; // swap them
        }

        Cipher cipher = null;
        byte[] dataOut;
        // Setup and decryption are in separate try blocks, so a missing algorithm and a wrong key
        // give different messages and result texts.
        try {
            cipher = Cipher.getInstance("RSA");
            cipher.init(Cipher.DECRYPT_MODE, key);
            dataOut = null; 
        } catch (final GeneralSecurityException gse) {
            Msg.info(Consts.NL + "Can't  decrypt with this." + Consts.NL + Consts.NL
                  + "No RSA Algorithm or No Paddding "+  "or Can't make Decrypt key",
                  "Library Failure", _parentWindow, new Point(200, 200));
            this.decTf.setText("Decryption Setup Failure");
            return;
        }

        try {
            // Decrypting with the key that encrypted, rather than its partner, usually fails the
            // padding check, which throws a GeneralSecurityException here.
            dataOut = cipher.doFinal( Base64Coder.decodeCharArrayToByteArray( this.encTf.getText().toCharArray() ) );
        } catch (final GeneralSecurityException gse) {
            Msg.info(Consts.NL + "Can't  decrypt message with this "+ keyNames[0] +"key."
                    +Consts.NL+ Consts.NL +"If you encrypted with a "+ keyNames[0] 
                    + " &rarr; you must decrypt with a "+ keyNames[1] +".",
                   "Decryption Failure", _parentWindow, new Point(200, 200));
            this.decTf.setText(" - - Decryption  Failure - -");                     
            return;
        }
        // Uses the default charset, matching getBytes() in encrypt.
        this.decTf.setText( new String(dataOut));               
    }

    

    
    
    
    /**
     * Uses a 512-bit modulus. On failure it shows an error and returns null, which the constructor
     * does not check before calling getPublic.
     */
    protected static KeyPair makeKeyPair() {
        try {
           final KeyPairGenerator kg = KeyPairGenerator.getInstance("RSA");
            kg.initialize(512);
            return kg.generateKeyPair();
        } catch (final NoSuchAlgorithmException e ) {
            Msg.error("This shouldn't happend; dunno why..."+"\n"+
                    "but couldn't make a key pair."+"\n"+"\n"  +
                    "please report error."
                    , "Key Generation Failure" );
            return null;
        }
    }
    
    
    /**
     * Each key gets one button in the encrypt row and one in the decrypt row, so any of the four
     * keys can be used on either side.
     */
    public AbstractRsaView(final Window window) {
        super();
        this._parentWindow = window;
        this.aliceKp = makeKeyPair();
        this.bobKp   = makeKeyPair();

        qMarkBtn = new JButton(  ImageIconMaker.makeImageIcon("qMarkSpy.png", 35, 40));

        this.iaPubBtn = new  But( "alice-public.png",     this.aliceKp.getPublic());
        this.iaPvtBtn = new  But( "alice-private.png",    this.aliceKp.getPrivate());
        this.ibeBtn   = new  But( "bob-public.png",        this.bobKp.getPublic());
        this.ibdBtn   = new  But( "bob-private.png",      this.bobKp.getPrivate());
        this.oaPubBtn = new  But( "alice-public.png",     this.aliceKp.getPublic());
        this.oaPvtBtn = new  But( "alice-private.png",    this.aliceKp.getPrivate());
        this.obeBtn   = new  But( "bob-public.png",        this.bobKp.getPublic());
        this.obdBtn   = new  But( "bob-private.png",      this.bobKp.getPrivate());
        this.blist = Arrays.asList(iaPubBtn, iaPvtBtn, ibeBtn, ibdBtn, oaPubBtn, oaPvtBtn, obeBtn, obdBtn);
        // All eight buttons share this panel as listener, and actionPerformed tells them apart by
        // identity.
        for (final JButton b : blist) b.addActionListener(this);

        qMarkBtn.setContentAreaFilled(false);
        qMarkBtn.addActionListener(this);
        this.clearTf = new JTextField("A test message; use this or type another.", 50);
        this.clearTf.setFont(Fonts.F_ARIAL_16);
        this.encTf = new JTextField(100);   
        this.decTf = new JTextField(100);
        // The result field is read-only, but the encrypted field stays editable, so Base64 can be
        // pasted in or altered before decrypting.
        this.decTf.setEditable(false);
    }
    /**
     * The label reads "Public" when the image name contains "pub", otherwise "Private". It is
     * drawn centred above a 50x50 icon.
     */
    private static class But extends JButton {
        public final Key _key;

        But(final String imgName, final Key key) {         
            super(  ((imgName.contains("pub")) ? "Public" : "Private"),
                    ImageIconMaker.makeImageIcon( imgName, 50, 50));
            _key = key;
            setContentAreaFilled(false);
            setHorizontalTextPosition(SwingConstants.CENTER);
            setVerticalTextPosition(SwingConstants.TOP);
            setIconTextGap(10); 
            setFont(Fonts.F_ARIAL_16);  // btn box titles are also arial16
            setBorder(BTN_BORD);
        }
    }

    private static final long serialVersionUID = 3328947489166543538L;
    /**
     * The unselected border adds 10 px top, 5 px bottom and 28 px on each side.
     */
    private static final Border BTN_BORD = new CompoundBorder(Borders.BRD_LINE_GRAY,
            new EmptyBorder(10,28,5,28));
    /**
     * The selected border adds 10 px more padding above and 5 px more below, plus a 5 px orange
     * line, so the chosen button visibly grows.
     */
    private static final Border BTN_SEL = new CompoundBorder( new LineBorder(Color.orange,5), 
                                                            new EmptyBorder(20,28,10,28));//top bot

    /**
     * Paints bands by height fraction: 0-40% white to peach, 40-60% peach to black, and from 60%
     * black to peach, which reaches peach at 75%. The last 2% goes from peach to a lighter peach.
     */
    @Override public void paintComponent(final Graphics g) {
        super.paintComponent(g);
        final Color peach = PropDisplayer.PEACH_COLOR; 
        final GradientPaint[] gp = new GradientPaint[]{
                new GradientPaint( 0,            0,     Color.white, 0F, getHeight()*4/10f, peach),
                new GradientPaint( 0,   getHeight()*4/10f,   peach,  0, getHeight()*6/10f, Color.black),
                new GradientPaint( 0,   getHeight()*6/10f,   Color.black,  0, getHeight()*7.5f/10f, peach),
                new GradientPaint( 0,   getHeight()*7.5f/10f, peach        , 0, getHeight(), new Color(250,220,190) ),
        };

        final Graphics2D g2 = (Graphics2D) g;

        g2.setPaint(gp[0]);
        g2.fillRect(0, 0, getWidth(), getHeight()*4/10);  // white to peach
        g2.setPaint(gp[1]);
        g2.fillRect(0, getHeight()*4/10, getWidth(), getHeight()*2/10);  // peach to black
        g2.setPaint(gp[2]);
        // The height 98/100 extends past the panel and is clipped. Beyond 75% the non-cyclic
        // gradient stays solid peach. For a height of 500, this band fills 300-500, and the next
        // fill repaints 490-500.
        g2.fillRect(0, getHeight()*6/10, getWidth(), getHeight()*98/100);  // black to peach

        g2.setPaint(gp[3]);
        g2.fillRect(0, getHeight()*98/100, getWidth(), getHeight()*2/100);  // peach to light peach
    }

    
    
    
    /**
     * The row is label, an 18x5 spacer, the field, then glue. Capping the maximum height at 40 and
     * the width at the preferred size stops BoxLayout from stretching the row.
     */
    static Box ljtf(final JLabel l, final JTextField tf) {
        tf.setMargin(new Insets(5, 3, 5, 3));      
        final Box box1 = Box.createHorizontalBox();
        box1.add(l);   
        box1.add(Boxes.cra(18,5));
        box1.add(tf);
        box1.add(Box.createHorizontalGlue());
        box1.setMaximumSize(new Dimension(box1.getPreferredSize().width, 40));
        return box1;
    }

    
    /**
     * Same row with the field wrapped in a scroll pane, fixed at 60 px high and 500 to 1200 px
     * wide.
     */
    static Box ljtf_scrl( final JLabel l,   final JTextField tf) {
        final JScrollPane sp = Borders.tfToScroll(tf);
        final Box box1 = Box.createHorizontalBox();
        box1.add(l);   
        box1.add(Boxes.cra(18,5));
        box1.add(sp);
        box1.add(Box.createHorizontalGlue());
        box1.setMinimumSize(  new Dimension(500,  60 ));
        box1.setPreferredSize(new Dimension(500,  60 ));
        box1.setMaximumSize(  new Dimension(1200, 60 ));

        return box1;
    }
    
    
    
    /**
     * Places b1 and b2 between glue with 75-px spacers. When any extra buttons are passed, bt[0]
     * and bt[1] follow with the same spacing, and any further ones are not added. The title is
     * centred below the top edge in c2.
     */
    static Box btnBox(final String title, final JButton b1, final JButton b2, final Color c1, final Color c2, final JButton... bt) {
        final Box box = new Box(BoxLayout.X_AXIS) {
            @Override public void paintComponent(final Graphics g) {
                super.paintComponent(g);
            }
        };
        final int WIDE = 75;
        box.add( Box.createHorizontalGlue() );
        box.add(b1);
        box.add(Boxes.cra(WIDE, 5));             
        box.add(b2);
        if (bt.length > 0) {
            box.add(Boxes.cra(WIDE, 5));             
            box.add(bt[0]);
            box.add(Boxes.cra(WIDE, 5));             
            box.add(bt[1]);  
        }
        box.add( Box.createHorizontalGlue() );
        box.setBorder(new CompoundBorder(
                    new TitledBorder(Borders.EMPTY, title,  
                            TitledBorder.CENTER, TitledBorder.BELOW_TOP, 
                            Fonts.F_ARIAL_16B, c2),
                    new EmptyBorder(0,8,4,0)//t l b r
                 ));
        return box;
    }

    /**
     * A shared head that sets the paragraph style; helpTitle and help each start with it.
     */
    protected static String HTML = 
         "<html><head><style>"+
         " p{ color:black; font-size:16pt; font-family:Arial;margin:8pt 0pt 0pt;} " +
         "</style></head>";
    /**
     * Resolved once from the classpath when the class loads, then inserted as the img src in
     * helpTitle.
     */
    protected static URL KP = Im.class.getResource("/resources/images/keyPair.png");
    /**
     * Starts with <html>, so the JLabel in actionPerformed renders it as HTML.
     */
    protected static String helpTitle =  HTML + 
            "<body style='margin:10pt 15pt 20pt'>"+
            "<h3> Demonstrates that with&ensp;<img src='"+KP+"' width='75' height='35'>&ensp;technology</h3>"+
            "<p style='color:rgb(240,220,180)'> &emsp; &ensp;1 key encrypts &rarr; the other <b>& only</b> the other decrypts</p>";
    
    /**
     * Loaded as text/html into the help window's JEditorPane.
     */
    protected static String help =     HTML + 
          "<div style='color:darkgray; margin:10pt 15pt'>"+
          "<p> Encrypt with either the public or private&rarr;&ensp;<b>must</b> use the other key to decrypt.</p>"+
          "<p style='margin:4pt'>&nbsp;<br/>Encrypted text shown as Base64;"+
          "&ensp;public private keys encryptions are often sent this way.</p>";
    
}
