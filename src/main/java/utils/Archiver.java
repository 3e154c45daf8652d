package utils;

import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.ImageIcon;

import resources.Consts;
import resources.Im;

import utils.props.PropsZC;

import view.ImageIconMaker;
import view.userMsg.Msg;

/**
 * Either moves encrypted files that are not the newest one with their name prefix to the archive folder or deletes them
 */
public class Archiver {
	/** archive or delete policy taken from the properties*/
	private final Policy policy = PropsZC.getProps().getArc_DelPolicy(); 
	/**
	 * Set only by makeSortedDocEncFiles; doArchiving walks it, so that method has to run first and
	 * return more than zero.
	 */
	private File[] sortEncFiles;
	private final String errMsgTitle;
	
	// two line separators
	final private static String NL2 = Consts.NL+Consts.NL;
	
	private static final ImageIcon KeepIcon = ImageIconMaker.makeImageIcon(Im.archiveBig, 36,36),
							   	   DeleteIcon = ImageIconMaker.makeImageIcon(Im.delete);

	
	public Archiver () {
		// The title is fixed from the policy read when this object is built, so a later property
		// change does not alter it.
		errMsgTitle = "No " + policy.toString() + " Done";
	}
	
	/**
	 * @return 0 if there's any problem & no archiving should be done, otherwise
	 * 		   the number of encrypted files that aren't the newest in the encrypted output
	 * 		   folder and so are marked for Archiving or Deleting
	 */
	 public int makeSortedDocEncFiles() {		 
		 File encFolder = new File(PropsZC.getProps().getEncOutputDir());
		 // Stops when the folder is missing or lists no entries; a null list, which means it could
		 // not be read, goes on to the listFiles check below.
		 if (!encFolder.exists() ||  encFolder.list()!=null && encFolder.list().length<1) {
			 Msg.info(Consts.NL+"No Archiving because nothing the folder with encrypted files"+NL2+"<b>"+encFolder.getAbsolutePath()+"</b>"+NL2+"either doesn't exist or is empty.", errMsgTitle);
			 return 0;
		 }
		 /* filter for names matching the encrypted file naming pattern*/
		FilenameFilter encFileFilter = new FilenameFilter(){ public boolean accept(File dir, String name) {
			/** Look for the pattern we used to make encrypted output file names*/
			if (name.matches("[\\w+_]{21}...@\\d{10}.dcrx")) return true; 
			else                             return false;
		}};

		/* --- get a list of files matching the pattern in output directory*/
		File[] encFiles = encFolder.listFiles(encFileFilter);
		// listFiles gives null when the folder cannot be read, which is a different case from an
		// empty result.
		if (null==encFiles) {
			Msg.error("Error trying to read Encrypted Output Folder<br/><br/>Can't continue . . .", errMsgTitle);
			return 0;
		}
		
		if (encFiles.length < 1) {
			Msg.info(Consts.NL+encFolder.getAbsolutePath().replaceAll("\\\\", "/ ")+NL2+"doesn't have files that look like "+Consts.DOC+" encrypted (" + Consts.ENCRYPT_EXT + ") files."+NL2+"DoCrypt enables Keepig (Archiving) or "+"Deleting old encrypted files."+NL2, errMsgTitle);
			return 0;
		}
		
		// --- reverse name order groups files with the same 24 char name prefix together
		Arrays.sort(encFiles, Collections.reverseOrder());
		sortEncFiles = encFiles;
		
		// --------  count files whose name prefix matches the file before them
		int dups=0;
		// This dummy is only there so substring(0,24) works on the first pass and matches no real
		// name.
		File prev = new File("adummyToBegin with at least 24 chars");
		for (File f : encFiles) {
			// Files that pass the filter have names at least 24 characters long, so the substring
			// is safe here; a run of n files sharing a prefix adds n-1 to dups.
			if (f.getName().substring(0,24).equals(prev.getName().substring(0,24))) dups++;
			prev=f;
		}
		if (dups==0)  Msg.info("<p style='font-size:18pt'>There aren't any <i>old</i> encrypted files in folder to "+ policy.toString()+NL2+ encFolder.getAbsolutePath().replaceAll("\\\\", "/ ")+NL2, errMsgTitle);
		return dups;
	} // make SortedDocEncFiles
	
	
	/**
	 * Archives or deletes the files found by {@link #makeSortedDocEncFiles()} that aren't the newest with their name prefix
	 * @return an HTML summary of files done and not done, or null if the archive folder can't be found or made
	 */
	public String doArchiving() {
		 Point errMsgPt = GraphicsEnvironment.getLocalGraphicsEnvironment().getCenterPoint();	
		 File arcDir = new File(PropsZC.getProps().getDirArchive());
 	     // KEEP needs a usable folder, so a path shorter than 2 characters counts as no folder, as
 	     // does one that neither exists nor can be made; DELETE skips this check.
 	     if (Policy.KEEP == policy && (arcDir.getAbsolutePath().length()<2 || !arcDir.exists() && !arcDir.mkdirs())) {
 	    	 Msg.error("No Archiving"+NL2+"Can't find / make archive folder:."+NL2+arcDir.getAbsolutePath().replaceAll("/", "/ "), "No Archive Folder");
 	    	 return null;
 	     }

		 Msg.YNRenum continueArchiving=Msg.YNRenum.YES; // initially run, later, if error, present yes/no dialog
		
		 // This placeholder prefix is all digits, so it never equals a real prefix; the first file
		 // of every group only becomes the new prefix and is never touched.
		 String prevFileComp = new File("123456789012345678901234@1234567890").getName().substring(0,24);
		 
		 int numDone=0; // number of files successfully archived or deleted
		 int notDone=0; // ditto for failed. 

		// ---  archive or delete files whose name prefix matches the previous (newer) file
		for (File aFile : sortEncFiles) {
			if (continueArchiving == Msg.YNRenum.NO) break; // user chose to stop trying
			String aFileComp = aFile.getName().substring(0,24);
			// This compares ignoring case, but the count in makeSortedDocEncFiles is case
			// sensitive, so the two totals can differ.
			if (prevFileComp.equalsIgnoreCase(aFileComp)) {
			 switch (policy) {
			  case KEEP:
				// move the file to the archive directory
				File archiveName = new File(arcDir, aFile.getName()); 
				if (aFile.renameTo(archiveName))  numDone++;
				else {// failed to move the file into the archive
					  notDone++;
					  // Once the user answers No the loop stops; if they ask not to be asked again,
					  // later failures are still counted but no dialog comes up.
					  if (continueArchiving == Msg.YNRenum.YES) {
					   		continueArchiving =  getUserOK("Archive <b>not</b> done for file:"+NL2
					   				  + aFile.getAbsolutePath().replaceAll("\\\\", "/").replaceAll("/", "/ ")+NL2
					   				  +  (archiveName.exists()? "It already exists in archive folder.":"a/c error while moving."), "Can't Archive",
					   				errMsgPt);
					  }// ask user if should keep trying
				} // if move file
				break; // end if Keep mode
			  case DELETE:                                          
				    // There is no break after this case, so control falls into default, which only
				    // breaks.
				    if (aFile.delete())   numDone++;
					else {// failed to delete the file
						  notDone++;
						  if (continueArchiving == Msg.YNRenum.YES) {
						   		continueArchiving =  getUserOK("Couldn't delete old encrypted file: "+aFile.getName(), "Couldn't Delete Old Encrypted",
						   				errMsgPt);
						  }// ask user if should keep trying
					}
			  default: break; // enum switch
			  }	// switch on policy (enum)
			}  // if we're looking at an older file
			else  prevFileComp = aFileComp;			
		} //for file in encFiles
		
		 // The summary has a div and a p that are never closed; it is meant to go inside a message
		 // dialog.
		 String aORd = policy==Policy.KEEP?"Archived:":"Deleted:";
		 return "<div style='font-size:16pt'>"+"<center><p style='font-size:26pt'>Archiving Done</p></center><p>"+aORd+" &nbsp; &emsp;"+
				 String.format("%,d", numDone)+"</p>"+
				 "<p>Not"+ aORd+"&emsp;"+String.format("%,d", notDone)+"</p>";
		
	} // doArchiving



	/**
	 * @param archErrMsg The error message shown to the user
	 * @param title dialog title
	 * @param showWhere point to put dialogbox on screen
	 * @return the user's choice
	 */
	private static Msg.YNRenum getUserOK(final String archErrMsg, final String title, final Point showWhere) {
		// The option order sets which answer each button gives back through Msg.yesNoRemember.
		String[] options = new String[] {" No: stop trying "," Yes: try other files "," Yes: & don't ask again "};
		final String text = "<p style='font-size:18pt'>" + archErrMsg + "</p>";
		return Msg.yesNoRemember(text, options, title, showWhere);
	}
	  /**
	   * images (of the appropriate size) for good  policy descriptions
	   */
	  public enum Policy {
		  /**Put encrypted files in Archive directory.*/
		  KEEP( KeepIcon),
		  /** use with caution*/
		  DELETE(DeleteIcon);
		  /**
		   * KeepIcon and DeleteIcon are built from static fields of Archiver, so they exist before
		   * these constants are made.
		   */
		  ImageIcon iicon;
			public ImageIcon getIcon() {
				return iicon;
			}		  	
		  Policy(final ImageIcon ic) {
			  iicon=ic;
		  }
	  }
	
} // Archiver
