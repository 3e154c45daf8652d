/*
 * Shows a modal progress bar for a SwingWorker that checks decrypt headers before the actual
 * decrypt. The bar follows the worker's "progress" property changes, and the dialog hides and
 * disposes itself when a "state" change reports DONE. Cancel asks the worker to stop and leaves
 * closing to that same DONE event, so the close button on the window does nothing.
 */
package model.task;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import view.Boxes;
import view.Fonts;
import view.ViewControl;
import view.props.PropDisplayer;

/**
 * A dialog used <b>only</b> for decrypt header checks, where it is a
 * preliminary to actual decrypting.
 *
 */
public class DecHeaderPrgrssBarDlg extends JDialog
   implements ActionListener, PropertyChangeListener
{
   private   SwingWorker<Void, Void>   _swngWrkr;
   private   final JProgressBar        jProgressBar;
   private   final JButton             cancelBtn;


   public void actionPerformed(ActionEvent evt)
   {
      Object btn = evt.getSource();
      if (cancelBtn == btn) {
         // Passing false asks the worker to stop without interrupting its thread; the dialog stays
         // open until the DONE state event arrives.
         _swngWrkr.cancel(false);
         _swngWrkr = null;
      }
   }


   /**
    * Responds to progress updates, with property change event.
    */
   public void propertyChange(PropertyChangeEvent evt)
   {
      String  evtName = evt.getPropertyName();
      Object newValue = evt.getNewValue();
      if ("progress".equals(evtName)) {
         // The worker's progress values are shown directly, so they are expected to fall in the 0
         // to 100 range the bar is built with.
         jProgressBar.setValue((Integer)newValue);
      } else if ("state".equals(evtName)) {
         // The dialog closes here for any finish, normal or cancelled, because a SwingWorker
         // reaches the DONE state either way.
         if (SwingWorker.StateValue.DONE == newValue) {
            this.setVisible(false);
            this.dispose();
         }
      }
   }


   /**
    * Just constructor necessary to show progress for plain decrypt.
    */
   public DecHeaderPrgrssBarDlg
      (  String bannerStr
      ,  SwingWorker<Void, Void> swngWrkr
      )
   {
      // The dialog is modal, so making it visible blocks the caller until dispose() runs on DONE.
      super(ViewControl.jframe,  bannerStr, true);
      _swngWrkr = swngWrkr;
      JLabel t1 = new JLabel("Step 1 of 2:  ");
      JLabel t2 = new JLabel(bannerStr);
      t1.setFont(Fonts.F_ARIAL_22);
      t1.setForeground(Color.black);
      t2.setFont(Fonts.F_ARIAL_26);
      t2.setForeground(Color.black);
      final JPanel pnl = new JPanel();
      pnl.add(t1);
      pnl.add(t2);
      pnl.setOpaque(false);
      jProgressBar = new JProgressBar(0, 100);
      cancelBtn = new JButton("<html><p style='margin:4pt'>Cancel");
      cancelBtn.setFont(Fonts.F_ARIAL_16);
      cancelBtn.setBackground(Color.white);
      cancelBtn.addActionListener(this);
      Box box =
         Box.createVerticalBox();
      box.add(pnl);
      box.add(Boxes.cra(5,30));
      box.add(jProgressBar);
      box.add(Boxes.cra(5,20));
      box.add(cancelBtn);
      box.add(Box.createVerticalGlue());
      // Each child gets centre alignment so the vertical box lines them up down its middle.
      for (Component c: box.getComponents()) {
         ((JComponent)c).setAlignmentX(CENTER_ALIGNMENT);
      }
      box.setBorder(new EmptyBorder(25,15,25,15));
      box.setOpaque(true);
      box.setBackground(PropDisplayer.PEACH_COLOR);
      add(box);
      /* Dialog closes itself when the task is done */
      setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      pack();
   }

}
