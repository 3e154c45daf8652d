/*
 * Shows a modal dialog around a restyled JFileChooser, headed by a title, a subtitle and an icon
 * taken from a Choices constant. The caller passes in a StringBuilder. On approval the chosen
 * absolute path, with backslashes turned into forward slashes, is appended to it; on cancel the
 * CANCEL word is appended. Choices.makeLabels writes the heading labels into the static
 * cdecTitleLbls array, which makeTitlePnl then reads. The constructor therefore calls makeLabels
 * before building the title panel, and every dialog shares those two label slots. The chooser's
 * grey look, large fonts and truncated long names are all set in the constructor.
 */
package view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.filechooser.FileView;

import view.userMsg.Msg;

public class CdecFileChooser extends JDialog implements ActionListener {
   /**
    * Serves both as the cancel button text and as the word appended to the caller's result on
    * cancel.
    */
   public static final String CANCEL = "Cancel";

   // The result is appended to the caller's StringBuilder
   private final StringBuilder _fileDialogResult;

   /**
    * Each constant holds a title and subtitle pair, an optional icon and a selection mode. The
    * mode is 0 for files or 1 for folders, matching FILES and DIRS and JFileChooser's FILES_ONLY
    * and DIRECTORIES_ONLY values.
    */
   public static enum Choices {

      ClearFile(lblString[0],                                 "plainFile.jpg",      0),
      EncFile(lblString[1],                                   "encFile.jpg",        0),
      ClearDir(lblString[2],                                  "root.png",          90, 60, 1),
      EncDir(lblString[3],                                    "encDir.png",        40, 40, 1),
      DecDir(lblString[4],                                    "decFolder.png",     50, 50, 1),
      AdhocEncDir(lblString[5],                               "encDir.png",        40, 40, 1),
      ZipOutputDir(lblString[6],                              "zipTheCrypt.png",   42, 49, 1),
      ZipFileToDecrypt(lblString[7],                          "unzipToDecFolder.png",
                                                                                   90, 50, 0),
      ArchiveDir(lblString[9],                                "archiveBig.png",    48, 48, 1),
      ImportFile(lblString[10],                               "AES-key.png",       50, 40, 0),
      LogOnPwEnc(lblString[11],                               "aliceWithKeys.png", 30, 30, 1),
      ExportedRec(lblString[12],                              "aliceLog.png",      50, 40, 0),
      ImportLpStoreFile(lblString[13],                        "aliceLog.png",      50, 50, 0);

      String[] lHeading;
      int filesOrDirs;
      ImageIcon imgIcon;

      /**
       * Constants built with this constructor get a 20 by 20 icon.
       */
      Choices(String[] lbls, String imgName, int fileOrDir) {
         this(lbls, imgName, 20, 20, fileOrDir);
      }

      Choices(String[] titleLbls, String imgName,
         int width, int height, int fileOrDir) {
         lHeading = titleLbls;
         filesOrDirs = fileOrDir;

         // A null image name leaves imgIcon null, and makeLabels then shows the text without an
         // icon.
         if ( imgName != null )
            imgIcon = ImageIconMaker.makeImageIcon(imgName, width, height);
      }

      /**
       * Both labels are rebuilt on every call. The "<html>" prefix lets the bold tags and HTML
       * entities in lblString render. The icon sits to the right of the title because the text
       * position is LEFT.
       */
      public void makeLabels() {
         cdecTitleLbls[0] = new JLabel("<html>" + lHeading[0]);
         cdecTitleLbls[0].setFont(Fonts.F_ARIAL_22);

         if ( imgIcon != null ) {
            cdecTitleLbls[0].setIcon(imgIcon);
            cdecTitleLbls[0].setIconTextGap(30);
            cdecTitleLbls[0].setHorizontalTextPosition(SwingConstants.LEFT);
         }

         // The subtitle label is created even when its text is empty, so after this call both
         // slots are non-null.
         cdecTitleLbls[1] = new JLabel("<html>" + lHeading[1]);
         cdecTitleLbls[1].setFont(Fonts.F_ARIAL_16);
         cdecTitleLbls[0].setAlignmentX(0.5f);
         cdecTitleLbls[1].setAlignmentX(0.5f);
      }
   }

   private final JButton cancelBtn = new JButton(CANCEL);
   private final JFileChooser jFC;
   /**
    * Shared static state, filled by makeLabels and read by makeTitlePnl.
    */
   static JLabel[] cdecTitleLbls = new JLabel[2];

   // Title and subtitle pairs for the Choices
   static String[][] lblString = {
      {"Choose a File to Encrypt",
       "(text, music, video &hellip;)"},

      {"Choose an Encrypted File to Decrypt",
       ""},

      {"Choose a <b>Root Folder</b>",
       "All or selected files under root folder can be chosen for encryption"},

      {"Choose Folder for New Encrypted Files",
       "(previously encrypted files are not moved to new folder)"},

      {"Change where <b> New Decrypted</b> Files are Saved",
       "(old decrypted files are not moved &mdash;" + "they stay where they are)"},

      {"Choose Folder Containing <b>DoCrypt</b> Encrypted Files",
       ""},

      {"Choose New Folder for Zip File",
       ""},

      {"Choose a Zip File with <b>DoCrypt</b> Encrypted Files",
       "Then Unzip &amp; Decrypt Those Files"},

      {"Choose a Folder",
       "for UnZipped & Decrypted Files"},

      {"Choose Archive Folder for Old Encrypted Files",
       " (any previously moved are <b>not</b> automatically moved to this folder)"},

      {"Choose a DoCrypt Exported Secret Key File",
       "(a secret key created by DoCrypt's KeyStore Export Button)"},

      {"  Choose Folder for Exported Store  ",
       ""},

      {"Select a DoCrypt Exported Logon/Password Record",
       ""},

      {"Choose <b>Either &emsp; &emsp; </b>",
       "an <b>exported LP Store</b>&emsp;" + 
       "<span style='font-size:14pt'>&ndash;or&ndash;</span>&emsp;"             + "a <b>formatted clear text file</b>"}

   };

   static final int FILES = 0, DIRS = 1;

   /* Note: This listener is added to JFileChooser,
    * NOT to its Approve/Cancel Buttons */
   @Override
   public void actionPerformed(ActionEvent evt) {
      // JFileChooser fires "ApproveSelection" or "CancelSelection" as the action command when its
      // own buttons are pressed.
      String actCmd = evt.getActionCommand();

      if ( cancelBtn == evt.getSource() ||
         "CancelSelection".equals(actCmd) ) {
         // The result is appended, so the caller should pass an empty builder to get only this
         // dialog's result.
         _fileDialogResult.append(CANCEL);
      }
      else if ( "ApproveSelection".equals(actCmd) ) {
         String selection = jFC.getSelectedFile().getAbsolutePath().trim();

         // Paths under three characters, or whole paths of one word character, a colon and one
         // more character (such as C:\), are refused. The method then returns without closing, so
         // the user can pick again.
         if ( selection.length() < 3 || selection.matches("\\w{1}:.") ) {
            Msg.info("Select a directory under: " + selection,
               "Need Specific Directory", this);
            return;
         }
         else _fileDialogResult.append(selection.replaceAll("\\\\", "/"));
      }

      // Hiding the modal dialog returns control to the code that made it visible, which can then
      // read the result.
      setVisible(false);
      dispose();
   }

   public CdecFileChooser(
      File crrntFile,
      Choices choice,
      JFrame rootFrame,
      StringBuilder fileDialogResult) {
      this(crrntFile, choice, rootFrame, fileDialogResult, null);
   }

   public CdecFileChooser(
      File crrntFile,
      Choices choice,
      JFrame rootFrame,
      StringBuilder fileDialogResult,
      FileNameExtensionFilter fileFilter) {

      // Modal, so showing the dialog blocks its caller until the dialog is hidden.
      super(rootFrame, true); // Modal dialog
      // The window's close box does nothing. Only the chooser's approve or cancel action ends the
      // dialog.
      setDefaultCloseOperation(DO_NOTHING_ON_CLOSE); // Listeners close Dialog
      setTitle((choice.filesOrDirs == 0 ? "FILE" : "FOLDER") + " Chooser");

      _fileDialogResult = fileDialogResult;

      // This must run before makeTitlePnl, which reads the labels it stores.
      choice.makeLabels();

      // The anonymous subclass paints a plain light-grey fill and does not call super.
      jFC = new JFileChooser(crrntFile) {
         /* Plain light gray background */

         @Override
         public void paintComponent(Graphics g) {
            g.setColor(Color.lightGray);
            g.fillRect(0, 0, getWidth(), getHeight());
         }
      };

      // Example: a 45-character name shows as its first 40 characters plus "...  ", and a name of
      // exactly 40 characters shows 39 plus the dots. Returning null keeps the look-and-feel's
      // default name for shorter names.
      jFC.setFileView(new FileView() {
         @Override
         public String getName(File f) {
            String n = f.getName();

            if ( n != null && n.length() >= 40 )
               return n.substring(0, Math.min(n.length() - 1, 40)) + "...  ";

            return null;
         }
      });

      // Applies the font recursively to every nested component of the chooser.
      setFonts(jFC.getComponents(), Fonts.F_ARIAL_16); // MAKES FILECHOOSER LARGE!

      // Gray background for the chooser's panels and lists
      for ( JPanel pnl : MySwingUtils.getDescendantsOfType(JPanel.class, jFC) )
         pnl.setBackground(Color.lightGray);

      for ( JList list : MySwingUtils.getDescendantsOfType(JList.class, jFC) )
         list.setBackground(Color.lightGray);

      // Hide one of the buttons in the chooser's top bar
      ((JPanel)jFC.getComponent(3)).getComponent(2).setVisible(false);

      // The filter is added as an extra choice; the chooser's existing filters stay available.
      if ( fileFilter != null )
         jFC.addChoosableFileFilter(fileFilter);

      jFC.setApproveButtonText("OK");
      // filesOrDirs is passed straight through as the JFileChooser selection mode.
      jFC.setFileSelectionMode(choice.filesOrDirs);
      jFC.addActionListener(this);

      JPanel pnl = new JPanel(new BorderLayout());
      pnl.add(makeTitlePnl(), BorderLayout.NORTH);
      pnl.add(jFC);
      setContentPane(pnl);
      // The dialog is at least 600 pixels wide, or as wide as the main frame if that is wider. Its
      // height comes from the content pane once the title panel and chooser are in place.
      int width = Math.max(ViewControl.jframe.getSize().width, 600);
      int height = getPreferredSize().height;
      setPreferredSize(new Dimension(width, height));
      // Because width is at least 600, the maximum width here always works out to 600.
      setMaximumSize(new Dimension(Math.min(width+100, 600), height));
      pack();
      repaint();
   }

   /**
    * Containers are descended into before their own font is set. Any exception from setFont is
    * swallowed, so one failing component does not stop the rest from being updated.
    */
   private static void setFonts(Component[] comp, Font font) {
      for (int x = 0; x < comp.length; x++) {
         if (comp[x] instanceof Container)
            setFonts(((Container)comp[x]).getComponents(), font);

         try {
            comp[x].setFont(font); 
         }
         catch (Exception e) { }
      }
   }

   /**
    * Stacks the static title labels vertically between rigid spacers, centres every child, and
    * reuses the chooser's light-grey background.
    */
   private static JPanel makeTitlePnl() {
      JPanel pnl = new JPanel();

      BoxLayout bl = new BoxLayout(pnl, BoxLayout.Y_AXIS);
      pnl.setLayout(bl);
      pnl.add(Boxes.cra(5, 25));
      pnl.add(cdecTitleLbls[0]);
      pnl.add(Boxes.cra(5, 15));

      if ( cdecTitleLbls[1] != null ) {
         pnl.add(cdecTitleLbls[1]);
         pnl.add(Boxes.cra(5, 12));
      }

      pnl.setBackground(Color.lightGray);

      for ( Component c : pnl.getComponents() ) {
         ((JComponent)c).setAlignmentX(0.5f);

         if ( c instanceof JLabel )
            ((JLabel)c).setHorizontalAlignment(SwingConstants.CENTER);
      }

      return pnl;
   }
}
