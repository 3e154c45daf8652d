/*
 * Fingerprints every file under the configured input root when constructed. NodeListerWrkr gathers
 * the file list while its progress dialog shows. A SwingWorker then MD5-hashes each non-directory
 * file while a modal dialog displays the current path. The results are sorted by name. A null
 * result, when nothing is found, becomes a FileNotFoundException.
 */
package utils;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingWorker;

import resources.Consts;

import utils.props.PropsZC;

import view.Borders;
import view.Boxes;
import view.ViewControl;
import view.userMsg.Msg;

public final class FngrPrntMaker {

	private final List<FngrPrntAttributes> LST_DISK_FILES;
	private static final Logger log = CdecLogger.getLogger(FngrPrntMaker.class);
	
	public FngrPrntMaker() throws FileNotFoundException {
		log.finest("Constructing: FngrPrntMaker");
		LST_DISK_FILES = fpCrrntFilesInPath();
		if (LST_DISK_FILES == null) 
			throw new FileNotFoundException();
		log.finest("End constructing: FngrPrntMaker");
	}
		
	private final static List<FngrPrntAttributes> fpCrrntFilesInPath() {
		log.finest("Fingerprint current files in path");
		
		// The configuration in use, which stays selected.
		PropsZC props = PropsZC.getProps();
		NodeListerWrkr nlw = new NodeListerWrkr(props.getDirInputRoot());
		NodeListerWrkr.NodeListerPrgrssDlg pd = nlw.getPrgrssDlg();
		// The lister starts before its dialog is shown; its node utilities are read only after
		// setVisible returns.
		nlw.execute();
		pd.setVisible(true);
		final List<File> allFilesUnderRootList = nlw.getNodeUtils().getAllFilesUnderRoot();
		if (allFilesUnderRootList.size() == 0) {
			Msg.error("Can't find anything to fingerPrint" + Consts.NL + Consts.NL + 
						"No files and/or folders in path:" + Consts.NL + PropsZC.getProps().getDirInputRoot(), 
						"Can't FingerPrint");
			return null;
		}

		final List<FngrPrntAttributes> lfpa = new ArrayList<FngrPrntAttributes>();
	    // lfpa is filled on the worker thread. It is sorted and returned only after the modal
	    // dialog closes.
	    new SwingWorker<List<FngrPrntAttributes>, String>() {
	        final JDialog fngrPDlg;
	        final JLabel progressLbl;

	        {
	            // The modal flag makes setVisible(true) in doIt block until done() hides the
	            // dialog.
	            fngrPDlg = new JDialog(ViewControl.jframe, "Computing " + allFilesUnderRootList.size() + " Message Digests", true);
	            progressLbl = new JLabel();
	        }

	        @Override
	        protected List<FngrPrntAttributes> doInBackground() throws Exception {
	            int num = 1;
	            for (File f : allFilesUnderRootList) {

	            	if (f.isDirectory()) {continue;}
                    // Only files are numbered. Publishing happens before hashing, so the label
                    // shows the file currently being digested.
                    publish(num++ + ". " + f.getAbsolutePath());
	            	byte[] output = Digester.digestFileMD5(f);
	            	lfpa.add(new FngrPrntAttributes(f.getAbsolutePath(), f.lastModified(), 
	            			                     ByteUtils.byteArrayToHexString(output)));
	            }
	            return lfpa;
	        }

	        @Override
	        protected void process(List<String> chunks) {
	            // Published messages can arrive in batches; only the newest is shown.
	            progressLbl.setText(chunks.get(chunks.size() - 1));
	        }

	        @Override
	        protected void done() {
	            // Runs on the event thread after doInBackground ends. Hiding the dialog releases
	            // the blocked setVisible call in doIt.
	            fngrPDlg.setVisible(false);
                fngrPDlg.dispose();
	        }

	        /*pseudo constructor */
			public void doIt() {
				// The work starts before the dialog is built, so hashing proceeds while the modal
				// dialog blocks this thread.
				this.execute();
				Box box = Box.createVerticalBox();
	            box.add(Boxes.cra(5, 20));
	            box.add(new JLabel("Computing message digest for:"));
	            box.add(Boxes.cra(5, 10));
	            box.add(progressLbl);
	            box.add(Boxes.cra(5, 20));
	            
	            box.setBorder(Borders.EMPTY_10_10);
	            fngrPDlg.getContentPane().add(box);
	            fngrPDlg.pack();
	            fngrPDlg.setMinimumSize(new Dimension(450,100));
	            fngrPDlg.setPreferredSize(new Dimension(550,100));
	            
	            Rectangle r = ViewControl.jframe.getBounds();
	            // Puts the dialog's corner a quarter of the way into the main frame. A frame at
	            // (100,50) sized 800x600 gives (300,200).
	            fngrPDlg.setLocation(r.x + r.width/4, r.y + r.height/4);
	            fngrPDlg.setVisible(true);
	        }
	    }.doIt();

		// Sorts by path, through FngrPrntAttributes.compareTo.
		Collections.sort(lfpa);
		return lfpa;
	}

	public List<FngrPrntAttributes> getFilesOnDiskList() {
		return LST_DISK_FILES;
	}

	public static void mainXXX(String[] args) throws Exception {

		PropsZC.reSetProps("config-2.prop");
		FngrPrntMaker fpm = new FngrPrntMaker();
		for (FngrPrntAttributes fpa : fpm.LST_DISK_FILES)
			System.out.println(fpa.name + "\t" + fpa.digest);
		System.out.println("done");
	}
}
