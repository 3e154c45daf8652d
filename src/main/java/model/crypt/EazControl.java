package model.crypt;

import java.awt.Dialog;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.logging.Logger;

import key.KSDspthr;

import model.task.CryptProgressDlg;
import model.task.EncryptTask;
import model.zip.Dec_EncFileNames_TblMdl;
import model.zip.Zip;

import resources.Consts;

import utils.Archiver;
import utils.CdecLogger;
import utils.EncFileDeterminer;
import utils.ForDNode;
import utils.NodeListerWrkr;
import utils.NodeUtils;
import utils.props.PropsZC;

import view.EazdDlg;
import view.Utils;
import view.ViewControl;
import view.ZipCnfrmDlg;
import view.props.ArchiveDlg;
import view.props.PropEncDisplayer;
import view.userMsg.Msg;

/** Encrypt Archive with ZipEncrypted files
 *
 */
public final class EazControl extends CryptControl implements ComponentListener {

	/**
	 * Enum constants are single shared instances, so showZip is global state. Once setShowZipTrue
	 * runs, every later doZip shows the confirmation, and nothing here sets it back to false.
	 */
	public static enum Sch {
		/**
		 * These three are the Enums for scheduling 
		 * encryption, archiving (copying files like an archiver)
		 * and ZipEncrypting 
		 * 
		 */
		Enc, Arc, Zip;
		
		private boolean showZip;
		/**
		 * When set, a zip confirmation dialog is shown when
		 * preparing to zip. 
		 */
		public void setShowZipTrue()		{	showZip = true;	}
	}
	
	private final NodeUtils nodeUtils;
	
	private final Point _qMarkLoc;
	
	private final EazdDlg eazDlg;
	
	private static final Logger log = CdecLogger.getLogger(EazControl.class);

	/**
	 * Entry point to create GUI and thus This.java.
	 */
	public static void makeEazControl(PropEncDisplayer ped, Point qMarkLoc) {
		String msg = "";
		File in  = new File(PropsZC.getProps().getDirInputRoot());
		File out = new File(PropsZC.getProps().getEncOutputDir());
		
		// An empty folder is caught only when list() returns an array. If list() returns null,
		// this check passes.
		if (PropsZC.getProps().getDirInputRoot() == null 		||
				!in.exists() 	|| in.isFile() 					|| 
				(in.list() != null && in.list().length < 1	) ) {
			msg = "Root Folder <b>doesn't</b> exist &ndash;or&ndash;"
					+ " is <b>not</b> a folder &ndash;or&ndash;"
					+ " is empty";
		} else if (in.getAbsolutePath().length() <= 3) {
			msg = "Root Folder must be a folder <b>under</b> a drive "
					+ "(e.g. C:/myFolder)";
		} else if (out.isFile() 		||
				!out.exists() 	&& 
				!out.mkdirs() 		) {
			msg =	"Output Folder is <b>not</b> a folder"	+
					" &ndash;or&ndash; doesn't exist and can't be made";
		}
		// Any non-empty message means a check failed, and no lister or dialog is started.
		if (msg.length() > 1) {
			Msg.info(msg, "Encryption Archive Zip Failure");
			return;
		}
		NodeUtils nu = makeAndRunNodeLister();
		if (nu == null || nu.getAllFilesUnderRoot().size() < 1) {
			Msg.info( Consts.NL 
					+ "Counting stopped or Root Folder doesn't "
					+ "have any clear files<br/><br/>"
					+ "Nothing to Encrypt", "Nothing to Encrypt");
			// No dialog will be opened, so the buttons must be re-enabled here.
			ped.setPropEncSizeAndBtnsEnable(true);
			return;
		}
		log.fine("List of encryption candidates is " + nu.getAllNodes().size());
		// The determiner runs before the dialog is built, so its table shows the changed-file
		// flags.
		launchDeterminer(nu);
		new EazControl(ped, nu, qMarkLoc);
	}
	/**
	 * Make NodeUtils node for any file/folder under {@code Root Folder}.
	 * Shows the NodeListerPrgrssDlg while the NodeListerWrkr runs.
	 *   
	 */
	public static NodeUtils makeAndRunNodeLister() {
		String rootPath = PropsZC.getProps().getDirInputRoot();
		NodeListerWrkr nlw = new NodeListerWrkr(rootPath);
		NodeListerWrkr.NodeListerPrgrssDlg pd = nlw.getPrgrssDlg();
		// The worker is started before the dialog is shown. A modal setVisible would block until
		// the dialog closes.
		nlw.execute();
		pd.setVisible(true);
		return nlw.getNodeUtils();		
	}
	/**
	 * Entry point to launchDeterminer {@code EncFileDeterminer} to determine if any files or folders have
	 * been modified AKA need re-encrypting.
	 * @param nu {@code NodeUtils} holds file and folder list and stats.
	 */
	public static void launchDeterminer(NodeUtils nu) {
		EncFileDeterminer efd = new EncFileDeterminer(nu);
		// If files already need encryption, they are left as marked. Otherwise modified files are
		// looked for.
		if (efd.doFilesNeedEncryption()) {
			// Files already need encryption; nothing more to do here.
		} else {
			// Here we establish a reference in each file that needs encrypting
			boolean oneHasChanged = efd.identifyModifiedFiles();
			if (!oneHasChanged) {
				int yesNo = Msg.yesNo(Consts.NL 
						+ "No chosen file changed since last encryption."
						+ "&ensp;No encryption needed." + NL2 
						+ "That said, want to override and "
						+ "<b>select all</b> for encryption?" 
						+ Consts.NL, "Force Encryption ?");
				
				// A reply of 1 is taken as declining the forced encryption.
				if (1 == yesNo ) return;
				
				// Forcing marks every included file as needing encryption.
				for (ForDNode ford : nu.getIncludedFileNodeList()) {
					ford.setClearDtGtEnc(true);
				}
			}
		}
	}

	/** A constructor taking parameters to make a Dialog to schedule encryption, zip and/or 
	 * archive (like a backup) our {@code doCrypt} files. 
	 * 
	 * @param ped, A reference allows this class to re-renable the '<i>Root Folder...<i/>' 
	 * button when finished.<br/> 
	 * @param nu, The common NodeUtils instance set w/values and used to populate the 
	 * JTree in the 'Root Folder...' dlg and, _most importantly_ used to populate the 
	 * table in the dialog made here.
	 * @param qMarkLoc, The point a/c's for the location of the question mark from the
	 * {@code PropEncDisplayer} that initiates this class.  Need to know this to locate
	 * the GUI (dialog) properly.
	 */
	public EazControl(PropEncDisplayer ped, NodeUtils nu, Point qMarkLoc) {
		
		_qMarkLoc = qMarkLoc;
		
		nodeUtils = nu;
		
		eazDlg = new EazdDlg(ped, this, nu);
		// Modeless keeps the main frame usable. Work starts later, in componentHidden, when the
		// dialog is hidden.
		eazDlg.setModalityType(Dialog.ModalityType.MODELESS);
		eazDlg.setLocation(ViewControl.jframe.getX() - 10, ViewControl.jframe.getY() );
		eazDlg.setVisible(true);
	}
	
	/**
	 * Constraints on numFiles and numBytes
	 */
	private static boolean numFilesBytesOk(int numFiles, long numBytes) { 
		// Outer limits are 64,000 files and 4,000,000,000 bytes; anything above either is refused.
		// For example, 64,001 files is refused whatever the size.
		if (numFiles <= 64000 && numBytes <= 4_000_000_000L) {
			// Within the limits, a warning is shown above 5,000 files or 250,000,000 bytes.
			// Encryption still goes ahead, so 6,000 small files pass with a warning.
			if (numFiles > 5000 || numBytes > 250_000_000) {
				Msg.info(Consts.NL + "DoCrypt is not, yet, optimized"
				+ " for large encryptions."	+ "&mdash;So "
				+ "this may take a few moments." + NL2 + "But since "
				+ "Docrypt only encrypts changed files,"	+ NL2 + " &ensp;it's likely that "
				+ String.format("%, d", numFiles) + " won't need " + "encrypting every time." 
				+ Consts.NL, "Large Encryption Request");
			}
			return true;
		} else {
			Msg.info( Consts.NL 
					+ "This version of Java doesn't support "	
					+ "zipping more than ~64,000 files or ~4 Gigs."
					+ NL2 + "&emsp; &emsp;Please reduce files "
					+ "and/or bytes or drop us an email for more support"
					, "Can't Encrypt");
			return false;
		}
	}
	/**
	 * Only plain files ticked in the dialog are counted and sent; folders are skipped.
	 */
	public void doCustomEncOnly() {
		log.info("Custom encryption");
		int numFiles 	= 0;
		long numBytes	= 0L; 		
		List<ForDNode> list = new ArrayList<>();
		
		for (ForDNode ford : nodeUtils.getAllNodes()) {
			if ( !ford.fORd().isDirectory() 	&& 
					ford.isSetInFilesToEncDlg()) 	{
				numFiles++;
				numBytes += ford.fORd().length();
				list.add(ford);
			}  	
		}
		if (numFilesBytesOk(numFiles, numBytes)) 
			doEncrypt(list);
	}

	/** Get and check folders and keyStore and display progress bar while
	 * the files in {@code nodeList} are encrypted.
	 * 
	 * @param nodeList files to encrypt
	 * @return true if the encryption task was started
	 */
	private boolean doEncrypt(List<ForDNode> nodeList) {
		log.fine("Begin encryption with " + nodeList.size() + " encryption candidates");
		// A key store that can't be opened stops encryption before any folder checks.
		if (!KSDspthr.tryToOpenKeyStore()) return false;
		
		// Do the folders for input and output exist?
		String msg 	    = "";
		File in  = new File(PropsZC.getProps().getDirInputRoot());
		if (!in.exists() || in.isFile() ) msg = "Root Folder";
		File out = new File(PropsZC.getProps().getEncOutputDir());
		// A missing output folder is created here. If both checks fail, the message names only the
		// Output Folder.
		if ((!out.exists() 	&& !out.mkdirs()) || out.isFile()) msg = "Output Folder";
		if (msg.length() > 1) {
			Msg.info( msg + " <b>doesn't</b> exist &ndash;or&ndash; is <b>not</b> a folder", "Encryption Failed");
			return false;
		}
		
		CryptProgressDlg cpDlg = new CryptProgressDlg("Encryption");
		EncryptTask et;
		try {
			// If the cipher can't be made, this returns false without a message.
			et = new EncryptTask(this, nodeList, cpDlg);
		} catch (GeneralSecurityException e1) {
			// Couldn't make cipher.
			return false;
		}

		et.execute();	// Start the task before showing cpDlg
		
		Point xForCenter = Utils.xForContainerCenterInJframe(cpDlg);
		// The dialog is centred horizontally and placed 30 px below the question mark.
		cpDlg.setLocation(xForCenter.x, _qMarkLoc.y + 30);
		cpDlg.setVisible(true);
		return true;
	}
	
	/** Archive ( like a back up) DocEnc files to another folder ('archive' folder).
	 * 
	 */
	private void doArchive() {
		
		int numDups = 0;
		Archiver archiver = new Archiver();
		// A result of zero means nothing to archive. A non-zero count is passed to the dialog as
		// numDups.
		if ((numDups = archiver.makeSortedDocEncFiles()) == 0) {
			log.info("No files need archiving"); 
			return;
		}
		
		Point pt = ViewControl.jframe.getLocationOnScreen();
		// Shift left by 100 px only when there is room: x = 150 becomes 50, while x = 80 stays 80.
		if (pt.x > 100) pt.x -= 100;
		ArchiveDlg ar = new ArchiveDlg(archiver, numDups);
		
		ar.setLocation(pt.x, pt.y + _qMarkLoc.y + 25);
		ar.setVisible(true);
	}
	
	/**
	 * ZipEncrypt the zip candidates, optionally after confirmation in a dialog.
	 */
	private static void doZip() {
		Dec_EncFileNames_TblMdl.ZipCndtt[] zipCndtts = Dec_EncFileNames_TblMdl.ZipCndtt.makeCandidates();
		if (zipCndtts == null || zipCndtts.length == 0) {
			Msg.info("Nothing found to zip!" + Consts.NL + Consts.NL 
					+ "Location: " + PropsZC.getProps().getEncOutputDir() 
					+ Consts.NL + Consts.NL
					+ "doesn't exist or can't be read."	, "Nothing to Zip");
			return;
		}
		
		log.fine("Begin encryption with " + zipCndtts.length + " zip candidates");
		// Without the flag, candidates are zipped with no confirmation and no key store check.
		if (Sch.Zip.showZip) {
			
			if (!KSDspthr.tryToOpenKeyStore()) {
				Msg.info("Can't make file name list>"
						+ "<br/><br/>KeyStore closed but need open keystore to make list of filenames", 
						"Can't Make Filename List");
				return;
			}
			// The cipher set-up lets the confirmation dialog show original file names.
			CryptSetUp csu = null;
			try {
				csu = new CryptSetUp(PropsZC.getProps().getSecKeyAlias());
			} catch (GeneralSecurityException e) {
				Msg.info("Can't show list of files to "
						+ "zipfile name list>"
						+ "<br/><br/>a/c can't set up cipher to display original file names.", 
						"Can't Make Filename List");
				return;
			}
			ZipCnfrmDlg zdlg;
			try {
				zdlg = new ZipCnfrmDlg(zipCndtts, csu);
			} catch (IOException e) {
				Msg.info(e.getMessage(), "Can't Zip Encrypted Files");
				return;
			}
			
			zdlg.setLocation(ViewControl.jframe.getLocationOnScreen());
			zdlg.setVisible(true);
			
			// Both flags are read after setVisible returns and before dispose.
			boolean isCanceled = zdlg.getMyZipTableModel().getCanceled();
			boolean atLeastOne2BZipped = zdlg.getMyZipTableModel().getShouldZipIt();
			zdlg.dispose();
			if (isCanceled || !atLeastOne2BZipped) {
				if (isCanceled)
					Msg.info(Consts.NL + "Zipping canceled" + Consts.NL, "Zip Canceled");
				else
					Msg.info(Consts.NL + "Nothing to zip." + Consts.NL, "Nothing to Zip");
				return;
			}
		}
		Zip z = new Zip(zipCndtts);
		z.makeZipArchive();
	}

	/** 
	 * Hiding of eazDlg is the signal to begin encrypting, archiving
	 * and/or ZipEncrypting the {@code File}s listed in eazDlg table.
	 */
	@Override
	public void componentHidden(ComponentEvent e) {
		// The schedule and counts are read before dispose, while the dialog still holds them.
		EnumSet<Sch> es = eazDlg.getEncSchedule();
		int numFiles	= eazDlg.getNumFilesToCipher();
		long numBytes	= eazDlg.getNumBytesToCipher();
		eazDlg.dispose();
		runEncArcZip(es, numFiles, numBytes);
	}

	/**
	 * One of the methods called by EazControl.componentHidden.  This is the heart
	 * of all the dialog's stuff.  runEncArcZip runs the 3 schedullerables.
	 *  
	 */
	private void runEncArcZip(EnumSet<Sch> encSch, int numFiles, long numBytes) {
		// Steps run in the fixed order encrypt, archive, zip. If the size limits refuse
		// encryption, archive and zip still run.
		if (encSch == null || encSch.isEmpty()) return;
		if (encSch.contains(Sch.Enc) 	&& 
			numFilesBytesOk(numFiles, numBytes)) doEncrypt(nodeUtils.getIncludedFileNodeList() );
		if (encSch.contains(Sch.Arc)) doArchive();
		if (encSch.contains(Sch.Zip)) doZip();
	}

	/**
	 * Only hiding matters; the other component events are ignored.
	 */
	@Override
	public void componentResized(ComponentEvent e) { }
	@Override
	public void componentMoved(ComponentEvent e) { }
	@Override
	public void componentShown(ComponentEvent e) {	}

	
}
