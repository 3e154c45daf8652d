package model.task;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

import model.crypt.CryptSetUp;

import resources.Consts;

import utils.CdecLogger;
import utils.InvokeAndWaitMsg;
import utils.props.PropsZC;

import view.userMsg.Msg;

/**
 * The base class for all encryption, decryption, and unzip tasks.
 *
 */
public abstract class CryptTask extends SwingWorker<Void, String>
{
   protected       final CryptProgressDlg _cpDlg;
   protected             CryptSetUp       aCryptSetUp;
   protected             int              numDone;
   protected       final File             DECRYPT_DIR;
   /**
    * Limits the sub-folder warning to once per task.
    */
   private               boolean          errMsgShown;

   /**
    * For all sub classes: log messages.
    */
   protected static final Logger log = CdecLogger.getLogger(CryptTask.class);


   /**
    * Ctor that is called by all tasks.
    * <p>
    * The cipher set-up is created in {@link CryptSetUp} here
    * so that an early exit favors exception handling.
    *
    * @param secKeyAlias KeyStore or PBE selection
    * @param cpDlg corresponding dialog to updates for this task
    * @param decOutDir decrypt output folder; if {@code null} the
    * configured decrypt output folder is used.
    * @throws GeneralSecurityException can't make {@code aCryptSetUp}
    */
   public CryptTask(String secKeyAlias, CryptProgressDlg cpDlg, File decOutDir)
   throws GeneralSecurityException
   {
      _cpDlg = cpDlg;
      DECRYPT_DIR = decOutDir != null ?
         decOutDir : new File(PropsZC.getProps().getDecOutputDir());
      // The dialog is linked before CryptSetUp runs, so a failed set-up still leaves the dialog
      // pointing at this task.
      this.addPropertyChangeListener(_cpDlg);
      _cpDlg.setCryptTask(this);
      try {
         aCryptSetUp = new CryptSetUp(secKeyAlias);
      } catch (GeneralSecurityException e) {
         Msg.error
            (  Consts.NL
            +  "Can't setup encryption (or decryption) method."
            ,  "Canceled Ciphering"
            ,  e
            );
         // The user has already been told; the rethrow lets the caller abort.
         throw new GeneralSecurityException(e);
      }
   }


   /**
    * Makes the decrypt subfolders of the original file provided in
    * the cloked file besides the output folder for decryption items.
    * The decrypted file is placed in the decrypt output folder.
    *
    * @param clearName decrypted file (not dir name)
    * @return a new file
    */
   protected File makeDecryptFilename(String clearName)
   {
      // clearName may contain sub-folders. The path is kept only if it resolves inside DECRYPT_DIR
      // and its folders exist or can be made.
      File target  = new File(DECRYPT_DIR, clearName);
      File subDirs = target.getParentFile();
      if (  isInDecryptDir(target)
         && (subDirs.exists() || subDirs.mkdirs())
         )
      {
         return target;
      }
      /* Flatten the sub folders into the filename */
      if (!errMsgShown) {
         InvokeAndWaitMsg.error(
                 "Can't make original sub folders for&emsp;"
         +       clearName.replaceAll("\\\\", "/ ")
         + ".</p>"
         + "<p style='font-size:15pt'>"
         + "<br/>Files like these are decrypted & saved in this configuration's decrypt folder&thinsp;&hellip;\n\n"
         + "&emsp;&emsp;"  // increased indent
         + DECRYPT_DIR.getAbsolutePath().replaceAll("\\\\", "/ ")
         ,"Modified Decrypt Output Folder"
         );
         errMsgShown = true;
      }
      // For example, "a/b/c.txt" becomes "a_b_c.txt".
      String flatName = clearName.replaceAll("[/\\\\]", "_");
      File   flatFile = new File(DECRYPT_DIR, flatName);
      // For example, ".." is unchanged by flattening and resolves to the parent folder, so it
      // becomes "_..". Colons are also replaced.
      if (!isInDecryptDir(flatFile)) {
         flatFile = new File(DECRYPT_DIR, "_" + flatName.replaceAll(":", "_"));
      }
      return flatFile;
   }


   /**
    * Tells whether a file resolves to a location below the decrypt
    * output folder.
    *
    * @param f file to check
    * @return true if {@code f} is inside {@code DECRYPT_DIR}
    */
   private boolean isInDecryptDir(File f)
   {
      try {
         String base = DECRYPT_DIR.getCanonicalPath();
         // The trailing separator stops a sibling such as "out2" from matching "out". DECRYPT_DIR
         // itself therefore counts as outside.
         if (!base.endsWith(File.separator)) {
            base += File.separator;
         }
         return f.getCanonicalPath().startsWith(base);
      } catch (IOException e) {
         // A path that can't be resolved is treated as outside.
         return false;
      }
   }
}
