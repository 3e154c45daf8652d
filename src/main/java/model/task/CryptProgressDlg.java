package model.task;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import view.Borders;
import view.Boxes;
import view.Fonts;
import view.MsgViewUtils;
import view.Utils;
import view.ViewControl;
import view.props.PropDisplayer;

/**
 * A dialog that shows ciphering progress with some details
 * for each file that has been ciphered so far.
 * <p>
 * Also used for unzip progress.
 *
 */
public final class CryptProgressDlg extends JDialog
   implements ActionListener, PropertyChangeListener
{
   private final JLabel  title;
   /**
    * Labels 0 and 1 sit side by side, and labels 2 and 3 are stacked below them.
    */
   private final JLabel[]   cipherLbl  = new JLabel[4];

   private final JButton  cancelBtn;

   /**
    * Set by setCryptTask. Cancel depends on it having been set, which CryptTask's constructor
    * does.
    */
   private       SwingWorker<List<File>, Object> _cryptTask;
   private final Box      topBox       = Box.createVerticalBox();
   private final JProgressBar      jProgressBar;
   private final JButton         okBtn = new JButton("<html> OK ");


   public static final long serialVersionUID = 6752147962946183800L;


   /**
    * Responds to progress updates, with property change event.
    */
   public void propertyChange(PropertyChangeEvent evt)
   {
      String  evtName = evt.getPropertyName();
      Object newValue = evt.getNewValue();
      if ("progress".equals(evtName)) {
         // Progress values of 0 to 100 match the bar's range.
         jProgressBar.setValue((Integer)newValue);
      } else if ("done".equals(evtName)) {
         // "done" only repaints; the dialog stays open until OK is pressed.
         repaint();
      }
   }


   /**
    * Cancel used while user is waiting for encryption/decryption
    * to complete; OK closes the dialog when done.
    */
   public void actionPerformed(ActionEvent evt)
   {
      if (cancelBtn == evt.getSource()) {
         // cancel(false) does not interrupt the worker thread; the running task stops only where
         // it checks for cancellation.
         _cryptTask.cancel(false);
      } else if (okBtn == evt.getSource()) {
         this.setVisible(false);
         this.dispose();
      }
      return;
   }


   /**
    * Only the last chunk is shown, since each one would overwrite the one before. A chunk needs at
    * least three '|'-separated fields or indexing throws. Field 2 goes to label 1 and field 1 goes
    * to label 2.
    */
   public void processEncChunks(List<String> chunks)
   {
      String lastChunk = chunks.get(chunks.size()-1);
      String[]       split = lastChunk.split("\\|");
      cipherLbl[0].setText(split[0].trim());
      cipherLbl[1].setText(split[2].trim());
      cipherLbl[2].setText(split[1].trim());
      for (int i = 0; i < 3; i++) {
         cipherLbl[i].setHorizontalAlignment(SwingConstants.CENTER);
         cipherLbl[i].setForeground(Color.black);
      }
   }


   /**
    * Shows decryption progress from the last chunk.
    *
    * @param chunks result of chunks.
    */
   public void processDecChunks(List<String> chunks)
   {
      // Needs at least five fields. Field 3 is not used here, and field 4 is the encryption time.
      String  lastChunk = chunks.get(chunks.size()-1);
      String[]   split  = lastChunk.split("\\|");
      cipherLbl[0].setText(split[0].trim());
      cipherLbl[1].setText(split[1].trim());
      String clearName = split[2].trim();
      String  encTime  = split[4].trim();
      cipherLbl[2].setText("<html><p style='font-size:16pt; background-color:rgb(245,245,245); padding:6pt'>"
         + clearName);
      // A time field of one character or less shows no date.
      cipherLbl[3].setText
         (  "<html><p>"
         + "<span style='font-size:14pt'>&emsp; encrypted &emsp;</span>"
         + "<span style='font-size:15pt'>"
         +     (encTime.length() > 1 ? dateFmt(encTime) : "")
         + "</span>"
         + "</p>"
         );

      for (int i = 0; i < 4; i++) {
         cipherLbl[i].setHorizontalAlignment(SwingConstants.CENTER);
      }
   }


   /**
    * Keeps a reference to the task that Cancel acts on.
    *
    * @param sw a task
    */
   public void setCryptTask(SwingWorker sw)
      { _cryptTask = sw; }


   /**
    * Ctor.
    * <p>
    * Static title set for progress bar.
    *
    * @param eORdORunzip encrypt, decrypt, or unzip
    */
   public CryptProgressDlg(String eORdORunzip)
   {
      // Modal and parented to the main frame.
      super(ViewControl.jframe, "Cipher Progress", true);
      title = MsgViewUtils.makeTitle(eORdORunzip + " Progress");
      title.setPreferredSize(new Dimension(400, 60));
      title.setMaximumSize( new Dimension(400, 60));
      jProgressBar = new JProgressBar(0, 100);
      jProgressBar.setForeground(Color.green);
      cancelBtn = new JButton
         (  "<html><p style='margin:4pt'>Cancel Remaining "
         +  eORdORunzip
         );
      cancelBtn.addActionListener(this);
      cancelBtn.setFont(Fonts.F_ARIAL_16);

      /* Initial text of progress JLabels */
      for (int i = 0; i < 4; i++) {
         cipherLbl[i] = new JLabel("<html> ");
         cipherLbl[i].setHorizontalAlignment(SwingConstants.CENTER);
      }
      Box numLenBox = Box.createHorizontalBox();
      numLenBox.add(cipherLbl[0]);
      numLenBox.add(Boxes.cra(10,5));
      numLenBox.add(cipherLbl[1]);
      topBox.add(Boxes.cra(5,15));
      topBox.add(title);
      topBox.add(Boxes.cra(5,20));
      topBox.add(numLenBox);
      topBox.add(Boxes.cra(5,5));
      topBox.add(cipherLbl[2]);
      topBox.add(Boxes.cra(5,10));
      topBox.add(cipherLbl[3]);
      topBox.add(Boxes.cra(5,20));
      topBox.add(jProgressBar);
      topBox.add(Boxes.cra(5,20));
      topBox.add(cancelBtn);
      topBox.add(Box.createVerticalGlue());
      title.setForeground(Color.black);
      // Titles starting with "E" stay black; decrypt and unzip titles are dark gray.
      if (!eORdORunzip.startsWith("E")) {
         title.setForeground(Color.darkGray);
      }
      /* Make sure ALL components centered */
      for (Component c: topBox.getComponents()) {
         ((JComponent)c).setAlignmentX(CENTER_ALIGNMENT);
      }
      topBox.setBorder(Borders.EMPTY_10_10);
      topBox.setOpaque(true);
      topBox.setBackground(PropDisplayer.PEACH_COLOR);
      add(topBox);
      /* Only let OK press close dlg */
      setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      pack();
   } // end ctor


   /**
    * Replaces the progress contents with a done message and an
    * OK button that closes the dialog.
    *
    * @param txt the message to be displayed.
    */
   public void setDoneMsgAndBox(String txt)
   {
      // The HTML pane ignores raw line breaks, so both CRLF and LF become <br/>.
      txt = txt.replaceAll("(\r\n|\n)", "<br/>");
      final String div =
           "<div style='margin:0pt 8pt; background-color:"
         + PropDisplayer.PEACH_COLOR
         + "'>";
      final JEditorPane jep
         = new JEditorPane("text/html", div + txt);
      jep.setFont(Fonts.F_ARIAL_18);
      jep.setBorder(new EmptyBorder(4,10,8,10));
      okBtn.setText("<html><p style='font-size:16pt;padding:8 12'>O&thinsp;K</p>");
      okBtn.addActionListener(this);
      /* Build a clean dialog with a big OK button to close the dlg */
      Box doneBox = Box.createVerticalBox();
      doneBox.add(jep);
      doneBox.add(Boxes.cra(5,25));
      doneBox.add(okBtn);
      // Drops the labels, bar and Cancel button, keeping only the title above the done box.
      topBox.removeAll();
      topBox.add(Boxes.cra(5,15));
      topBox.add(title);
      topBox.add(Boxes.cra(5,5));
      topBox.add(doneBox);
      topBox.add(Boxes.cra(5,15));
      pack();
      repaint();
      // Moved after pack because the size changed. x centers the dialog on the main frame and y is
      // fixed at 250 pixels.
      setLocation(Utils.xForContainerCenterInJframe(this).x, 250);
   }


   /**
    * dateTime must be epoch milliseconds written as digits, or parseLong throws
    * NumberFormatException. The output uses a 12-hour clock with an AM/PM marker.
    */
   static String dateFmt(String dateTime)
   {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MMM.dd hh:mm:ss aaa");
      Date d = new Date(Long.parseLong(dateTime));
      return sdf.format(d);
   }
}
