/*
 * Abstract base for the modal encrypt and decrypt confirmation dialogs. The `eORd` argument picks
 * the title prefix and the kind of show-files button. Cancel is the root pane's default button.
 * `actionPerformed` is left to subclasses, which keep the `CryptControl` reference. The nested
 * checkbox records a file's name and byte size for selection lists.
 */
package view;

import java.awt.event.ActionListener;
import java.io.File;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;

import model.crypt.CryptControl;

import utils.CdecLogger;
import utils.props.PropsZC;

public abstract class CryptCnfrmDlg extends JDialog implements ActionListener
{
    protected final CryptControl _cryptControl;
    /**
     * `showFilesBtn` is assigned in the constructor according to `eORd`; `cancelBtn` is created
     * here.
     */
    protected final JButton showFilesBtn, cancelBtn = new JButton("<html><p style='margin:6pt'>Cancel");

    private static Logger log = CdecLogger.getLogger(CryptCnfrmDlg.class);
    public static final long serialVersionUID = 1582785556623867868L;

    /***************** constructor ************************************************
     *
     * @param cc Encryption Control object to return control of the application
     *           when finished with this encryption.
     */
    public CryptCnfrmDlg(CryptControl cc, char eORd)
    {
        // Only 'E' means encrypt; any other character produces the decrypt title and button.
        super(ViewControl.jframe, (eORd=='E' ? "Encrypt" : "Decrypt")
                                + " : " + PropsZC.getProps().getName() , true);
        log.finest("Entering CryptCnfrmDlg");
        _cryptControl = cc;
        if (eORd == 'E') {
            showFilesBtn = new ChngBtn("Show-Select Files");
        } else {
            showFilesBtn = new JButton("<html><center>"
                    + "<p style='margin:4pt'>Show Files</p>"+"<p style='margin:4pt; "
                    + "font-size:.88em'>Set for Decryption");
        }
        // Pressing Enter activates Cancel, not the confirm action.
        getRootPane().setDefaultButton(cancelBtn);
    }

    /**
     * Minor class to define a checkbox for a file to be ciphered, holding
     * the file's name and byte size.
     */
    public static class FileToCipherChkBox extends JCheckBox
    {
        final String filename;
        final long   size;

        FileToCipherChkBox(File aFile)
        {
            // The label text gets a space after each '/', while `filename` keeps the unaltered
            // name; file-based boxes start checked.
            super((aFile.getName()).replaceAll("/", "/ "), true);
            this.filename = aFile.getName();
            this.size = aFile.length();
        }

        FileToCipherChkBox(ZipEntry ze)
        {
            // Zip-entry boxes use the JCheckBox constructor without a selected flag, so they start
            // unchecked.
            super(ze.getName());
            this.filename = ze.getName();
            // `ZipEntry.getSize` returns -1 when the size is unknown, and that value is stored
            // as-is.
            this.size = ze.getSize();
        }

        public String getFilename() { return (filename); }
        public long getByteSize() { return (size); }
    }

    
}
