/*
 * Confirm dialog for decrypting the entries of a zip file. Instances come only from
 * makeZipDecCnfrmDlg, which turns any failure while building the dialog into an error message and
 * a null result. Show Files or Decrypt builds the schedule from the entries' headers with
 * makeZip_2bDecMap. Show Files shows it in a table, and Decrypt hands it to the superclass, whose
 * doDecrypt starts an unzip task on _zipFile.
 */
package view;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.TreeMap;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;

import model.crypt.CryptControl;
import model.crypt.CryptSetUp;
import model.crypt.Dec_TblModel;
import model.crypt.Dec_ZipTblModel;
import model.crypt.EncHeadersAndClear;
import model.task.DecHeadersToTreeMap;

import resources.Consts;

import view.userMsg.Msg;

public class DecZipCnfrmDlg extends DecCnfrmDlg {
	
	/**
	 * Read by the superclass to build the unzip task, and counted for the entries label.
	 */
	protected final ZipFile _zipFile;
	
	@Override
	public void actionPerformed( ActionEvent evt) {
		JButton btn = (JButton) evt.getSource();
		
		if( showFilesBtn == btn) {
			Dec_TblModel dctm = null;
			toBeDecMap = makeZip_2bDecMap(); // can be null
			if( toBeDecMap != null && toBeDecMap.size() > 0)
				dctm = new Dec_ZipTblModel( toBeDecMap);
			showToBeDecDlg( dctm);
			return;
		}

		super.actionPerformed( evt); // handles Decrypt and Cancel buttons
	}

	@Override
	protected void doDecrypt() {
		// The schedule is built here only if Show Files has not built it already.
		if( toBeDecMap == null) {
			toBeDecMap = makeZip_2bDecMap(); // can be null
		}

		super.doDecrypt();
		                          
	}
	
	private TreeMap< ZipEntry, EncHeadersAndClear> makeZip_2bDecMap()
	{
		Point showPt = DecZipCnfrmDlg.this.getLocationOnScreen(); // used to position dialogs
		
		DecHeadersToTreeMap dh2tm = new DecHeadersToTreeMap( _zipFile, _csu, showPt);
		boolean decHeadersAllDone = dh2tm.decHeadersExec();
		
		Vector< String> failedEntries = dh2tm.getFailedMapEntries();
		if( failedEntries.size() > 0) {
			showFailedEntries( failedEntries, "zip file entries", showPt);
		}
		
		// Null when the header pass stopped, the user answered no, or every zip entry failed,
		// judged by comparing the failure count with _zipFile.size().
		if( ( decHeadersAllDone == false) ||
			( dh2tm.getYNRenum() == Msg.YNRenum.NO) ||
			( _zipFile.size() == failedEntries.size() ) // all failed entries, no clear entries!
		) 
			return null;
		
		return (TreeMap< ZipEntry, EncHeadersAndClear>) dh2tm.getTreeMap();
	}
	

	
	public static DecCnfrmDlg makeZipDecCnfrmDlg( 
		CryptControl cc, ZipFile zipFile, File decOutDir, CryptSetUp csu) {
		
		DecCnfrmDlg dcdlg = null;
		try {
			dcdlg = new DecZipCnfrmDlg( cc, zipFile, decOutDir, csu);
		} catch( Exception e) {
			String msg = "Can't make list of <i>encrypted</i> zip files to decrypt";
			// The exception's own message is shown only when it is longer than 5 characters;
			// otherwise the generic text is used.
			msg = ( ( e.getMessage() != null) && (e.getMessage().length() > 5) ) ? e.getMessage() : msg;
			Msg.error( msg + Consts.NL, "Can't Decrypt ZipFile");
			dcdlg = null;
		}
		return dcdlg;
	}
	/**
	 * Private, so callers go through the factory and get null instead of an exception.
	 */
	private DecZipCnfrmDlg( CryptControl cc, ZipFile zipFile, File decOutDir, CryptSetUp csu) {
		super( cc, decOutDir, csu);
		_zipFile = zipFile;
		
		setupDecCnfrmDlg();
	}

	
	@Override
	protected Box makeImgIconAndTitleBox() {
		final ImageIcon imgIcon = ImageIconMaker.makeImageIcon("encToDecFolder.png", 125, 51);
		return makeTitleBox( imgIcon);
	}

	@Override
	protected Box makeJLblsAndDirsBox() {
		String fmt = "<html><p><span style='font-size:22pt;padding-bottom:8pt'>";
		
		JLabel lbl1 = new JLabel( fmt + "<b>" + _zipFile.size() + " </b></span> entries in DoCrypt Zip");
		JLabel lbl2 = new JLabel( _zipFile.getName().replaceAll("\\\\", "/").replaceAll("/", "/ "));
		
		return makeDirsBox( lbl1, lbl2);
	}
	
	
} // DecZipCnfrmDlg
