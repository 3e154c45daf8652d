/*
 * Builds a modal dialog that shows the user's personal data, program information, a
 * jar-verification page, a log-level panel, a terms-of-service dialog and a threat-landscape
 * dialog. A column of buttons on the left is wired to this class's actionPerformed, which swaps
 * the right-hand scroll pane's view, highlights the clicked button, resizes the pane and repacks
 * the dialog. Links in the HTML panes route through hyperlinkUpdate, which either builds a Windows
 * desktop shortcut by writing and running a VBScript or opens the link in the system browser. The
 * constructor must build the editor panes and the button array before makeBtnBox runs, because
 * makeBtnBox iterates btnArr.
 */
package utils.init;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import resources.Consts;
import resources.Im;

import utils.props.DoCProp;

import view.Boxes;
import view.BufferedImMaker;
import view.DisplayCardPnls;
import view.LogLevelPnl;
import view.Utils;
import view.ViewControl;
import view.props.PropDisplayer;
import view.userMsg.Msg;

@SuppressWarnings("serial")
public class PersonalPgrmInfo extends JDialog  implements ActionListener, HyperlinkListener{
    /**
     * The single scroll pane on the right whose viewport view is replaced on each button click;
     * its border and preferred size are reset per click.
     */
    private final JScrollPane scrlPane =  new JScrollPane();

    private final JEditorPane prsnlJep;
    private final JEditorPane pgrmJep;
    private final JButton prsnalDataBtn;
    private final JButton aboutPgrmBtn;
    private final JButton fpBtn; // Fingerprint
    private final JButton showTermsBtn;
    private final JButton threatBtn;
    private final JButton lgLvlDlgBtn;
    private final JButton closeBtn;

    /**
     * Holds every button in top-to-bottom display order, so that the highlight loop and makeBtnBox
     * can cover all of them.
     */
    private final JButton[] btnArr;
    /**
     * Pale yellow used as the matte border colour of the program-info pane.
     */
    private final Color BYELLOW = new Color(254, 234, 192);

    /**
     * Per-view preferred sizes for the scroll pane: the personal-data view is largest, the
     * log-level view is shorter, and every other view uses the default.
     */
    private final Dimension prsnlDataScrlDim = new Dimension(750, 625);
    private final Dimension defScrlDim = new Dimension(700, 600);
    private final Dimension lgLvlScrlDim = new Dimension(700, 400);

    /**
     * Turns backslashes into forward slashes and then puts a space after each slash so long paths
     * can wrap in HTML; for example C:\Users\me becomes C:/ Users/ me.
     */
    private static final String userHome =
            System.getProperty("user.home").replaceAll("\\\\", "/").replaceAll("/","/ ");

    /**
     * Shared style block for the HTML panes; callers append their body markup and a closing html
     * tag.
     */
    public static final String HTML_HEADER =
            "<html><head><style>h1{ font-size: 18pt; margin-bottom:0pt;} p{ font:16pt arial; margin:10pt 0pt 0pt 8pt; }#p1{ font:14pt arial;  margin:6pt 0pt 0pt 8pt;  }</style></head>";

    @Override
    public void actionPerformed(ActionEvent e) {

        // Resets the border each time, because the log-level branch sets a 100-point top inset
        // that would otherwise carry over to later views.
        scrlPane.setBorder(new EmptyBorder(10,10,0,8));

        JButton btn = (JButton) e.getSource();

        // Lite up button that was clicked
        for(JButton aBtn : btnArr) {
            // The clicked button is drawn inverted (black on light green) and the rest normal, so
            // only one button looks selected.
            if(btn == aBtn) {
                aBtn.setBackground(Color.black );
                aBtn.setForeground(new Color(218,238,218)); // light green
            } else {
                aBtn.setBackground(new Color(218,238,218)); // light green
                aBtn.setForeground( Color.black  );
            }
        }

        if(prsnalDataBtn == btn) {
            scrlPane.getViewport().setView(prsnlJep);
        } else if(aboutPgrmBtn == btn ) {
            scrlPane.getViewport().setView(pgrmJep);
        } else if(fpBtn == btn) {
            scrlPane.getViewport().setView(fpProgram());

        } else if(showTermsBtn == btn) {
            // Records the terms property before showing the terms dialog; the scroll pane's view
            // is left unchanged, but the code below still resets it to the default size.
            DoCProp.writeProp(DoCProp.DocPropEnum.TERMS_SVC, "yes");
            TermsOfService tos = new TermsOfService(this);
            tos.showDialog();

        } else if(threatBtn == btn) {
            // A modal child dialog, so setVisible blocks until the user closes it.
            JDialog d = new JDialog(this, "Threat Landscapes", true);
            d.setModal(true);
            DisplayCardPnls dcp = new DisplayCardPnls(d);
            d.add(dcp);
            d.setSize(DisplayCardPnls.cardPnlDim);
            d.pack();
            d.setLocation(getX()  + (getWidth()-d.getWidth())/2, getY() + 5);
            d.setVisible(true);

            // After the threat dialog closes, this queues a click on the personal-data button so
            // the highlight and view return to that page; the early return skips the resize and
            // pack below.
            SwingUtilities.invokeLater( new Runnable() {
                public void run() {
                    prsnalDataBtn.doClick();
                }});
            return;

        } else if(lgLvlDlgBtn == btn) {
            LogLevelPnl ld = LogLevelPnl.getLogLevelPnl(this);
            // The large top inset pushes the small log-level panel down into the middle of the
            // pane.
            scrlPane.setBorder(new EmptyBorder(100, 10, 0, 8));
            scrlPane.getViewport().setView(ld);

        } else if(closeBtn == btn) {
            // Returning right away keeps pack from running on a dialog that has just been
            // disposed.
            this.setVisible(false);
            this.dispose();
            return;
        }

        // Default size first; the two branches below override it for the views that need a
        // different size, and pack then resizes the dialog to fit.
        scrlPane.setPreferredSize(defScrlDim);
        if(btn == prsnalDataBtn) {
            scrlPane.setPreferredSize(prsnlDataScrlDim);
        } else if( btn == lgLvlDlgBtn) {
            scrlPane.setPreferredSize(lgLvlScrlDim);
        }

        pack();
    }

    /**
     * Lets other code select the personal-data view exactly as a user click would, including the
     * highlight.
     */
    public void prsnalDataBtnClick() {
        prsnalDataBtn.doClick();
    }

    public Point getScrlPaneLoc() { return scrlPane.getLocationOnScreen();  }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent hle) {
        // Only clicks count; hover enter and exit events are ignored.
        if (!HyperlinkEvent.EventType.ACTIVATED.equals(hle.getEventType())) { return; }

        // Matches the href='shortCut' link in the personal-data page; the HTML result of
        // putShortCutOnDeskTop is shown in an info message.
        if("shortCut".equals(hle.getDescription()) ) {
            Msg.info("<p style='font:bold 16pt arial'><p>" + putShortCutOnDeskTop() + Consts.NL  ,
                    "ShortCut Report" );
        } else {
            Desktop desktop = Desktop.getDesktop();
            // Any other link opens in the system browser; any exception, including a link whose
            // URL could not be resolved, falls back to a message naming the site.
            try {
                desktop.browse(hle.getURL().toURI() );
            } catch (Exception ex) {
                Msg.info(Consts.NL + "Can't automatically launch browser." + Consts.NL + Consts.NL + "Go to www.appsite.example/videos",
                        "Can't Launch Browser");
            }
        }
    }

    /**
     * Makes a desktop shortcut (Windows only).
     * Returns success or failure message
     */
    public static String putShortCutOnDeskTop() {
        // Only a Windows os.name prefix goes on, because the shortcut is made by a Windows Script
        // Host script.
        if(!System.getProperty("os.name").toLowerCase().startsWith("windows")) {
            return "Sorry - currently can only make MS Window ShortCuts.";
        }

        File desktopDir = new File(System.getProperty("user.home"), "Desktop");
        if (!desktopDir.exists()) {
            return "<br/>Can't find desktop\n\n" +
                  "Tried: " + desktopDir.getAbsolutePath();
        }

        File sc = new File(desktopDir, "doCrypt.lnk");
        if(sc.exists()) {
            int yn = Msg.yesNo("There's already a Docrypt ShortCut." + Consts.NL + Consts.NL +
              "Want to write over it with a new one?",
              "DoCrypt ShortCut Exists");
            // A return value of 1 from Msg.yesNo is treated as declining, so the existing shortcut
            // is kept.
            if(1 == yn) {
                return "No change made to Shortcut";
            }
        }

        // Need quotes for spaces in jar path
        String jarPath = JarReader.getJarReader().getJarFile().getName();
        // Wraps the jar path, the working directory and the icon path in double quotes so they
        // stay single VBScript string literals even when they contain spaces.
        String jarVb   = '"' + jarPath + '"';
        String wd      = new File(jarPath).getParent();    wd = '"' + wd + '"';

        // Note the icon MUST be ICO format
        String iconPath = new File(jarPath).getParent() + "\\data\\docryptIcon.ico" ;
        String iconLoc  = '"' + iconPath + '"';

        String error = "";
        try {
            // The script places doCrypt.lnk on the desktop with the jar as its target, the jar's
            // folder as its working directory and the ICO icon from the data folder next to the
            // jar.
            String vbs =
              "Set oWS = WScript.CreateObject(\"WScript.Shell\")  \n"
              + "sLinkFile = oWS.ExpandEnvironmentStrings(\"%HOMEDRIVE%%HOMEPATH%\\Desktop\\doCrypt.lnk\")\n"
              + "Set oLink = oWS.CreateShortcut(sLinkFile)\n"
              + " oLink.TargetPath       = oWS.ExpandEnvironmentStrings(" + jarVb + ")" + "\n"
              + "oLink.WorkingDirectory = " + wd + "\n"
              + "oLink.IconLocation     = " + iconLoc + "\n"
              + "oLink.Save \n";

            // The script goes into a temp .vbs file that is deleted when the JVM exits, so
            // repeated runs leave no files behind.
            File file = File.createTempFile("shortcut_geni", ".vbs");
            file.deleteOnExit();
            FileWriter fw = new java.io.FileWriter(file);
            fw.write(vbs);
            fw.close();
            // Separate arguments so a temp path with spaces stays one argument
            Process p = Runtime.getRuntime().exec(new String[] {"wscript", file.getPath()});
            // Waits for wscript to finish so the success message appears only after the script has
            // run; the exit code is not checked.
            p.waitFor();

            // The success text is HTML and embeds the PNG icon from the classpath so the info
            // message can show it.
            URL iconURL = Im.class.getResource("/resources/launchers/docryptIcon.png");
            return
              "doCrypt shortCut<br/><br/> &emsp;<img src='"+ iconURL +"'><br/><br/>on your desktop&emsp;" ;

        } catch (IOException | InterruptedException ex) {
            error = ex.getMessage();
            return "Failed to make shortcut. Unknown error\n\n"
              + "Here's Java's reason:\n"
              + error;
        }
    }


    public PersonalPgrmInfo() {
        // Modal and owned by the main frame.
        super(ViewControl.jframe, "Personal & Program F/Y/I", true);

        prsnlJep = personalDataJep();
        pgrmJep = makePgrmJep();

        scrlPane.setBorder(new EmptyBorder(10,10,0,8));
        scrlPane.setPreferredSize(prsnlDataScrlDim);
        scrlPane.getViewport().setView( prsnlJep);
        // Queued until after layout so the personal-data pane opens scrolled to its top instead of
        // wherever the HTML load left it.
        SwingUtilities.invokeLater( new Runnable() {
            public void run() {
                scrlPane.getVerticalScrollBar().setValue(0);
            }});

        // The assignments inside the array initializer set the final button fields and fix the
        // display order at the same time.
        btnArr = new JButton[] {
            prsnalDataBtn =  new JButton("Your Personal Data"),
            fpBtn =  new JButton("Verify<br/>docrypt.jar"),
            threatBtn = new JButton("Threat Landscape"),
            lgLvlDlgBtn = new JButton("Set  Log  Level"),
            showTermsBtn = new JButton("Show Terms<br/>of Service"),
            aboutPgrmBtn =  new JButton("About Program"),
            closeBtn = new JButton("Close")
        };
        // Matches the highlight actionPerformed would give, because the personal-data view is the
        // one shown first.
        prsnalDataBtn.setBackground( Color.black );
        prsnalDataBtn.setForeground(new Color(218,238,218));


        JPanel pnl = new JPanel(new BorderLayout(10, 0));


        pnl.add(makeBtnBox(), BorderLayout.WEST);
        pnl.add(scrlPane );
        pnl.add(new JLabel(" "), BorderLayout.SOUTH);

        this.setContentPane(pnl);
        pack();    // Size not known until added everything

        // Places the dialog at the main frame's top-left corner when the frame is showing,
        // otherwise at the screen centre.
        if(ViewControl.jframe.isVisible()) {
            setLocation(ViewControl.jframe.getLocationOnScreen());
        } else {
            this.setLocation(Utils.getScreenCenter());
        }
    }

    private Box makeBtnBox() {
        // Prefixing html turns each label into rendered HTML, which is why the br tags in some
        // button texts become line breaks.
        String HTML = "<html><p style='font-size:14pt; margin:4pt 0pt 4pt; text-align:center'>";
        Dimension dim = new Dimension(140, 64);
        Box box = Box.createVerticalBox();
         for(JButton b : btnArr) {
            box.add(Boxes.cra(5,20));
            box.add(b);
            b.setText(HTML + b.getText());
            // Setting minimum, preferred and maximum to the same 140x64 stops the vertical Box
            // from stretching or shrinking any button.
            b.setMinimumSize(dim);
            b.setPreferredSize(dim);
            b.setMaximumSize(dim);
            b.addActionListener(this);
        }
        box.add(Boxes.cra(5,10));

        box.setBorder(new CompoundBorder(new BevelBorder(BevelBorder.LOWERED), new EmptyBorder(0,8,0,8)));
        return box ;
    }

    private JEditorPane personalDataJep() {
        // Builds the personal-data page as one HTML string: the jar version and path, the
        // update-policy section, the shortcut link, the test-data locations and the folder
        // overview images.
        String HR = "<hr style='margin:6pt 0pt 0pt 8pt; margin-bottom:8pt' width='45%' align='left'>" ;
        String data =
           "<h1 style='margin:24pt 0pt 0pt 0pt'>"
           + "<span style='font-size:16pt'>docrypt.jar</span> <b>version number 3.10</b>"
           + "&emsp;&ndash;made 2017 Mar 08</h1>"
        + HR
        +
           "<h1 style='margin:0pt 0pt 0pt 8pt'><span style='font: normal 14pt arial'>path to jar:</span>&ensp;"
           + JarReader.getJarReader().getJarFile().getName().replaceAll("\\\\", "/").replaceAll("/","/ ")
        + "</h1>"

        +  userUpdatePolicy()

        +

        "<h2 style='margin: 24pt 0pt 0pt 8pt;'>Click here to&rarr;&ensp;"
        + "<a href='shortCut'>put <i>Docrypt Short Cut</i> on your desktop</a></h2>"


        + "<h1 style='margin:32pt 0pt 0pt 0pt;'>Test files, folders and test configurations</h1>"
        + HR
        + "<p>DoCrypt's <i><b>Encrypt Many Files</b></i> uses customizeable encryption <b><i>configurations</i></b>.</p>"

          // ******************************

          + "<p>To help learn &amp; use encryption configurations there is built-in test data&mdash;</p> "

          + "<p>&ensp;test files located in:&ensp;"
          + userHome + "/ <b>docrypt_T1</b>, &emsp; "
          + userHome + "/  <b>docrypt_T2</b></p>"

          + "<p>&ensp;test configurations:&ensp;<b>3 RootFiles</b>,&ensp;and&ensp;<b>Love &amp; Money</b>.</p>"

          + "<p>Get &amp; play with test data on the Encrypt Many Files screen. </p>"

          + "<p style='margin-top:12pt'>You can delete any test data and "
          + "its original is reInstalled next doCrypt launch.</p>"

          // ****************************
        +

        "<h1 style='margin:56pt 0pt 0pt 0pt'>Overview of program folders and files</h1>"
        + HR
        + "<p id='p1'><img src='"
                + Im.class.getResource("caveman/docInstalled1.png") + "'>"  + "</p>"
        + "<p style='margin-top:0pt'><img src='"
                + Im.class.getResource("caveman/docInstalled2.png") + "'>" + "</p>"

        + "<p style='margin-top:48pt'><b>Optional</b> exercise.</p>"
        + "<p style='margin-top:16pt'>Copy <i>docrypt.jar</i>, rename copy to&rarr; <i>something<b>.zip</b></i> &amp; save it to a test folder.</p>"
        + "<p style='margin-top:08pt'>Open it like any zip file to see the individual Java components and graphics.</p>"
        + "<p style='margin-top:08pt'>But do <b>not unzip</b> it into same folder as docrypt.jar !</p>"

        // ****************************
        + "</html>"
        ;

        // The filtered face image is made once here and captured by the paint override below, so
        // repaints do not reload it.
        BufferedImage bi = BufferedImMaker.getBufferedImage("cavemanFace.png");
        BufferedImage bi1 = PropDisplayer.rop1.filter(bi, null);

        JEditorPane ep = new JEditorPane("text/html", HTML_HEADER + data) {
            @Override
            public void paintComponent(Graphics g) {
                super.paintComponent(g);
                // Painted over the HTML text, 150 pixels in from the right edge and 75 pixels
                // down, so it follows the pane's width.
                g.drawImage(bi1, this.getWidth() - 150, 75, null);
            }
        };
        ep.setBorder(new EmptyBorder( 10, 26, 10, 8));
        // Sends link clicks, including the shortCut link, to hyperlinkUpdate.
        ep.addHyperlinkListener(this);
        ep.setEditable(false);
        return ep;
}



    private JEditorPane makePgrmJep(  ) {
        // The program-info page is loaded from an HTML file on the classpath rather than built in
        // code.
        URL url = Im.class.getResource("/resources/caveman/fyi.html");

        JEditorPane jep = null;

        try {
            jep = new JEditorPane(url) {

                @Override public void paintComponent(Graphics g) {
                    super.paintComponent(g);
                    // The image is read, scaled to 150x145 and filtered on every repaint, then
                    // drawn at a fixed spot at x 475, y 28.
                    BufferedImage bi1 = BufferedImMaker.readAndScaleImage(
                            "/resources/caveman/cavemanLookLeft.png", 150,145);
                    BufferedImage bi2 = PropDisplayer.rop.filter(bi1, null);
                    g.drawImage(bi2, 475, 28 ,null);
                }
            };
      } catch (IOException e) {
              // If the HTML cannot be loaded, a plain pane with a short notice is used instead, so
              // the border and listener setup below always has a pane to work on.
              jep = new JEditorPane(
                      "text/html",
                      "\n\nCan't build Docrypt Program Info\n\n" +
                      "Info will show empty");
      }

        jep.setBorder(new MatteBorder( 25, 25, 15, 0, BYELLOW));
        jep.addHyperlinkListener(this);
        jep.setEditable(false);
        return jep;
    }


    final static  String userUpdatePolicy() {
        // A null result selects the free-version text; otherwise element 1 is shown as the address
        // the file was emailed to and element 4 as its expiry.
        String[] uECSE = CertValidator.getUserEmailCostSNExpire();
        if(null==uECSE) {
            return  "<p style='margin-top:12pt'>docrypt.aes file not found&rarr;&ensp;this is Free Version. <span style='font-size:13pt'>(DES only instead of DES &amp; AES)</span></p>"
                    + "<p>Got AES? <b>Use it</b>.</p>"
                    + "<p>But...don't want to buy AES right now? DES might do it &ndash;for now&ndash; because</p>"
                    + "<p><i>breaking</i>&ensp;just 1 DES key still requires many, many thousands dollars (2017).</p>"
                    + "<p>Are your secrets worth it? Click Threat Landscape at left and/or see our <a href='http://www.appsite.example/videos.html'>YouTubes</a>."
                    + "</p>" ;

        }
        return
            "<p><span style='font-size:14pt'>docrypt.aes</span> file was emailed to: "
            + uECSE[1]  + " and will expire: " + uECSE[4] + ".</p>"
            + "<p>Please see early adopter benefits at end of Terms of Service.</p>" ;
    }

    // verify jar file is authentic
    private JEditorPane fpProgram() {
            // Both images come from the classpath next to the Im class; a fresh pane is built on
            // every click of the verify button.
            URL blackHatInCloud = Im.class.getResource("caveman/blackHatInCloud.png");
            URL evenPara = Im.class.getResource("caveman/evenPara.png");
            JEditorPane ep = new JEditorPane( "text/html",
                    HTML_HEADER   // Cascading style sheets INside <head>
                    +
                    "<h1 style='margin:24pt 0pt 0pt 0pt'>Ensuring docrypt.jar Authenticity</h1>"

                    + "<p style='margin:16pt 0pt 0pt 0pt; '><img src='" + blackHatInCloud + "'></p>"

                    + "<p style='margin:64pt 0pt 0pt 0pt; '><img src='" + evenPara + "'></p>"

                    + "</html>" );

            ep.setBorder(new EmptyBorder(0, 10, 0, 5));
            ep.setEditable(false);
            ep.addHyperlinkListener(this);
            return ep;
        }


    // Testing only
    public static void main(String[] args) throws Exception {

        // Test launcher: sets the Nimbus look and feel and runs the initializer first, because the
        // dialog's images are loaded through Im.
        UIManager.setLookAndFeel("com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel");

        Initializer.doInitializer();// Needs resource Im for images

        PersonalPgrmInfo dlg = new PersonalPgrmInfo();

        dlg.pack();
        dlg.setLocation(1675,10);
        // The dialog is modal, so this call blocks until it is closed, and the JVM then exits.
        dlg.setVisible(true);

        System.exit(0);
    }
}
