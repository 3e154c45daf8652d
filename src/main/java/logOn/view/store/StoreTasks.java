/*
 * Supplies the store-management actions of the logon view: a modal, undecorated picker dialog for
 * switching stores, creation of a new store file, and deletion of the selected store. The picker
 * and its list share the caller's combo box model and name label, so a pick made in the list
 * changes the selection the rest of the view reads. makeNewDb runs the name check in
 * isNewStoreNameOK before writing the first entry. deleteDb edits the combo box model only after
 * the file has been removed from disk.
 */
package logOn.view.store;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.regex.Pattern;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import logOn.model.LpsUtils;
import logOn.model.Output;
import logOn.view.ComboBoxPnl;

import resources.Consts;

import view.Borders;
import view.Fonts;
import view.MyList;
import view.ViewControl;
import view.props.PropDisplayer;
import view.userMsg.Msg;

public abstract class StoreTasks
{
   /**
    * Builds the store picker around the caller's model and label and returns it without showing
    * it; the dialog is modal, so the caller's setVisible(true) blocks until a pick or Cancel
    * closes it.
    */
   static JDialog makeDbListDialog(
         final DefaultComboBoxModel _dcbm,
         final JLabel _dbNameLbl)
   {
      final JDialog dlg =
            new JDialog(ViewControl.jframe, "Choose Another Store", true);

      JLabel title = new JLabel("<html><p style='font-size:1.2.em; padding:4pt'>Change To");
      title.setForeground(Color.gray);
      title.setOpaque(false);
      title.setFont(Fonts.F_ARIAL_12B);

      JButton cancelBtn =
            new JButton("<html><p style='padding:4pt 1pt'>Cancel Change");
      cancelBtn.setFont(Fonts.F_ARIAL_12B);
      // Cancel hides and disposes the dialog without touching the model, so the current store
      // stays selected.
      cancelBtn.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            dlg.setVisible(false);
            dlg.dispose();
         }
      });

      // The list is handed this same dialog so it can close and dispose it once a store is picked.
      LogonStoreList _logonStoreList =
            new LogonStoreList(_dcbm, _dbNameLbl, dlg);

      _logonStoreList.setOpaque(false);
      // The list shows one row more than the store count, capped at six rows: three stores give
      // four rows, ten give six, and the scroll pane covers the rest.
      _logonStoreList.setVisibleRowCount(1 + Math.min(_logonStoreList.getModel().getSize(), 5));

      JScrollPane scrollPane = new JScrollPane(_logonStoreList,
            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      scrollPane.setViewportBorder(Borders.BRD_LINE_GRAY);
      scrollPane.setViewportBorder(
            new CompoundBorder(
                  new LineBorder(Color.darkGray, 1), Borders.BRD_LINE_GRAY));

      JPanel box = new JPanel(new BorderLayout())
      {
         @Override
         public void paintComponent(Graphics g)
         {
            // Peach at the top fades to gray at mid-height; this GradientPaint is acyclic, so the
            // lower half stays solid gray.
            GradientPaint gp =
                  new GradientPaint(0, 0,
                        PropDisplayer.PEACH_COLOR,
                        0, getHeight() / 2.0f,
                        Color.gray);
            Graphics2D g2 = (Graphics2D) g;
            g2.setPaint(gp);
            g2.fillRect(0, 0, getWidth(), getHeight());
         }
      };
      box.add(title, BorderLayout.NORTH);
      box.add(scrollPane);
      box.add(cancelBtn, BorderLayout.SOUTH);
      box.setBorder(
            new CompoundBorder(
                  new LineBorder(PropDisplayer.PEACH_COLOR, 2),
                  Borders.EMPTY_10_10));

      // Every child added above is a JLabel, JScrollPane or JButton, so each cast to JComponent
      // holds.
      for (Component c : box.getComponents())
         ((JComponent) c).setAlignmentX(0.5f);

      // paintComponent fills the whole panel with the gradient itself, so Swing's own background
      // fill is not needed.
      box.setOpaque(false);

      dlg.add(box);

      // pack later sizes the window to its preferred size, but a window with a minimum size is
      // never shrunk below it, so the 350 by 250 floor holds.
      Dimension dim = new Dimension(350, 250);
      dlg.setSize(dim);
      dlg.setMinimumSize(dim);
      // This must come before pack, because pack makes the dialog displayable and its decoration
      // can no longer be changed after that.
      dlg.setUndecorated(true);
      dlg.pack();
      return dlg;
   }

   // -------------------------------------------------------------------------
   // List of stores shown in the store dialog; picking one updates the
   // combo box model and the store name label, then closes the dialog.
   // -------------------------------------------------------------------------
   static class LogonStoreList extends MyList implements ListSelectionListener
   {
      final JLabel _dbNameLbl;
      final JDialog _dbListDlg;

      public LogonStoreList(
            DefaultComboBoxModel storesDcbm,
            JLabel dbNameLbl,
            JDialog dbListDlg)
      {
         super(storesDcbm);
         _dbNameLbl = dbNameLbl;
         _dbListDlg = dbListDlg;
         addListSelectionListener(this);
      }

      @Override
      public void valueChanged(ListSelectionEvent lse)
      {
         // Events flagged as still adjusting are ignored, so the work below runs once per
         // completed selection.
         if (lse.getValueIsAdjusting())
            return;

         DefaultComboBoxModel dcbm =
               (DefaultComboBoxModel) getModel();
         int crrntIdx = dcbm.getIndexOf(dcbm.getSelectedItem());
         // The target row comes from the inherited indexOver field, not from the list's own
         // selection index.
         int dbIdx = indexOver;
         // When the chosen row is already the model's selected item, the model and label are left
         // unchanged and the dialog just closes.
         if (crrntIdx != dbIdx)
         {
            dcbm.setSelectedItem(dcbm.getElementAt(dbIdx));
            String dbName = (String) dcbm.getSelectedItem();
            if (dbName == null)
               dbName = "MainStore.pwx";
            // Strips the extension for display, so Work.pwx becomes Work; every entry must contain
            // .pwx, since lastIndexOf would give -1 and substring would throw.
            dbName = dbName.substring(0, dbName.lastIndexOf(".pwx"));
            _dbNameLbl.setText(dbName);
         }
         _dbListDlg.setVisible(false);
         // The list detaches itself so no further selection events reach it once its dialog is
         // gone.
         removeListSelectionListener(this);
         _dbListDlg.dispose();
      }
   }

   // ============================================================
   // called by makeNewDb()
   // ============================================================
   public static File isNewStoreNameOK(String newStorename)
   {
      // Pattern.quote makes each listed character literal inside the character class built below.
      String not = Pattern.quote("\"<>:/" + "|?*\\");
      // The pattern needs at least one character before and after the listed characters, so a name
      // such as a:b matches and is rejected.
      if (newStorename.matches(".+[" + not + "]+.+"))
      {
         Msg.info(
               Consts.NL + "Invalid characters in file name"
               + Consts.NL + Consts.NL + "Store Not Made",
               "Store Not Made");
         return null;
      }

      // Returns null when a file of that name already exists in the store folder; otherwise it
      // returns a File for the path LpsUtils gives to the name plus .pwx, e.g. Work becomes
      // Work.pwx.
      File newDb = new File(LpsUtils.pathToDbPwx(newStorename + ".pwx"));
      if (newDb.exists())
      {
         Msg.error(
               "File: " + newStorename + " already exists or"
               + "\n\ncan't create file.\n\nTry another.",
               "Password File Creation Error");
         return null;
      }
      return new File(LpsUtils.pathToDbPwx(newStorename + ".pwx"));
   }


   // =====================================================================
   // Asks for a store name and creates the new store with one default entry
   // =====================================================================
   public static File makeNewDb(Point titleBoxPt)
   {
      JTextField tf = new JTextField();
      JDialog dlg = new NewStoreDlg(tf);
      dlg.setLocation(titleBoxPt.x, titleBoxPt.y + 30);
      dlg.setVisible(true);

      // The field is read after setVisible returns, so the dialog is expected to have closed by
      // then.
      String newStorename = tf.getText().trim();

      // A field text of Cancel is taken as the dialog being abandoned, and nothing is created.
      if ("Cancel".equals(newStorename))
         return null;

      File newDb = null;
      if ((newDb = isNewStoreNameOK(newStorename)) == null)
         return null;

      // Seeds the store with one entry whose fields are separated by " | ", so the new file is not
      // empty.
      StringBuilder sb = new StringBuilder();
      sb.append("DocryptId | http:// | www.storeapp.example | " +
            "DocUser | " + "docPw" + " |  | date | " +
            "DoCrypt doesn't use pw");

      // --------------------------------------------------------
      // saveToDisk() returns true if OK, false otherwise
      // --------------------------------------------------------
      if (Output.saveToDisk(
            sb,
            new JTextField("password"), // doc password
            new JTextField(""),
            "DES",
            newDb.getName(), false
            )
            )
      {
         // The user is shown the password and method the store was saved with, since both are
         // fixed in code rather than asked for.
         Msg.info(
               "Created: <b>" + tf.getText() + Consts.NL + Consts.NL + "</b>"
               + "Password: <b>"
               + "password"
               + "</b>,  "
               + "Method: <b>"
               + "DES"
               + "</b>",
               "New LogOn Password Store Created");
         return newDb;
      }
      // Null here means the write failed; null from the earlier returns means a cancel or a
      // rejected name.
      return null;
   }

   // ====================================================================
   // Deletes the selected store file after confirmation; MainStore is kept
   // ====================================================================
   public static boolean deleteDb(final ComboBoxPnl _comboBoxPnl)
   {
      final DefaultComboBoxModel _dcbm =
            (DefaultComboBoxModel) _comboBoxPnl.getComboBox().getModel();

      // A selected item is required, because a null selection would make the equals call below
      // throw.
      final String crrntSel = (String) _dcbm.getSelectedItem();
      String mainDb = "MainStore.pwx";

      // MainStore.pwx is never deleted here; it is also the name the picker list falls back to
      // when the model has no selection.
      if (crrntSel.equals(mainDb))
      {
         Msg.info(
               "<br/>" + "All other stores can be deleted, &ensp;" +
                     "just not <b>MainStore</b> !<br/>",
               "Can't delete: " + mainDb);
         return false;
      }

      final String pathToDb = LpsUtils.pathToDbPwx(crrntSel);
      final String crrntSelNoExt = LpsUtils.removePwxExt(crrntSel);
      int yORn = Msg.yesNo(
            "Permanently delete <b>" + crrntSelNoExt + "</b> !" + "\n\n" +
                  "It is <b>not</b> put in 'recycle folder'" +
                  "\n\n&emsp; &emsp; &emsp;Delete<b> " +
                  crrntSelNoExt + "</b> ?",
            "Permanently Deleting");

      // Only YES deletes; any other answer returns false and leaves the file untouched.
      if (yORn == JOptionPane.YES_OPTION)
      {
         // File.delete removes the file outright with no recycle step and reports failure by
         // returning false rather than by throwing.
         if (new File(pathToDb).delete())
         {
            Msg.info(
                  Consts.NL + "Deleted store:&emsp;<b>" +
                        crrntSelNoExt + "</b>" + Consts.NL,
                  "File Deleted");
            // Removing the selected element moves the combo box selection, which would fire the
            // panel's action handler; detaching it around removeElement keeps that change from
            // being handled, and adding it back restores normal behaviour.
            _comboBoxPnl.getComboBox().removeActionListener(_comboBoxPnl);
            _dcbm.removeElement(crrntSel);
            _comboBoxPnl.getComboBox().addActionListener(_comboBoxPnl);
            return true;
         }
         else
         {
            Msg.error(
                  "<br/>Can't remove " + pathToDb +
                        ".\n\nPerhaps " + pathToDb +
                        " is open in some other application."
                  , "Can't Remove File");
            return false;
         }
      }

      return false;
   }
}
