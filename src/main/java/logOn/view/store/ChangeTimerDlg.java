/*
 * Lets the user set, in a modal dialog, how many minutes the store window may stay idle before
 * closing, within 1 to 60. The constructor seeds a text field from LogonCntrl.getWait(), and the
 * up and down buttons step that value through doTimerBtn. Like Save, doTimerBtn reads the value
 * through getAndCheckTimeout. Save passes the result to LogonCntrl.setNewTimeout, writes every row
 * of the table model to disk through Output.saveToDisk and closes; Cancel just closes. Every
 * button press, help included, first calls LogonCntrl.setLastTimerTime.
 */
package logOn.view.store;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

import logOn.model.LpsUtils;
import logOn.model.OneDbRow;
import logOn.model.Output;
import logOn.model.WebSiteTblMdl;
import logOn.view.LogonCntrl;

import resources.Consts;

import view.Boxes;
import view.Fonts;
import view.ImageIconMaker;
import view.ViewControl;
import view.props.PropDisplayer;
import view.userMsg.Msg;

public class ChangeTimerDlg extends JDialog implements ActionListener{
   /**
    * Model whose rows are all rewritten to disk when Save is pressed.
    */
   private final WebSiteTblMdl _myTableModel;
   
   private final JLabel titleL1;

   /**
    * Holds the pending timeout as text; it is both the display and the only store of the value
    * until Save.
    */
   private final JTextField tf;
   private final JButton upB, dnB, tHelpBtn, 
           saveBtn, cancelBtn;
   private final ImageIcon helpImg = ImageIconMaker.makeImageIcon(
                                     "qMarkSpy.png",15,20);
   private static final String helpMsg = Consts.NL + "Logon / Password Store Window closes\n"
           + "\nif idle more then minutes shown." + Consts.NL;
   //=======================================================================
   //=======================================================================
   @Override
   public void actionPerformed(ActionEvent e){
      LogonCntrl.setLastTimerTime();
      Object btn = e.getSource();
      if ((upB == btn) || (dnB == btn))
         doTimerBtn(btn);
      //---------
      else if (tHelpBtn == btn){
         JOptionPane pane = new JOptionPane(helpMsg,
               JOptionPane.INFORMATION_MESSAGE,JOptionPane.DEFAULT_OPTION);
         JDialog dlg = pane.createDialog(this, "Auto Close Time");
         Point pt = tHelpBtn.getLocationOnScreen();
         // Places the help box 50 pixels left of and 30 pixels below the help button's screen
         // position.
         dlg.setLocation(pt.x - 50, pt.y + 30);
         dlg.setVisible(true);
      }
      //---------
      else if (cancelBtn == btn){
         setVisible(false);
         dispose();
      }
      //---------
      else if (saveBtn == btn){
         // An invalid entry shows a message and yields 5, so Save then stores 5 minutes.
         int newTimeout = getAndCheckTimeout();
         LogonCntrl.setNewTimeout(newTimeout);
         List<OneDbRow> rowList = _myTableModel.getRowList();
         StringBuilder sb = new StringBuilder();
         // Rows are joined with Consts.NL only between them, so three rows give row0, NL, row1,
         // NL, row2 with no trailing separator; an empty model gives an empty builder.
         for (int i = 0; i < rowList.size(); i++){
            sb.append(rowList.get(i).makeDelimitedRowData());
            if ((i+1) < rowList.size())
               sb.append(Consts.NL);
         }
         // The new timeout is already handed to LogonCntrl before the write; the confirmation
         // appears only when the save reports success, but the dialog closes either way.
         if (Output.saveToDisk(sb))
            Msg.info("New time out: "+ newTimeout +" minutes",
                         "New LogOn Password Database");
         setVisible(false);
         dispose();

      }
   }//end actionPerformed()
   //.......................................................................
   private void doTimerBtn(Object btn){
      // Starts from the checked value, so unreadable text is reset to 5 before stepping.
      int num = getAndCheckTimeout();
      // Down only decrements, while up also writes the raised value at once; both results are then
      // clamped and written, so 60 plus up gives 61 and is stored as 60, and 1 minus down stays 1.
      if (dnB == btn)
         num--;
      else
         tf.setText(""+ (++num));
      if (num < 1)
         num = 1;
      else if (num > 60)
         num = 60;
      tf.setText(""+ num);
   }
   //.......................................................................
   private int getAndCheckTimeout() {
      String numStr = tf.getText().trim();
      int num = -1;
      // The one-or-two-digit pattern rejects signs, inner spaces and longer strings, so parseInt
      // cannot overflow; "0" and "00" still parse to 0 and fail the range test below.
      if (numStr.matches("\\d{1,2}"))
         num = Integer.parseInt(numStr);
      if ((num == -1) || (num < 1) || (num > 60)){
         Msg.info("Time out is 1 to 60 minutes.",
                               "Time Out Time");
         // Any rejected input becomes 5 minutes after the message.
         num = 5;
      }
      return num;
   }
   //=======================================================================
   ChangeTimerDlg(WebSiteTblMdl myTm){
      super(ViewControl.jframe,"Changing Time till AutoClose",true);
      _myTableModel = myTm;
      titleL1 = new JLabel("Minutes Store Open");
      titleL1.setForeground(Color.GRAY);
      titleL1.setFont(Fonts.F_ARIAL_18B);


      // Only the upper limit is applied here, capping the stored wait at 60 to match the range the
      // buttons enforce.
      int wait = Math.min(LogonCntrl.getWait(),60);
      tf = new JTextField(""+wait,2);
      tf.setBorder(null);
      tf.setFont(Fonts.F_ARIAL_18B);
      tf.setOpaque(false);
      tf.setHorizontalAlignment(JTextField.CENTER);
      // Minimum, preferred, maximum and current size are all 40x30, so the box layout neither
      // stretches nor shrinks the two-digit field.
      Dimension tfD = new Dimension(40,30);
      tf.setMinimumSize(tfD); tf.setPreferredSize(tfD);
      tf.setMaximumSize(tfD); tf.setSize(tfD);

      upB = new JButton(LpsUtils.upBtn);
      dnB = new JButton(LpsUtils.downBtn);

      saveBtn = new JButton("Save");
      cancelBtn = new JButton("Cancel");
      tHelpBtn = new JButton(helpImg);
      tHelpBtn.setBorder(null);
      tHelpBtn.setContentAreaFilled(false);

      for(JButton b : new JButton[] {upB, dnB,tHelpBtn, saveBtn, cancelBtn})
         b.addActionListener(this);

      Box titleBox = makeTitleBox();
      Box timerBox = makeTimerBox();
      Box btnBox   = makeSaveBtnBox();

      Box box = new Box(BoxLayout.Y_AXIS){
               @Override
               public void paintComponent(Graphics g) {
                  super.paintComponent(g);
                  Graphics2D g2 = (Graphics2D) g;
                  // The upper half fades from peach to light gray; the lower half is filled with a
                  // second paint that starts at light gray at the midpoint.
                  GradientPaint gp = new GradientPaint(0,0,       PropDisplayer.PEACH_COLOR,
                                                       0,getHeight()/2.0f,Color.lightGray);
                  g2.setPaint(gp);
                  g2.fillRect(0,0,getWidth(),getHeight()/2);
                  gp = new GradientPaint(0,getHeight()/2.0f,Color.lightGray,
                                         0,getHeight()/2.0f,Color.gray);
                  g2.setPaint(gp);
                  g2.fillRect(0,getHeight()/2,getWidth(),getHeight()/2);

               }//end paintComponent
            };//end new Box
      box.add(Boxes.cra(5,15));
      box.add(titleBox);
      box.add(Boxes.cra(5,25));
      box.add(timerBox);
      box.add(Boxes.cra(5,25));
      box.add(btnBox);
      // Matte edges of 1 pixel left and bottom and 3 pixels right, none on top, sit outside 15-
      // and 10-pixel padding.
      Border lowEdge = new MatteBorder(0,1,1,3,java.awt.Color.LIGHT_GRAY);
      Border padding = new EmptyBorder(15,10,15,10);
      Border cb = new CompoundBorder(lowEdge, padding);
      box.setBorder(cb);

      // Clearing opacity on the direct children and their own children lets the painted gradient
      // show through; the casts require each of them to be a JComponent.
      for (Component c : box.getComponents()){
         JComponent jc = (JComponent)c;
         jc.setAlignmentX(JTextField.CENTER_ALIGNMENT);
         jc.setOpaque(false);
         for (Component c2 : jc.getComponents())
            ((JComponent)c2).setOpaque(false);
      }
      // The root stays opaque, since its paintComponent fills its whole area.
      box.setOpaque(true);

      setContentPane(box);
      // With resizing off, the size from pack stays fixed.
      setResizable(false);
      pack();
   }//end constructor
   //.......................................................................
   private Box makeTitleBox(){
      Box box  = Box.createHorizontalBox();
      box.add(Box.createHorizontalGlue());
      box.add(titleL1);
      box.add(Boxes.cra(10,5));
      box.add(tHelpBtn);
      box.add(Boxes.cra(10,5));
      return box;
   }
   //.......................................................................
   private Box makeTimerBox(){
      Box vBox = Box.createHorizontalBox();
      vBox.add(upB);
      vBox.add(Boxes.cra(10,5));
      vBox.add(tf);
      vBox.add(Boxes.cra(10,5));
      vBox.add(dnB);
      return vBox;
   }
   //.......................................................................
   private Box makeSaveBtnBox(){
      Box box  = Box.createHorizontalBox();
      box.add(Boxes.cra(15,5));
      box.add(saveBtn);
      box.add(Boxes.cra(15,5));
      box.add(cancelBtn);
      box.add(Boxes.cra(15,5));
      // BevelBorder(1) is the lowered bevel, wrapped around 10- and 5-pixel padding, with a
      // further 10-pixel outer margin added below.
      Border inner = new CompoundBorder(new BevelBorder(1),
                        new EmptyBorder(10, 5,10, 5));
      box.setBorder(new CompoundBorder(new EmptyBorder(10, 10,10, 10),inner));
      return box;
   }

}
