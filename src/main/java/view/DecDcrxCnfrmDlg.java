/*
 * Confirm dialog for decrypting the regular files of one folder. Show Files or Decrypt builds the
 * schedule with makeDcx_2bDecMap, which reads each file's header through DecHeadersToTreeMap,
 * offers to list the files that failed, and returns the resulting map or null. Show Files then
 * shows the map in a table, and Decrypt passes it to doDecrypt in the superclass.
 */
package view;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileFilter;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;

import model.crypt.CryptControl;
import model.crypt.CryptSetUp;
import model.crypt.Dec_CnfgTblModel;
import model.crypt.Dec_TblModel;
import model.crypt.EncHeadersAndClear;
import model.task.DecHeadersToTreeMap;

import resources.Consts;

import utils.props.PropsZC;

import view.userMsg.Msg;

public class DecDcrxCnfrmDlg extends DecCnfrmDlg {

	private final File _dotCryptDir;
	
	@Override
	public void actionPerformed( ActionEvent evt) {
		JButton btn = (JButton) evt.getSource();
		
		if( showFilesBtn == btn ) {
			Dec_TblModel dctm = null;
			toBeDecMap = makeDcx_2bDecMap(); // can be null!
			if( toBeDecMap != null && toBeDecMap.size() > 0)
				dctm = new Dec_CnfgTblModel( toBeDecMap);
			showToBeDecDlg( dctm);
		}
		super.actionPerformed( evt); // handles Decrypt and Cancel buttons
	}
	
	@Override
	protected void doDecrypt() {
		// The schedule is built here only if Show Files has not built it already; a null result is
		// reported by the superclass as nothing to decrypt.
		if( toBeDecMap == null) {
			toBeDecMap = makeDcx_2bDecMap(); // can be null
		}

		super.doDecrypt();
	}
	

	private TreeMap<File, EncHeadersAndClear> makeDcx_2bDecMap()
	{
		// Keeps regular files only, so subfolders are never scheduled.
		FileFilter noDirs = new FileFilter() {
			@Override
			public boolean accept( File f) {
				if( f.isFile() )
					return true;
				else
					return false;
			}
		};
		
		File[] cryptFiles = _dotCryptDir.listFiles( noDirs);
		if( cryptFiles == null || cryptFiles.length == 0) {
			Msg.info( Consts.NL + "No encrypted files found in " + Consts.NL + Consts.NL + _dotCryptDir.getAbsolutePath() + Consts.NL + Consts.NL + "Nothing to decrypt." ,
							  "Closing Decrypt Confirm Dialog");
			return null;
		}

		Point showPt = DecDcrxCnfrmDlg.this.getLocationOnScreen(); // used to position dialogs
		
		DecHeadersToTreeMap dh2tm = new DecHeadersToTreeMap( cryptFiles, _csu, showPt);
		boolean decHeadersAllDone = dh2tm.decHeadersExec();
		
		Vector< String> failedEntries = dh2tm.getFailedMapEntries();
		if( failedEntries.size() > 0) {
			showFailedEntries( failedEntries, "encrypted files", showPt);
		}

		// Returns null when the header pass did not finish, the user answered no, or every file
		// failed; for example, 4 files with 4 failures give null, while 4 files with 3 failures go
		// on.
		if( ( decHeadersAllDone == false) ||
			( dh2tm.getYNRenum() == Msg.YNRenum.NO) ||
			( cryptFiles.length == failedEntries.size() ) // all failed entries, no clear entries!
		) 
			return null;

		return (TreeMap<File, EncHeadersAndClear>) dh2tm.getTreeMap();
	}


	public DecDcrxCnfrmDlg( CryptControl cc, File encDir, CryptSetUp csu) {
		// Takes the output folder from the saved properties.
		this( cc, encDir, new File( PropsZC.getProps().getDecOutputDir() ), csu);
	}
	public DecDcrxCnfrmDlg( CryptControl cc, File dotCryptDir, File decOutDir, CryptSetUp csu) {
		super( cc, decOutDir, csu);
		_dotCryptDir = dotCryptDir;
		
			// Runs only after _dotCryptDir is set, since the box makers read it.
			setupDecCnfrmDlg();
		
	}
	
	@Override
	protected Box makeImgIconAndTitleBox() {
		final ImageIcon imgIcon = ImageIconMaker.makeImageIcon("unzipToDecFolder.png", 225, 74);
		return makeTitleBox( imgIcon);
	}
	
	@Override
	protected Box makeJLblsAndDirsBox() {
		// Counts regular files only, as makeDcx_2bDecMap does; a missing folder shows 0.
		int numFiles = 0;
		if( _dotCryptDir != null && _dotCryptDir.exists() && _dotCryptDir.isDirectory())
			for( File f : _dotCryptDir.listFiles() )
				if( f.isFile() ) ++numFiles;
		
		String fmt = "<html><p><span style='font-size:22pt;padding-bottom:8pt'>";
		
		JLabel lbl1 = new JLabel( fmt + "<b>" + numFiles + "</b></span> files in folder");
		JLabel lbl2 = new JLabel( _dotCryptDir.getAbsolutePath().replaceAll("/", "/ ")); 
			
		infoEncDirBtn = new JButton( ImageIconMaker.makeImageIcon("infoIconShadow.png", 15, 15) );
		infoEncDirBtn.setContentAreaFilled( false);
		infoEncDirBtn.setBorder( Borders.EMPTY);

		return makeDirsBox( lbl1, lbl2);
	}
	
} // DecDcrxCnfrmDlg
