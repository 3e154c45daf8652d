/*
 * Builds a dialog panel with three modes, chosen by a CipherStoreOrRecord.ENCorIMPORT value:
 * export the selected password store with added encryption, export one record encrypted, or import
 * a store. The public constructor serves the store modes and makeEncExp_Rec serves the record
 * mode. Both run commonCtor, which styles the widgets, and then layoutPnl, which rebuilds the
 * lower part of the inherited panel. actionPerformed routes button events to choosing a folder or
 * file, help dialogs, the cipher action or cancel. An import file is tried as comma-separated
 * export, then as bar-delimited text, then as an encrypted file handed to DecAdditEnc.
 */
package logOn.view.additSec;

import static logOn.model.CipherStoreOrRecord.ENCorIMPORT.ENC_RECORD;
import static logOn.model.CipherStoreOrRecord.ENCorIMPORT.ENC_STORE;
import static logOn.model.CipherStoreOrRecord.ENCorIMPORT.IMPORT_STORE;
import static logOn.model.CipherStoreOrRecord.getRecordAttrib;
import static logOn.model.ImportClearText.importClearText;
import static logOn.model.LpsUtils.addDelimSpace;
import static logOn.model.LpsUtils.removePwxExt;
import static resources.Consts.NL;
import static view.Boxes.cra;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.text.AbstractDocument;

import logOn.model.CipherStoreOrRecord;
import logOn.model.CipherStoreOrRecord.ENCorIMPORT;
import logOn.model.LpsUtils;
import logOn.model.StoreTfTransHandler;
import logOn.view.LogonCntrl;
import logOn.view.PwChooserPnl;

import model.crypt.EncHeaders;
import model.crypt.EncHeadersAndClear;
import model.crypt.MsgAndFileCipher;
import model.crypt.MsgAndFileKeys.KeyType;

import utils.DocumentSizeFilter;

import view.Borders;
import view.CdecFileChooser;
import view.Fonts;
import view.ImageIconMaker;
import view.ViewControl;
import view.props.PropDisplayer;
import view.userMsg.Msg;

public class ImpExpPwChooserPnl extends PwChooserPnl
{
  /**
   * Mode of this panel; it picks the layout, the colours and the branch that actionPerformed
   * takes.
   */
  private final CipherStoreOrRecord.ENCorIMPORT _encDecAtt;
  /**
   * Store names model whose selected item is the current store; it stays null for record export.
   */
  private final DefaultComboBoxModel _dcbm;
  private final JDialog _dlg;
  private final JLabel saveAsLb = new JLabel("Save As");
  private final JTextField saveAsTf = new JTextField();
  private final JTextField folderOrFileTf = new JTextField();
  /**
   * Static, so every instance shares this button and the one below. commonCtor adds each new panel
   * as a listener, and myDispose must remove it so a closed panel stops receiving clicks.
   */
  private static final JButton dirLocBtn = new JButton();
  private static final JButton qMarkBtn = new JButton(ImageIconMaker.makeImageIcon("qMarkSpy.png", 22, 23));
  /**
   * Alias and data of the record being exported; both are null in the store modes.
   */
  private final String _recAlias;
  private final String _recData;

  /**
   * Two paints: index 0 covers the top 60% of the panel and index 1 covers the rest.
   */
  private final GradientPaint[] gradientPaint;

  //==============================================================
  @Override
  public void actionPerformed(ActionEvent evt)
  {
    // Records activity through LogonCntrl before any branch runs. The cast below assumes every
    // event source is a JButton.
    LogonCntrl.setLastTimerTime();
    Object btn = evt.getSource();
    String actCmd = ((JButton)btn).getActionCommand();

    if (qMarkBtn == btn) {
      JDialog dlg = new JDialog(ViewControl.jframe, "Export a LogonPassword Store", true);
      if (ENC_STORE == _encDecAtt) new StoreExportInfoPnl(dlg);
      else {
        dlg.setTitle("Import a LogonPassword Store");
        new StoreImportInfoPnl(dlg);
      }
      dlg.pack();
      dlg.setVisible(true);
    }

    else if (dirLocBtn == btn) {
      // Export modes open the chooser in the pwData folder beside the jar; a result of "Cancel"
      // leaves the field unchanged.
      if (_encDecAtt.isEnc) {
        String result = setDlgLocVisible(CdecFileChooser.Choices.LogOnPwEnc, LpsUtils.pathToJarDir() + "pwData/");
        if ("Cancel".equals(result)) return;
        folderOrFileTf.setText(addDelimSpace(result));
        return;
      }
      else if (!_encDecAtt.isEnc) {
        // Import starts browsing from the export folder text, with the display spaces after each
        // slash removed.
        String result = setDlgLocVisible(CdecFileChooser.Choices.ImportLpStoreFile, ENC_STORE.textFieldTxt.replaceAll("/ ","/"));
        result = addDelimSpace(result);
        if ("Cancel".equals(result)) return;
        folderOrFileTf.setText(result.toString());
        return;
      }
    }

    else if (cipherBtn == btn) {
      // The action command is compared with each mode's cipherBtnTxt. commonCtor sets the button
      // text to that value, and a JButton with no explicit command reports its text.
      if (ENC_STORE.cipherBtnTxt.equals(actCmd)) {
        // Source is the current store's file on disk; the target comes from the Save As name and
        // the chosen folder.
        File inFile = new File(LpsUtils.pathToDbPwx(currentDbName));
        File outFile = null;
        String filename = saveAsTf.getText().trim();
        // A null means the folder couldn't be made or the user declined to overwrite, so nothing
        // is encrypted.
        if ((outFile = ensureDirAndFileExists(filename)) == null) return;
        //encrypt
        KeyType kt = null;
        boolean doneOK = MsgAndFileCipher.encryptFile(inFile, outFile, pbeTf, skAliasTf, getDesORaes(), kt);
        if (doneOK) {
          // Backslashes become slashes and each slash gets a trailing space, which is the display
          // form used throughout this panel.
          String path = outFile.getAbsolutePath().replaceAll("\\\\", "/").replaceAll("/", "/ ");
          Msg.info(NL+"Added <b>additional</b> encryption and exported "+removePwxExt(currentDbName)
                  +NL+NL+"Exported file saved in: "+path+NL+NL, "Export  Done");
          myDispose();
        }
        else Msg.error(NL+"File in: "+inFile.getAbsolutePath()+NL, "Encryption Failed");
        return;
      }
      else if (ENC_RECORD.cipherBtnTxt.equals(actCmd)) {
        // The record alias is the file name; ensureDirAndFileExists adds .dcrx when it has no
        // short extension.
        File outFile = ensureDirAndFileExists(_recAlias);
        if (outFile == null) return;
        //encrypt
        if (MsgAndFileCipher.encryptLogonRec(_recAlias, _recData, outFile, pbeTf, skAliasTf, getDesORaes())) {
          Msg.info(
               NL+"Exported encrypted record to: "+NL+NL+outFile.getAbsolutePath().replaceAll("\\\\","/").replaceAll("/", "/ ")
               +NL
               , "Exported Record");
        }
        // Closes the dialog whether or not the record was written.
        myDispose();
        return;
      }
      //IMPORT_STORE receiving
      else if (IMPORT_STORE.cipherBtnTxt.equals(actCmd)) {
        String fn = folderOrFileTf.getText().trim();
        // Strips the display spaces so the text is a real path again.
        fn = fn.replaceAll("/ ", "/");
        File inFile = new File(fn);
        // A missing file ends the import and closes the dialog.
        if (!inFile.exists()) {
          Msg.error(NL+"Couldn't install passwords"+NL+NL
                 +"<hr style='margin:5px 50px'>"+"tech info"+NL+"File: "+inFile.getName()+" doesn't exist"
               , "Import Passwords Error");
          myDispose();
          return;
        }
        //is csv from Google or is user text file, eg, not da Docrpt* file.
        StringBuilder sb = null;
        try {
          // isGoogleDrop runs first. A null from it means the file is not comma-separated export,
          // and only then is bar-delimited text tried.
          sb = isGoogleDrop(inFile);
          if (sb == null) sb = isUserText(inFile);
         }
        catch (IOException ioe) {
          Msg.error(NL+"Couldn't install passwords"+NL+NL
              +"<hr style='margin:5px 50px'>"+"tech info"+NL+ioe.getMessage()
            , "Import Passwords Error");
          myDispose();
          return;
        }
        // Either parser returns a builder of normalised bar-delimited lines, which importClearText
        // turns into a store.
        if (sb != null) { //Google or non-Docrpt* already preprocessed!
          importClearText(inFile, sb, pbeTf, skAliasTf, getDesORaes(), _dcbm, _dlg, this);
          myDispose();
          return;
        }
        //not csv or user text file - try dcrx
        try {
          // Last resort: the file must carry the encrypted-file headers. Otherwise the user is
          // told and the dialog stays open.
          EncHeaders.doesHaveDocHeaders(inFile);
        }
        catch (EncHeadersAndClear.VerifyFormatException vfe) {
          Msg.info(NL+"Can't install "+inFile.getName()+"."+NL+NL+"Not a DoCrypt encrypted file"
              , "Install LogonPassword Failed");
          return;
        }
        //Dcrx - so decrypt addit enc.
        DecAdditEnc ds = new DecAdditEnc(this, folderOrFileTf);
        ds.decryptStore(_dcbm);
        myDispose();
        return;
      }
    }
    else if (cancelBtn == btn) {
      myDispose();
      return;
    }
    else super.actionPerformed(evt);
  }

  /**
   * Treats the file as comma-separated export when the first line is exactly four word fields
   * separated by commas. An empty file also passes and yields an empty, non-null builder.
   */
  private static StringBuilder isGoogleDrop(File inFile) throws IOException {
    BufferedReader br = new BufferedReader(new FileReader(inFile));
    String aLine = br.readLine();
    String re = "\\w+,\\w+,\\w+,\\w+";
    if (aLine == null || aLine.matches(re)) { //header line looks like csv
      // Each data line needs a name, a host or URL, and two more fields. One bad line rejects the
      // whole file, returning null after the message.
      re = "\\w.+,\\w[\\w:/.-]+,.*,.*"; //name, http://host, user, password
      StringBuilder sb = new StringBuilder();
      while ((aLine = br.readLine()) != null) {
        if (!aLine.matches(re))  {
          Msg.info(NL+aLine+" isn't in Google export format"+NL+NL+"Trying '|' delimiter next"
              , "Not Google Formatted File");
          br.close();
          return null;
        }
        // The -1 limit keeps trailing empty fields, so a blank password still gives sp[3] as an
        // empty string.
        String[] sp = aLine.split(",", -1);
        String httpStr = "";
        Pattern pat = Pattern.compile("([fh]ttps?://)(.+)");
        Matcher mtch = pat.matcher(sp[1]);
        if (mtch.matches()) {
          httpStr = mtch.group(1).trim();
          sp[1] = mtch.group(2).trim();
        }
        aLine =   sp[0]+"|"+httpStr+"|"+sp[1]+"|"+sp[2].trim()+"|"+sp[3].trim()+"| | |";
        sb.append(aLine+NL);
      }
      br.close();
      return sb;
    }
    br.close();
    return null;
  }

  /**
   * Accepts text where every line has exactly four bar-separated fields, returning null on the
   * first line that doesn't. An empty file gives an empty builder.
   */
  private static StringBuilder isUserText(File inFile) throws IOException {
    Pattern pat = Pattern.compile("([fh]ttps?://)(.+)");
    StringBuilder sb = new StringBuilder();
    BufferedReader br = new BufferedReader(new FileReader(inFile));
    String aLine = "";
    int lineNum = 1;
    while ((aLine = br.readLine()) != null) {
      if ((1 == lineNum++) && aLine.startsWith("Docrypt*")) {
        sb = null;
        break;
      }
      // split drops trailing empty strings, so "a|b|c|" yields three fields and is rejected.
      String[] sp = aLine.split("\\|");
      if (sp.length != 4) {
        sb = null;
        break;
      }
      String httpStr = "";
      Matcher mtch = pat.matcher(sp[1]);
      if (mtch.matches()) {
        httpStr = mtch.group(1).trim();
        sp[1] = mtch.group(2).trim();
      }
      aLine =   sp[0]+"|"+httpStr+"|"+sp[1]+"|"+sp[2].trim()+"|"+sp[3].trim()+"| | |";
      sb.append(aLine+NL);
    }
    br.close();
    return sb;
  }

  public String getFolderOrFileTf() { return folderOrFileTf.getText(); }

  /**
   * Unhooks this panel from the shared static buttons before closing the owning dialog.
   */
  private void myDispose() {
    qMarkBtn.removeActionListener(this);
    dirLocBtn.removeActionListener(this);
    _dlg.setVisible(false);
    _dlg.dispose();
  }

  @Override
  public void paintComponent(Graphics g) {
    Graphics2D g2 = (Graphics2D) g;
    int pnlHght = getHeight();
    // The paints were built from the preferred height at construction time. GradientPaint holds
    // its end colours beyond its end points, so a taller panel just continues the last colour.
    GradientPaint gp = gradientPaint[0];
    g2.setPaint(gp);
    g2.fillRect(0, 0, getWidth(), (pnlHght*6)/10);
    //- - - - - - - - - - - - - - - - - - - - - -
    gp = gradientPaint[1];
    g2.setPaint(gp);
    g2.fillRect(0, (pnlHght*6)/10, getWidth(), pnlHght);
    // Runs last so the child components are painted over the gradient.
    super.paintComponent(g);
  }

  /**
   * Returns the output file inside the folder shown in folderOrFileTf, creating the folder if
   * needed. Returns null when the folder can't be made or the user refuses to overwrite.
   */
  private File ensureDirAndFileExists(String dbORalias)
  {
    File outDir = new File(folderOrFileTf.getText().trim().replaceAll("/ ", "/"));
    if (!outDir.exists() && ! outDir.mkdirs()) {
      Msg.error(  NL+"Can't find or make: "+outDir.getAbsolutePath()+NL+NL+"Can't export record"
                , "Additional Encryption Error");
      return null;
    }
    //check for alias.dcrx already in exportTo fldr
    if (!dbORalias.matches(".+\\..{1,5}$")) dbORalias += ".dcrx";
    File outFile = new File(outDir, dbORalias);
    if (outFile.exists()) {
      int ret = Msg.yesNo( NL+"File: "+addDelimSpace(outFile.getAbsolutePath())
+NL+NL+"already exists."+NL+NL+"&emsp; &emsp; Replace it with this new one?", "Write Over Existing File");
      // A yesNo result of 1 keeps the existing file and aborts the export.
      if (1 == ret) return null;
    }
    return outFile;
  }

  /**
   * Opens the file chooser, which receives the result builder, and returns its text once
   * setVisible returns. Callers treat "Cancel" as no choice.
   */
  private String setDlgLocVisible(CdecFileChooser.Choices chooserChoice, String pathToDir) {
    StringBuilder result = new StringBuilder();
    CdecFileChooser cfcDlg = new CdecFileChooser(new File(pathToDir), chooserChoice, ViewControl.jframe, result);
    Point locParent = getLocationOnScreen();
    int widthPd = getWidth();
    // Centres the chooser across this panel, 20 px below its top. For example, a 650 px panel and
    // a 450 px chooser give an x offset of 100.
    Point p = new Point(locParent.x + (widthPd-cfcDlg.getWidth())/2, locParent.y+20);
    cfcDlg.setLocation(p);
    cfcDlg.setVisible(true);
    return result.toString();
  }

  //=========================================================================
  public ImpExpPwChooserPnl(ENCorIMPORT encOrImp, DefaultComboBoxModel dcbm, final JDialog dlg) {
    _encDecAtt = encOrImp;
    _dcbm = dcbm;
    _dlg = dlg;
    // The store selected in the combo model when the panel opens is the one exported.
    currentDbName = (String)_dcbm.getSelectedItem();
    boolean wantFile = false;
    // Only import wants a file dropped or chosen; the export modes want a folder.
    if (encOrImp == IMPORT_STORE) {  //IMPORT_STORE
      wantFile = true;
    }
    _recAlias = null;
    _recData = null;
    String titleStr = LpsUtils.removePwxExt(currentDbName);
    JScrollPane tfScrlPane = commonCtor(_encDecAtt, titleStr);
    folderOrFileTf.setTransferHandler(
                new StoreTfTransHandler(currentDbName, folderOrFileTf, wantFile));
    layoutPnl(tfScrlPane);
    // Built after layoutPnl so getPreferredSize reflects the finished layout.
    gradientPaint = makeGradientPaint(wantFile);
  }

  /**
   * Factory for record export; the mode comes from getRecordAttrib with the "Encrypt Record"
   * label.
   */
  public static ImpExpPwChooserPnl
                  makeEncExp_Rec(String recAlias, String recData, final JDialog dlg)
  {
    ENCorIMPORT cipherAttrib = getRecordAttrib("Encrypt Record");
    return new ImpExpPwChooserPnl(cipherAttrib, recAlias, recData, dlg);
  }

  private ImpExpPwChooserPnl(ENCorIMPORT attributes, String recAlias, String recData, final JDialog dlg)
  {
    _encDecAtt = attributes;
    _recAlias = recAlias;
    _recData = recData;
    _dlg = dlg;
    _dcbm = null;
    // Here the gradient is chosen by the mode's isEnc flag.
    gradientPaint = makeGradientPaint(attributes.isEnc);
    JScrollPane tfScrlPane = commonCtor(attributes, recAlias);
    saveAsTf.setText("<html><p style='font-size:.9em'>Save as&ensp;"
                   + "<span style='font-size:1.05em; color:#f8dcb4'>"
                   + recAlias + ".dcrx"+"</span>&ensp;in Folder");
    folderOrFileTf.setTransferHandler(
                    new StoreTfTransHandler(currentDbName, folderOrFileTf, false));
    layoutPnl(tfScrlPane);
  }

  /**
   * Shared setup for both constructors. It sets titles, hooks this panel to the static buttons,
   * limits the password field to 20 characters and prepares the path field, and returns the path
   * field inside a horizontal-only scroll pane.
   */
  private JScrollPane commonCtor(ENCorIMPORT attributes, String titleStr)
  {
    titleL[0].setText(attributes.title);
    titleL[0].setFont(Fonts.F_ARIAL_24);
    titleL[1].setFont(Fonts.F_ARIAL_26);

    //---------------------------------------------------------------------
    qMarkBtn.setContentAreaFilled(false);
    qMarkBtn.setBorder(Borders.EMPTY);
    qMarkBtn.addActionListener(this);
    qMarkBtn.setVerticalAlignment(SwingConstants.BOTTOM);
    qMarkBtn.setVerticalTextPosition(SwingConstants.TOP);

    //---------------------------------------------------------------------
    AbstractDocument ad = (AbstractDocument)pbeTf.getDocument();
    ad.setDocumentFilter(new DocumentSizeFilter(20));

    //----------------------------------------------------------------------
    folderOrFileTf.setDragEnabled(true);
    folderOrFileTf.setFont(Fonts.F_ARIAL_16);
    // Not editable, so the path changes only through the chooser or a drop handled by
    // StoreTfTransHandler.
    folderOrFileTf.setEditable(false);

    //----------------------------------------------------------------------
    dirLocBtn.addActionListener(this);
    switch (attributes) {
      case ENC_STORE:
      case ENC_RECORD:
        titleL[1].setText(titleStr);
        dirLocBtn.setText("Select -or- Drag Drop New Folder");
        // Shows the mode's default folder in display form; for example, "C:\a\b" becomes "C:/ a/
        // b".
        folderOrFileTf.setText(attributes.textFieldTxt.replaceAll("\\\\", "/").replaceAll("/", "/ "));
        folderOrFileTf.setFont(Fonts.F_ARIAL_20);
        folderOrFileTf.setForeground(Color.black);
        folderOrFileTf.setBackground(PropDisplayer.PEACH_COLOR);
        folderOrFileTf.setBorder(new EmptyBorder(0, 3, 0, 0));
        titleL[1].setForeground(PropDisplayer.PEACH_COLOR);
        dirLocBtn.setForeground(Color.lightGray);
        dirLocBtn.setBackground(Color.darkGray);
        cipherBtn.setBackground(Color.black);
        cipherBtn.setForeground(PropDisplayer.PEACH_COLOR);
        cipherBtn.setBorder(new CompoundBorder(new BevelBorder(BevelBorder.RAISED
                                                  , Color.orange, PropDisplayer.PEACH_COLOR)
                                             , new EmptyBorder(4,8,4,8)));
        cipherBtnBox.setBorder(Borders.EMPTY);
        break;
      case IMPORT_STORE:
        folderOrFileTf.setText(" a file to make a Logon Passoword Store");
        dirLocBtn.setText("Select -or- Drag Drop");
        break;
    }
    cipherBtn.setText(attributes.cipherBtnTxt);


    JScrollPane tfPane = new JScrollPane(folderOrFileTf,
              ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
                           ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    tfPane.setViewportBorder(new CompoundBorder(new LineBorder(Color.gray, 1),  new EmptyBorder(2,2,2,2)));
    // Preferred viewport of 650 by 55 px, matching the 650 px panel width set in layoutPnl.
    tfPane.getViewport().setPreferredSize(new Dimension(650, 55));
    tfPane.setViewportBorder(Borders.EMPTY);
    tfPane.setBorder(Borders.EMPTY);
    // Asks look and feels that honour JComponent.sizeVariant for a small scrollbar.
    tfPane.getHorizontalScrollBar().putClientProperty("JComponent.sizeVariant", "small");
    return tfPane;
  }

  @Override
  protected Box makeTitleBox()
  {
    // qMarkBtn is static, so it already exists whenever this runs, even before instance fields are
    // initialised.
    Box box = super.makeTitleBox();
    box.add(cra(30, 5));
    box.add(qMarkBtn);
    box.add(cra(30, 5));
    return box;
  }

  /**
   * Replaces the last two components of the inherited layout with this mode's box. It requires the
   * last component to be a Box, which is re-added at the end to keep the buttons at the bottom.
   */
  private void layoutPnl(JScrollPane tfScrlPane)
  {
    //maintain cipherBox
    int numComponents = getComponentCount();
    Box buttonBox = (Box)getComponent(numComponents-1);
    // Removes the button box first and then the component before it, so index numComponents-2 is
    // still valid.
    remove(numComponents-1);
    remove(numComponents-2);
    //---------------------------------------------------------------------------
    Box box = new Box(BoxLayout.Y_AXIS);
    switch (_encDecAtt) {
      case ENC_STORE:
        saveAsLb.setFont(Fonts.F_ARIAL_14);
        saveAsLb.setForeground(PropDisplayer.PEACH_COLOR);
        // Suggested export name: the store name with its .pwx extension swapped for .dcrx.
        saveAsTf.setText(removePwxExt(currentDbName)+".dcrx");
        saveAsTf.setFont(Fonts.F_ARIAL_20);
        saveAsTf.setForeground(Color.black);
        saveAsTf.setBackground(PropDisplayer.PEACH_COLOR);
        saveAsTf.setEditable(true);
        saveAsTf.setBorder(new EmptyBorder(0, 5, 0, 0));
        Dimension dim = new Dimension(450, 40);
        saveAsTf.setPreferredSize(dim);
        saveAsTf.setMaximumSize(new Dimension(600, dim.height));
        JLabel lb = new JLabel("In Folder");
        lb.setForeground(PropDisplayer.PEACH_COLOR);
        lb.setFont(Fonts.F_ARIAL_14);
        Box h1 = Box.createHorizontalBox();
        h1.add(saveAsLb);
        h1.add(cra(18,5));
        h1.add(saveAsTf);
        Box h2 = Box.createHorizontalBox();
        h2.add(lb);
        h2.add(cra(16, 5));
        h2.add(tfScrlPane);

        box.add(cra(5, 30));
        box.add(h1);
        box.add(cra(5, 35));
        box.add(h2);
        box.add(cra(5, 6));
        box.add(dirLocBtn);
        break;
      case ENC_RECORD:
        JLabel l = new JLabel("  To");
        l.setFont(Fonts.F_ARIAL_18);
        l.setForeground(PropDisplayer.PEACH_COLOR);
        box.add(cra(5, 30));
        box.add(l);
        box.add(cra(5, 6));
        box.add(tfScrlPane);
        box.add(cra(5, 6));
        box.add(dirLocBtn);
        break;
      case IMPORT_STORE:
        box.add(cra(5, 30));
        box.add(tfScrlPane);
        box.add(cra(5, 6));
        box.add(dirLocBtn);
        break;
    }
    //-------------------------------------------------------------------------
    add(cra(5,20));
    add(box);
    add(cra(5,65));
    add(buttonBox);
    // Fixes the width at 650 px and keeps whatever height the rebuilt layout prefers.
    setPreferredSize(new Dimension(650, getPreferredSize().height));
    validate();
  }

  /**
   * Two vertical gradients split at 60% of the preferred height; isEnc selects the gray-to-black
   * or the black-to-peach scheme.
   */
  private GradientPaint[] makeGradientPaint(boolean isEnc) {
    int pnlHght = getPreferredSize().height;
    if (isEnc)
      return new GradientPaint[] {
            new GradientPaint(0, 0, Color.gray, 0, pnlHght*.6f, Color.darkGray)
          , new GradientPaint(0, pnlHght*.6f, Color.darkGray, 0, pnlHght, Color.black)
      };
    else
      return new GradientPaint[] {
            new GradientPaint(0, 0, Color.black, 0, pnlHght*.6f, Color.gray)
          , new GradientPaint(0, pnlHght*.6f, Color.gray, 0, pnlHght, PropDisplayer.PEACH_COLOR)
      };
  }

  /**
   * Manual test launcher: on the event thread it shows an import panel with a preset file path,
   * then exits the JVM when the dialog returns.
   */
  public static void mainXXX(String[] args)
  {
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        final JDialog choosePwDlg = new JDialog(ViewControl.jframe, "Choose Password", true);
        ImpExpPwChooserPnl cpwx = null;
        cpwx = new ImpExpPwChooserPnl(IMPORT_STORE, new DefaultComboBoxModel(LpsUtils.getDbPwxNames()), choosePwDlg);
        cpwx.folderOrFileTf.setText("E:/CdeC/jar/makeJar/testJar/pwData/additionallyEncrypted/acopyofmainstore.dcrx");
        showIt(cpwx, choosePwDlg);
        System.exit(0);
        System.exit(0);
      }
    });
  }

  /**
   * For a modal dialog, setVisible blocks until the dialog is hidden; afterwards the panel is
   * removed and the dialog repacked.
   */
  private static void showIt(ImpExpPwChooserPnl acp, JDialog choosePwDlg) {
    choosePwDlg.add(acp);
    choosePwDlg.pack();
    choosePwDlg.setLocation(1800, 200);
    choosePwDlg.setVisible(true);
    choosePwDlg.remove(acp);
    choosePwDlg.pack();
  }
}
