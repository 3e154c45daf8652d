/*
 * Shows, inside a caller-supplied dialog, illustrated instructions for three ways of importing
 * data into a store. The constructor builds a gradient header of title labels and three choice
 * buttons above a scrolling HTML pane that first loads a bundled page. It then makes this panel
 * the dialog's content pane and packs it. Each choice button routes to actionPerformed, which
 * rewrites the pane with HTML referencing classpath images, restyles the buttons so the chosen one
 * reads large and bold, and resizes and repacks the shared dialog. A main method opens the panel
 * in a modal test dialog under Nimbus.
 */
package logOn.view.additSec;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import resources.Consts;

import view.Boxes;
import view.Fonts;
import view.ViewControl;

public class StoreImportInfoPnl extends JPanel implements ActionListener{

   /**
    * Dialog this panel fills; actionPerformed resizes and repacks it on every choice and hides and
    * disposes it on Close.
    */
   private final JDialog _parentDlg;

   //--------
   private final JButton impPrevExpBtn = new JButton(
                               "<html><p style='padding:4pt'>a Previously Exported Store");
   private final JButton impClearBtn = new JButton(
                               "<html><p style='padding:4pt'>a Clear Text File");
   private final JButton impGoogBtn = new JButton(
                               "<html><p style='padding:4pt'>Google Chrome Passwords");
   private final JButton closeBtn = new JButton(
                               "<html><p style='padding:4pt'>Close");

   //--------
   private final JEditorPane jePane;
   /**
    * Same colour as the rgb(254, 234, 192) div backgrounds in the generated HTML, so the header
    * gradient ends in the tone the image pages use.
    */
   private static final Color YELLOW = new Color(254,234,192);
   /**
    * Starting background of the three choice buttons, set in makeBtnBox; the handlers later switch
    * some of them to light gray or white.
    */
   private static final Color NRM_COLOR = new Color(212,212,212);
   //.......................................................................
   //.......................................................................
   @Override
   public void actionPerformed(ActionEvent e) {
      // The cast holds because only JButtons register this panel as their listener.
      JButton btn = (JButton)e.getSource();
      if (impPrevExpBtn == btn){
         // getResource returns null if the image is absent, and string concatenation then writes
         // the text null into the src attribute.
         URL imageURL = getClass().getResource(
              "/resources/pwData/storeImport/loadPrevEncStoreTwo.png");
         String txt = "<html><div style='background-color:rgb(254, 234, 192)'>"+
                      "<p style='margin: 12pt 0pt 18pt 10pt'><img src='" +imageURL +"' /></p></div></html>";
         jePane.setText(txt);
         // The chosen button gets 16pt bold and wider padding while the others get shortened 13pt
         // italic labels, marking which instructions are on show.
         impPrevExpBtn.setText("<html><p style='padding:4pt 8pt; font:bold 16pt arial'>a Previously Exported Store");
         impClearBtn.setText("<html><p style='padding:4pt 2pt; font:italic 13pt arial'>Clear Text");
         impGoogBtn.setText("<html><p style='padding:4pt 2pt; font:italic 13pt arial'>Google PWs");
         impPrevExpBtn.setBackground(Color.LIGHT_GRAY);
         impGoogBtn.setBackground(Color.LIGHT_GRAY);
         // Setting the preferred size before pack makes pack size the dialog to 700x740.
         _parentDlg.setPreferredSize(new Dimension(700,740));
         _parentDlg.pack();
      }//end Previous Store info
      else if ((impClearBtn == btn) || (impGoogBtn == btn)){
         String baseLoc = "/resources/pwData/storeImport/";
         URL firstImgURL = getClass().getResource(baseLoc + "impClear1.png");
         URL secondImgURL = getClass().getResource(baseLoc + "impClear2.png");
         impPrevExpBtn.setText("<html><p style='padding:4pt 2pt; font:italic 13pt arial'>Previously Exported");
         impClearBtn.setText("<html><p style='padding:4pt 8pt; font:bold 16pt arial'>a Clear Text File");
         impGoogBtn.setText("<html><p style='padding:4pt 2pt; font:italic 13pt arial'>Google PWs");
         impPrevExpBtn.setBackground(Color.LIGHT_GRAY);
         impGoogBtn.setBackground(Color.LIGHT_GRAY);
         if (impGoogBtn == btn){
            firstImgURL = getClass().getResource(baseLoc + "expChrome.png");
            secondImgURL = getClass().getResource(baseLoc + "expChrome2.png");
            impClearBtn.setText("<html><p style='padding:4pt 2pt; font:italic 13pt arial'>a Clear Text File");
            impGoogBtn.setText("<html><p style='padding:4pt 8pt; font:bold 16pt arial'>Google Chrome Passwords");
            impClearBtn.setBackground(Color.LIGHT_GRAY);
            impGoogBtn.setBackground(Color.WHITE);
         }
         //.............
         String txt = "<html><div style='background-color:rgb(254, 234, 192)'>"+
                      "<p style='margin: 12pt 0pt 0pt 10pt'><img src='" +firstImgURL +"' /></p>"+
                      "<p style='margin: 18pt 0pt 18pt 10pt'><img src='" +secondImgURL +"' /></p>";
         // Only the Chrome page gets a third image, appended before the closing tags are added.
         if (impGoogBtn == btn){
            txt += "<p style='margin: 18pt 0pt 18pt 10pt'><img src='" +
                        getClass().getResource(baseLoc + "expChromeFyi.png") +
                        "' /></p>";
         }
         txt += "</div></html>";
         jePane.setText(txt);
         //.............
         int height = GraphicsEnvironment.
                 getLocalGraphicsEnvironment().getMaximumWindowBounds().height;
         _parentDlg.setPreferredSize(new Dimension(700,Math.min(height,920)));
         _parentDlg.pack();
      }
      // Close never matches the branches above, so for it only this block runs.
      if (closeBtn == btn){
         _parentDlg.setVisible(false);
         _parentDlg.dispose();
      }
   }//end actionPerformed
   //=======================================================================
   public StoreImportInfoPnl(JDialog parentDlg){
      _parentDlg = parentDlg;
      // Initial 725x780 size, adopted by the pack at the end of the constructor.
      parentDlg.setPreferredSize(new Dimension(725,780));
      closeBtn.addActionListener(this);
      BorderLayout bl = new BorderLayout(0,0);
      setLayout(bl);
      // Building the header also registers this panel as listener on the three choice buttons,
      // through makeBtnBox.
      add(makeTitleAndBtnBox(), BorderLayout.NORTH);
      jePane = makeJep();
      // A plain add goes to BorderLayout.CENTER, so the scroll pane takes all the height left
      // under the header.
      add(makeJepScrl(jePane));
      parentDlg.setContentPane(this);
      parentDlg.pack();
   }
   //.......................................................................
   private Box makeTitleAndBtnBox(){
      Box tb = makeTitleBox();
      Box bb = makeBtnBox();
      Box box = new Box(BoxLayout.Y_AXIS){
               @Override
               public void paintComponent(Graphics g) {
                  super.paintComponent(g);
                  Graphics2D g2 = (Graphics2D) g;
                  int h = getHeight();
                  // The GradientPaint is acyclic, so the fade from white to YELLOW ends at 54% of
                  // the height and the rest is solid YELLOW; for a 200-pixel header, full yellow
                  // starts at y=108.
                  float ptOne = 0.54F * h;
                  GradientPaint gp = new GradientPaint(0,0,Color.WHITE,
                                                       0,ptOne,YELLOW);
                  g2.setPaint(gp);
                  g2.fillRect(0,0,getWidth(),h);
               }//end paintComponent
            };//end new Box
      box.add(tb);
      box.add(bb);

      return box;
   }
   //.......................................................................
   private static Box makeTitleBox(){
      JLabel title1 = new JLabel("Import");
      JLabel title2 = new JLabel("to make a");
      JLabel title3 = new JLabel("LogonPassword Store");
      JLabel title4 = new JLabel("using");
      title1.setFont(Fonts.F_ARIAL_20);
      title2.setFont(Fonts.F_ARIAL_14);
      title3.setFont(Fonts.F_ARIAL_18B);
      title4.setFont(Fonts.F_ARIAL_14);

      Box t1Box = new Box(BoxLayout.X_AXIS){
               @Override
               public void paintComponent(Graphics g) {
                  super.paintComponent(g);
                  Graphics2D g2 = (Graphics2D) g;
                  int h = getHeight();
                  // Same scheme at 84%: for a 50-pixel title row, full yellow is reached at y=42.
                  float ptOne = 0.84F * h;
                  GradientPaint gp = new GradientPaint(0,0,Color.WHITE,
                                                       0,ptOne,YELLOW);
                  g2.setPaint(gp);
                  g2.fillRect(0,0,getWidth(),h);
               }//end paintComponent
            };//end new Box

      t1Box.add(title1);
      t1Box.add(Boxes.cra(8,35));
      t1Box.add(title2);
      t1Box.add(Boxes.cra(8,5));
      t1Box.add(title3);
      t1Box.add(Boxes.cra(8,5));
      t1Box.add(title4);
      // The 118-pixel side insets push the title labels toward the centre of the header.
      t1Box.setBorder(new EmptyBorder(12,118,10,118));

      return t1Box;
   }
   //.......................................................................
   private Box makeBtnBox(){
      Box box = Box.createHorizontalBox();
      box.add(Boxes.cra(25,5));
      // Each choice button gets this panel as listener and the normal colour, with a
      // Boxes.cra(25,5) element before the first and after each.
      for (JButton b : new JButton[] {impPrevExpBtn,impClearBtn,impGoogBtn}){
         b.addActionListener(this);
         b.setBackground(NRM_COLOR);
         box.add(b);
         box.add(Boxes.cra(25,5));
      }
      return box;
   }
   //.......................................................................
   private static JEditorPane makeJep(){
      // An absolute resource path makes the lookup independent of the class it goes through.
      URL prevEncURL = Consts.class.getResource("/resources/pwData/storeImport/importPrevExpLpStore.html");
      JEditorPane ajep = null;
      try{
         ajep = new JEditorPane(prevEncURL);
         ajep.setEditable(false);
      } catch(IOException e){
         ajep = new JEditorPane("text/html",
                 "<html><p><br/>Can't load html file: importPrevExpLpStore.html</div></html>");
      }
      return ajep;
   }
   //.......................................................................
   private static JScrollPane makeJepScrl(JEditorPane ajep){
      JScrollPane sp = new JScrollPane(ajep,
              JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      ajep.setBorder(new EmptyBorder(0,0,0,0));
      sp.setBorder(new EmptyBorder(0,0,2,0));
      // JComponent.sizeVariant is a client property that Nimbus and some other look and feels read
      // to draw a smaller control.
      sp.getHorizontalScrollBar().putClientProperty("JComponent.sizeVariant", "small");
      return sp;
   }
   //=======================================================================
   //=======================================================================
   //=======================================================================
   public static void main(String[] args) throws Exception {
      // Switches to Nimbus only if it is installed; otherwise the default look and feel stays.
      for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
         if ("Nimbus".equals(info.getName())) {
              UIManager.setLookAndFeel(info.getClassName());
          }
      }//end for

      JDialog dlg = new JDialog(ViewControl.jframe,
                                "Test  . . . ", true);

      dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

      new StoreImportInfoPnl(dlg);
      dlg.setLocation(1700,30);
      // The dialog is modal, so setVisible blocks until it closes; System.exit then ends the test
      // run.
      dlg.setVisible(true);
      System.exit(0);
   }//end main
   //=======================================================================
   //=======================================================================


}//end class StoreImportInfoPnl
