package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import key.KSDspthr;
import key.KSListener;

import utils.init.JarReader;

import view.props.PropDisplayer;
import view.userMsg.Msg;

/**
 * Modal dialog offering two exits from the KeyStore open flow: copy the KeyStore file into a
 * backup folder, or hand it to the file encryption screen.
 */
public class BackupStoreDlg extends JDialog implements ActionListener { 

    private final KSOpenDlg _ksOpenDlg; 
    private final KSListener _ksListener; 

    private final JButton  backupBtn, cancelBtn;
    private final JButton			 encBtn;
    private final JTextField			   tf = new JTextField();

    // Paths of the jar folder and of its KeyStore folder
    //
    /**
     * The jar file's decoded path is turned into a File only to take its parent folder, so ksDir
     * sits beside the jar rather than inside it.
     */
    private final String jarDir  = new File(JarReader.getJarReader().getJarFile().getName()).getParent();
    /**
     * ksDir always ends in a slash, so callers append a file name or "backup" directly.
     */
    private final String ksDir   = new StringBuilder()
        .append(jarDir).append("/").append("data/keystores/").toString();


    public void actionPerformed(ActionEvent e) {
 
        // The dialog closes only when the backup reports success; on failure it stays open so the
        // user can retry or pick another option.
        if ( backupBtn==e.getSource() ) {
            if ( KSDspthr.makeBackup(tf.getText().trim()) ) {
                Msg.info( new StringBuilder().append(NL) 
             	.append("Copied KeyStore to backup folder").append(NL).toString(),
                   			    	"KeyStore Backed Up" ); 

                setVisible(false);  
                dispose();    
            }               
            return;
        }

        if ( encBtn==e.getSource() ) {

            Msg.info( new StringBuilder().append(NL) 
              	.append("Launching DoCrypt File Encryption").append(NL).append(NL)
              	.append("Your KeyStore file is in clear file field").append(NL).append(NL)
              	.append("Choose a key and <i>optionally</i> modify output folder or file name")
              .toString(), "Launching File Encryption"); 

            // Closing this dialog, closing the listener's dialog and filling the cipher fields are
            // queued to run after the action below has shown the encryption panel, so the field
            // values are set on the panel that is then visible.
            SwingUtilities.invokeLater( new Runnable() {
                public void run() {

                    BackupStoreDlg.this.setVisible(false);  
                    BackupStoreDlg.this.dispose();    

                    BackupStoreDlg.this._ksListener.closeDlg(); 

                    FileCipherView fcv = (FileCipherView) 
                              MyPnls.PNL.FILE_CIPHER.getPnl();
                    // The clear-file field is filled with the fixed KeyStore file name under
                    // ksDir, not with the name typed in tf.
                    fcv.setClearEncTfs(new StringBuilder().append(ksDir)
                        .append("DoCryptKeyStore.jceks").toString());
                }
            });
 
            // The id -999 and command "EncryptKS" mark this event as coming from this dialog
            // rather than from a normal button press.
            ActionEvent ae = new ActionEvent(this, 
                                       -999, "EncryptKS");
            MyPnls.PNL.FILE_CIPHER.getAA().actionPerformed(ae);
            // will bring up DoCrypt app
            return;
        }
 
        if ( cancelBtn==e.getSource() ) { 
            setVisible(false);  
            dispose();    
        }
    }

    public BackupStoreDlg(KSOpenDlg ksd, KSListener ksListener ) { 
        // A null owner frame makes this a top-level modal dialog; the constructor blocks nothing
        // until setVisible(true) is called by the caller.
        super( (Frame)null, "Backup Key Store", true); 
        setDefaultCloseOperation( DISPOSE_ON_CLOSE ); 
        _ksOpenDlg = ksd; 
        _ksListener = ksListener;

        // create buttons and encBtn
        //
        backupBtn = 
       	    new JButton( "<html><p style='padding:4pt 5pt'>Make Exact Copy"); 
        
        encBtn = 
       	    new JButton("<html><p style='padding:3pt 5pt'>Show Encryption Screen"); 
        cancelBtn= 
       	    new JButton( "<html><p style='padding:4pt 5pt'>Cancel");

        // All buttons are handled by actionPerformed() in this object
        for( JButton b : new JButton[] { backupBtn, encBtn, cancelBtn} ) {
            b.addActionListener(this); 
        }

        // Create <html> label and make it BIG
        //
        JLabel orLbl = new JLabel("<html>"+ 
            "<p style='margin:0pt 22pt'>" +
            "<b>&mdash;&ensp;or&ensp;&mdash;");
        orLbl.setFont(Fonts.F_ARIAL_20);
        orLbl.setForeground(Color.white);

	// Make a JPanel that is a gradient background
	//
	JPanel cp = (new JPanel(){
            public void paintComponent(Graphics g) {
                super.paintComponent(g); 
                // The gradient runs from peach at the top-left corner to black over a short
                // diagonal, so everything past about 45 by 110 pixels is painted solid black
                // behind the white and peach text.
                int W = getWidth();
    	        GradientPaint gp = new GradientPaint(0f, 0f, 
                       PropDisplayer.PEACH_COLOR, 45f, 110f, Color.black);
                Graphics2D g2 = (Graphics2D) g;
                g2.setPaint(gp);
                g2.fillRect(0, 0, W, getHeight());
            }
	});
	// A Y_AXIS BoxLayout stacks the sections in the order added; the rigid areas between them are
	// the only vertical spacing.
	cp.setLayout(new BoxLayout(cp,BoxLayout.Y_AXIS));

        cp.add( makeTitleBox() );
        cp.add( Boxes.cra(5,30) );
        cp.add( makeTfBox());
        cp.add( Boxes.cra(5,20) );

        cp.add( orLbl ); 
        cp.add( Boxes.cra(5,26) );

        cp.add( makeEncBtnBox() );
        cp.add( Boxes.cra(5,54) ); // 54pt high, 5pt wide
        cp.add( makeBtnBox(cancelBtn, "        ") ); // cancel btn
        cp.add( Boxes.cra(5,15) ); 

        // JComponents all have alignmentX property that is 0.5f when
        // you instantiate; set up their alignment
        //
        for( Component c : cp.getComponents() )
        	((JComponent) c).setAlignmentX(Component.LEFT_ALIGNMENT);

        cp.setOpaque(true); 
        cp.setBorder( new EmptyBorder( 20, 20, 20, 20 ) );
        setContentPane( cp ); 

        // pack() must run first so the preferred size reflects the laid-out content; the width
        // then gets 50 extra pixels of slack.
        this.pack(); // get preferred size
            Dimension d = getPreferredSize();
            Dimension d1 = new Dimension( d.width + 50, d.height );
            setSize(d1);
            setPreferredSize( d1 );

        Rectangle rect = _ksOpenDlg.getBounds();
        Point pt = _ksOpenDlg.getLocationOnScreen();
        // Right edge of this dialog lines up with the right edge of the open dialog, and both tops
        // match; for example an open dialog at x=100, width 600 and this dialog 450 wide puts this
        // one at x=250.
        setLocation( pt.x + rect.width - d1.width, rect.y);
    }

    private static Box makeTitleBox() { 

        JLabel ls = new JLabel("Backup",
           ImageIconMaker.makeImageIcon( "keystore-open-shadow.png", 70, 70),
           SwingConstants.LEFT );
        ls.setFont( new Font("SansSerif", Font.PLAIN, 36) ); 
        ls.setForeground( PropDisplayer.PEACH_COLOR );
        ls.setIconTextGap(22);

        Box box = Box.createVerticalBox();
        box.add(ls); 

        return box;
    }
    
//------------------------------------------------------------------------
// makeTfBox() -- this creates a box that has the following contents:
//   1) Labels showing the backup folder under ksDir
//
//   2) A JTextField with a default, date-stamped file name for the copy
//
//   3) The "Make Exact Copy" button
//-------------------------------------------------------------------------
    private Box makeTfBox() {

        // Backslashes are turned into slashes first so the second replace can add a space after
        // every separator, letting the long path wrap inside the HTML label.
        String dirStr = new StringBuilder().append(ksDir)
             .append("backup")
             .toString()
             .replaceAll("\\\\", "/") // after this, no backslashes in string
             .replaceAll("/", "/ ");  // adds a space after each slash

        JLabel ls[] = new JLabel[] {     
         	new JLabel("<html><p style='font-size:24pt; margin:0pt 0pt 0pt 15pt'>Make exact copy of KeyStore"),
        	new JLabel("<html><p style='font-size:12pt; margin:0pt 0pt 0pt 45pt'>in folder: <span style='font-size:16pt'>&ensp;"+
                       dirStr),
        	new JLabel("<html><p style='font-size:12pt; margin:0pt 0pt 0pt 45pt'>With file name:")
        };

        for ( JLabel lbl : ls ) {
        	lbl.setForeground(PropDisplayer.PEACH_COLOR);
           	lbl.setAlignmentX(Component.LEFT_ALIGNMENT);
        }
        // Capping the "With file name:" label width keeps the horizontal box from giving it the
        // spare space meant for the text field.
        ls[2].setMaximumSize( new Dimension( 150, 40 ) );

        tf.setFont(Fonts.F_ARIAL_14); // proportional font
        tf.setBackground(Color.white);
        tf.setForeground(Color.BLACK);

        // The JTextField has a max size it can grow to, but if the width
        // of its contents is less than its max width, its box has
        // trailing empty space, hence the user can activate the field by
        // clicking in any of its space that contains no text.
        //
        Dimension dim;
        // Minimum, preferred and maximum are all 275 by 32, so BoxLayout never stretches or
        // shrinks the field.
        dim =new Dimension(275, 32);
       	tf.setMinimumSize(dim);
        tf.setPreferredSize(dim);
        tf.setMaximumSize( new Dimension(275, dim.height) ); 

        // set values default file name, format is KS-yyyy.MMM.dd@HH.mm.ss.jceks
        //
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MMM.dd@HH.mm.ss");
        String sdfDt = sdf.format( new Date() );
        tf.setText( new StringBuilder().append("KS-").append(sdfDt)
			.append(".jceks").toString() );
        tf.setBorder( new EmptyBorder(0,3,0,0) );     
 
        Box tfBox = Box.createHorizontalBox();
        tfBox.add(ls[2]);
        tfBox.add(Boxes.cra(15,5));
        tfBox.add(tf); 
        tfBox.add(Box.createHorizontalGlue());

        Box box = Box.createVerticalBox();
        box.add(ls[0]);    
        box.add(Boxes.cra(5,12));    
        box.add(ls[1]);  
        box.add(Boxes.cra(5,12));  
        box.add(tfBox); 
        box.add(Boxes.cra(5,12)); 
        box.add( makeBtnBox(backupBtn, "Make Exact Copy"));
 
        for( Component c : box.getComponents() )
        	((JComponent) c).setAlignmentX(Component.LEFT_ALIGNMENT);

        return box;
    }

    private Box makeEncBtnBox() {
        JLabel lb1 =  new JLabel("<html><p style='font-size:24pt; margin:0pt 0pt 0pt 15pt'>Encrypt KeyStore File");
        JLabel lb2 =  new JLabel(
                 "<html><p style='font-size:16pt; margin:0pt 0pt 0pt 45pt'>" +
          "<span style='font-size:13pt'>&hellip;</span> you choose encryption key and output folder");
	lb1.setForeground(PropDisplayer.PEACH_COLOR);
	lb2.setForeground(PropDisplayer.PEACH_COLOR);

        Box box = Box.createVerticalBox(); 
        box.add(lb1);   
        box.add(Boxes.cra(6,8)); 
        box.add(lb2);   
        box.add(Boxes.cra(6,12));

        box.add( makeBtnBox(encBtn, "Show Encryption Screen"));
	
	for( Component c : box.getComponents() )
		((JComponent) c).setAlignmentX(Component.LEFT_ALIGNMENT);
	
    	return box;
    }

    /**
     * The text argument only sets the button width; it is measured in the button's font, so it can
     * differ from the button's own HTML label.
     */
    private static Box makeBtnBox(JButton btn, String text) {
        Box box1 = Box.createHorizontalBox();
        box1.add(btn);

        // spec a bevel outside border for the buttonBox.
        //
        box1.setBorder( new CompoundBorder(  
            new BevelBorder(BevelBorder.LOWERED, 
            PropDisplayer.PEACH_COLOR, Color.orange.darker()),
            BorderFactory.createEmptyBorder(2, 4, 2, 4))
        ); 

        // calculate pixel width of the button using text arg.
        //
        FontMetrics fm = btn.getFontMetrics(btn.getFont());
        final int w = fm.stringWidth(text); // auto-defaults to current font
        final Dimension dim = // JButton so this is the button width
             new Dimension( w + 4 + 4 + 5 + 5 + 75, 36 );
        btn.setMaximumSize( dim );
        btn.setPreferredSize( dim );
        btn.setMaximumSize( dim );

        Box box = Box.createHorizontalBox();
        // Leading glue pushes the bordered button to the right edge of its row.
        box.add( Box.createHorizontalGlue() );
        box.add( box1 );
    	return box;
    }

    /**
     * Falls back to "\n" if the line separator property is missing.
     */
    private static final String NL = 
        System.getProperty("line.separator", "\n"); 
 
    /**
     * Standalone launcher for trying the dialog flow; it opens the KeyStore first so the open
     * dialog has one to show.
     */
    public static void mainXXX(String[] args) {
 
        ViewControl.installNimbus();
 
        KSDspthr.tryToOpenKeyStore(); 

        KSOpenDlg ksDlg = new KSOpenDlg(); 
        ksDlg.setDefaultCloseOperation(DISPOSE_ON_CLOSE); 
        ksDlg.pack(); 
        ksDlg.setLocation(1800, 200);
        ksDlg.setVisible(true);
    }
}
