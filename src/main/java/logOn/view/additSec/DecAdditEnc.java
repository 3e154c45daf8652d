package logOn.view.additSec;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import logOn.model.CipherStoreOrRecord;
import logOn.model.LpsUtils;
import logOn.view.LogonCntrl;
import logOn.view.PwChooserPnl;

import model.crypt.EncHeadersAndClear;
import model.crypt.MsgAndFileCipher;
import model.crypt.MsgAndFileKeys;

import resources.Consts;

import view.Boxes;
import view.ViewControl;
import view.props.PropDisplayer;
import view.userMsg.Msg;

/**
 * Removes the additional encryption from an encrypted logon password store
 * file and places the decrypted store in the pwData directory.
 */
public class DecAdditEnc {

  /* Text fields and cipher choice taken from the password chooser panel
   * and the folder or file text field passed to the constructor.           */
  final JTextField _folderOrFileTf, _pbeTf, _skAliasTf;
  final String _desORaes; 
  
  DecAdditEnc(PwChooserPnl encPnl, JTextField folderOrFileTf) {            
    _pbeTf         = encPnl.getPbeTf();
    _skAliasTf     = encPnl.getSkAliasTf();
    _desORaes      = encPnl.getDesORaes();
    _folderOrFileTf= folderOrFileTf; 
  }
 
  public static final String WRITE_OVER  = "Write Over Old",
                      IMPORT_AS   = "Import This As",
                      COPY = "_copy"; // precedes the copy number in the file name

  /**
   * Decrypt the file named in the Folder Or File text field with the
   * user's key entries and install it as a logon password store, asking
   * the user whether to write over or copy a store of the same name.
   */
  public void decryptStore(DefaultComboBoxModel _dcbm) { 

    final String filename = _folderOrFileTf.getText().trim();
    if(filename.trim().startsWith(CipherStoreOrRecord.ENCorIMPORT.IMPORT_STORE.textFieldTxt.trim())) {
      Msg.info("No file chosen to decrypt." + Consts.NL + Consts.NL  
             + "Select a file.", "Select a File");
      return;
    } 

    File inFile = null;
    String absPathToOrigPwx = null;
    try {
      inFile = new File(filename.replaceAll("/ ", "/"));  // remove space after /  
      FileInputStream fis = new FileInputStream(inFile);
      MsgAndFileKeys.KeyType keyType = MsgAndFileKeys.pbeORkeyStore(_pbeTf, _skAliasTf); 
      EncHeadersAndClear ehc = EncHeadersAndClear.
                      getEncHeadersAndClear(fis, keyType, _pbeTf, _skAliasTf, _desORaes);
      fis.close();
      // A null result ends the import with no message.
      if(ehc==null) return;
      // The header holds the name the file had before encryption; only names ending in .pwx count
      // as password stores.
      absPathToOrigPwx = ehc.getName();
      if(!absPathToOrigPwx.toLowerCase().endsWith(".pwx")) {
        Msg.info(
          Consts.NL + "The file <b>" + inFile.getName() + "</b> is a DoCrypt encrypted file." + Consts.NL+Consts.NL 
          + "Its original file name is '" + new File(ehc.getName()).getName() + "'." + Consts.NL+Consts.NL 
          + "But all <b>LogOn Password</b> files must end in " + ".pwx" + "." + Consts.NL + Consts.NL
          + "<span style='font-size:13pt'>"
          + "You can use <i>File Cipher</i> to decrypt it.</span>" + Consts.NL+Consts.NL 
          + "This is a good place to make the point",  "Not an Encrypted LP File");
        return;
      }
    } catch(IOException ioe) {
      // inFile is set before anything in the try can throw, so it is not null here.
      Msg.error(inFile.getName() + " doesn't exist or for some reason can't be opened. ", "Decryption Error");
      return;
    } catch(KeyException ke) {
      Msg.error(Consts.NL + inFile.getName() + " can't be decrypted with this key." + Consts.NL + Consts.NL + ke.getMessage(), "Decryption Error");
      return;
    }
    /* Put decrypted store in pwData directory */
    File pwDataDir = new File(LpsUtils.pathToJarDir() + "pwData/");
    if(!pwDataDir.exists() && !pwDataDir.mkdirs()) {
      Msg.error(Consts.NL + "Can't find or make: " + pwDataDir.getAbsolutePath(), "Decryption Error");
      return;
    }
    
    /* If target file doesn't exist do the decryption and exit */
    File crrntDbPwxFile = new File(pwDataDir, new File(absPathToOrigPwx).getName());
    
    // Without a name clash the store is written directly with no prompt and added to the list.
    if(!crrntDbPwxFile.exists()) {
      if(!doDecryption(inFile, crrntDbPwxFile))
        Msg.error(Consts.NL + "Unexpected error decrypting (removing) additional LogonPassword Store encryption", "Decryption Failure");
      else _dcbm.addElement(crrntDbPwxFile.getName());
      return;
    }
    
    /* File name to be overwritten or imported - without .pwx extension */
    String crrntDbName = LpsUtils.removePwxExt(crrntDbPwxFile.getName());
    /* different name for that file - crrntDbName + COPY + copyNum */
    String copyNum = getLastCopyNum(pwDataDir, crrntDbName);
    String newName = crrntDbName + COPY + copyNum;
    
    final ResponseDlg rDlg = new ResponseDlg(crrntDbName, newName);
    rDlg.setLocationRelativeTo(_folderOrFileTf);
    rDlg.setVisible(true);
    String result = rDlg.btnStrRet;
    rDlg.dispose();
    String msg = "<br/>Neither Write Over Old nor Import This As";
    // btnStrRet starts as "" and stays so if the dialog is closed without a button; that contains
    // none of the three labels, so the results message below is still shown.
    if(result.contains("Cancel")) return;       

    if(result.contains(WRITE_OVER)) {
      if(doDecryption(inFile, crrntDbPwxFile)) {
        // Removed twice so that up to two entries with this name are cleared, then added back
        // once, so the written-over store is listed once and opens anew when chosen.
        _dcbm.removeElement(crrntDbPwxFile.getName());
        _dcbm.removeElement(crrntDbPwxFile.getName());
        _dcbm.addElement(crrntDbPwxFile.getName());
        msg = "Write over succeeded.&emsp;New <b>" +crrntDbName+ "</b> contains imported records.";
      } else {
        msg = "Write over failed.&emsp;<b>No change made</b> to "+crrntDbName+". Its records are as is.";
      }
    }
    /* Import This As selected case */
    else if(result.contains(IMPORT_AS)) {
      if(doDecryption(inFile, new File(pwDataDir, newName + ".pwx"))) {
        msg =  "Import succeeded.&emsp; <b>" + newName + "</b> installed as Logon&thinsp;Password Store.";
        msg += Consts.NL+Consts.NL + "No change made to: &nbsp;<b>" + crrntDbName + "</b>.&emsp; Its records are as is.";
        _dcbm.addElement(newName + ".pwx"); 
      }
      else {
        msg =  "Import failed.&emsp;No change made to " + crrntDbName + ". &thinsp&ndash;Its records are as is."; 
      }
    }   
    Msg.info(Consts.NL + msg, "Logon Password Import Results"); 
  }

  private boolean doDecryption(File encFileIn, File storeOutFile) {
    return MsgAndFileCipher.decryptFile(encFileIn, storeOutFile,
                                   _pbeTf, _skAliasTf, _desORaes, null, ViewControl.jframe);
  }

  private static class ResponseDlg extends JDialog implements ActionListener {
    final JButton[] btns;
    String btnStrRet = "";

    @Override
    public void actionPerformed(ActionEvent ae) {
      Object srcBtn = ae.getSource();
      for (JButton btn : btns)
        if (btn == srcBtn)
          btnStrRet = btn.getText();
      setVisible(false);
    }

    ResponseDlg(String existingDb, String newName) {
      super(ViewControl.jframe, "Logon Password Store Already Exists", true);

      /*__ Main Message __*/
      String msg =
          "<center><div style='color:white'>"
              + "<p>The store about to be imported</p>" 
              + "<p  style='font-size:1.5em;'>"
              +   existingDb
              + "<span style='font-size:1.25em;'>" + "  &hellip;already exists" + "</span>"
              + Consts.NL + Consts.NL

              ;

      /*__ Buttons Content (Strings) __*/
      String PP = "<html><div style='font-size:1.05em; padding:2pt'><center>";
      String[] btnStr = {
          PP
          + "<p style='font-size:1.1em; padding-top:8; padding-bottom:4pt'><b>"
          +   WRITE_OVER + "</b></p><p style='font-size:.9em; padding-bottom:15pt'>"
          +    existingDb                  +            "</p>"
          + "<p style='font-size:1.1em; padding-bottom:4pt'><b>With Imported</b></p><p style='font-size:.9em; padding-bottom:10pt''>"
          + existingDb                   +            "</p>"
          ,
          PP
          + "<p style='font-size:1.1em; padding-top:8; padding-bottom:4pt'><b>Keep 'Old'</b></p><p style='font-size:.9em; padding-bottom:15pt'>"
          + existingDb                               + "</p>"
          + "<p style='font-size:1.0em; padding-bottom:4pt'><b>&ndash; and &ndash;</b></p>"
          + "<p style='font-size:1.1em; padding-bottom:4pt'><b>"             + IMPORT_AS + "</b></p><p style='font-size:.9em; padding-bottom:10pt''>"
          + newName                                  + "</p>"
          ,
          PP + "<p style='font-size:1.1em; padding:25pt 0pt'>Cancel" };

      JLabel msgL = new JLabel("<html>" + msg);
      msgL.setHorizontalAlignment(SwingConstants.CENTER);
      msgL.setAlignmentX(Component.CENTER_ALIGNMENT);

      Box bBox = Box.createHorizontalBox();

      /*__ Button creation __*/
      btns = new JButton[3];
      bBox.add(Boxes.cra(25, 5));
      for (int i = 0; i < 3; i++) {
        btns[i] = new JButton(btnStr[i]);
        btns[i].addActionListener(this);
        btns[i].setBorder(new CompoundBorder(new BevelBorder(BevelBorder.RAISED),
            new EmptyBorder(0, 8, 0, 8)));
        btns[i].setAlignmentY(BOTTOM_ALIGNMENT);

        bBox.add(btns[i]);
        bBox.add(Boxes.cra(25, 5));
      }

      /* Give the first and last buttons the size of the middle one */
      Dimension dim = btns[1].getPreferredSize();
      // Width and height are copied from the middle button, whose two-part label is the largest.
      for (JButton b : new JButton[] { btns[0], btns[2] }) {
        b.setMinimumSize(dim);
        b.setPreferredSize(dim);
        b.setSize(dim);
      }

      Box box = new Box(BoxLayout.Y_AXIS) {
        @Override
        public void paintComponent(Graphics g) {
          Graphics2D g2 = (Graphics2D) g;

          int h = getHeight();
          GradientPaint gp =
              new GradientPaint(
              0f, 0f, Color.black, 0f, h / 2f, Color.gray); // black to gray
          g2.setPaint(gp);
          // The top half is black to gray and the bottom half gray to peach; super.paintComponent
          // is called after the fill so children draw on top.
          g2.fillRect(0, 0, getWidth(), h / 2);

          gp = new GradientPaint(0f, h / 2f, Color.gray, 0f, h,
              PropDisplayer.PEACH_COLOR);           // gray to peach
          g2.setPaint(gp);
          g2.fillRect(0, h / 2, getWidth(), h);
          super.paintComponent(g);
        }
      };

      box.add(Boxes.cra(5, 30));
      box.add(msgL);
      box.add(Boxes.cra(5, 50));
      box.add(bBox);
      box.add(Boxes.cra(5,25)); 
      add(box);

      /* Make Cancel the default button and give it the focus */
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          SwingUtilities.getRootPane(btns[2]).setDefaultButton(btns[2]);
          btns[2].requestFocusInWindow();
        }
      });
      pack();
    }
  }

  /**
   * Returns the next copy number, as at least two digits, for copies of
   * aDbname named aDbname + COPY + number + .pwx in outDir.
   */
  private static String getLastCopyNum(File outDir, String aDbname) {
    final String copyName = aDbname + COPY;
    // The pattern needs 2 or 3 digits, so a single-digit copy number like _copy5 is never counted.
    // The name is quoted, so any regex characters in it match literally, and the dot in .pwx
    // matches any character.
    final Pattern pat = Pattern.compile(Pattern.quote(copyName) + "(\\d{2,3})" + ".pwx");
    File copies[] = outDir.listFiles(new FileFilter() {
      @Override
      public boolean accept(File pathname) { 
                                             if(pathname.getName().matches(pat.pattern()))
                                               return true;
                                             else 
                                               return false;                        } });

    // With no copies, or if the folder can't be listed, the result is 01.
    if (copies == null || copies.length==0) return "01";
    int lastCopyNum = 1;
    Matcher m = null;
    int copyNum = 0;
    for (File f : copies) {
      m = pat.matcher(f.getName());
      if (m.matches()) {
        copyNum = Integer.parseInt(m.group(1));
        // The starting value is 1, so one existing copy 01 still leads to 02.
        if(lastCopyNum <= copyNum) lastCopyNum = copyNum;
      }
    }
    // Past 99 the user is only warned; numbering goes on, and 100 can still match the pattern.
    if (lastCopyNum > 99) {
      Msg.info(lastCopyNum + " copies already made!" + Consts.NL + Consts.NL
             + "Pardon us but it's time for " + "you to clean up..."
             + Consts.NL + Consts.NL + LpsUtils.pathToDbPwx(LogonCntrl.getCurrentSelectedDataBase()).replaceAll("/", "/ "), lastCopyNum + " Copies Already Made!");
    }
    // Pads to two digits, so a highest copy of 07 gives 08, and 09 gives 10.
    return (++lastCopyNum < 10) ? "0" + lastCopyNum : "" + lastCopyNum;
  }
}
