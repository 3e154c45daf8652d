/*
 * Builds a folder tree node by node. The constructor recurses into subfolders, adding one child
 * ForDNode per included file and one DirNode per subfolder that still has a non-excluded entry.
 * File counts and byte totals from the whole subtree roll up into each node's NumAmt. The query
 * methods walk the preorder enumeration, which includes the node itself.
 */
package utils;

import java.io.File;
import java.util.Enumeration;

import resources.Consts;

import view.userMsg.Msg;

public class DirNode extends ForDNode {

	/**
	 * Count and total bytes of the files in this subtree, nested folders included.
	 */
	private final NumAmt na = new NumAmt(0, 0L);
		
	DirNode(File aDir) {
		super(aDir);

		// A file given here becomes a leaf whose totals stay zero.
		if (aDir.isFile()) {
			return;
		}

		File[] dirFiles = aDir.listFiles();
		// If the folder can't be listed, the error is shown and the node is left with no children
		// and zero totals.
		if (dirFiles == null) {
			Msg.error("Error making list of files for folder" + Consts.NL + Consts.NL +
					aDir.getAbsolutePath() + Consts.NL + Consts.NL + Consts.NL +
					"Shouldn't happen unless folder no longer exists or DoCrypt can't read its contents." +
					Consts.NL + Consts.NL +
					"Processing should continue normally; but look at this folder for 'out-of-ordinaryness'",
					"Error Reading Folder");
			return;
		}
		for (File aford : dirFiles) {
			// Exclusions are checked before the file/folder split, so an excluded entry adds
			// neither a node nor counts.
			if (NodeListerWrkr.excludeConstsExc(aford) || NodeListerWrkr.excludedLength(aford)) {
				continue;
			}

			if (aford.isFile()) {
				add(new ForDNode(aford));
				na.add(new NumAmt(1, aford.length()));
				continue;
			} 
			else {    // read folder
				File[] afordList = aford.listFiles();
				if (afordList == null || afordList.length == 0) {
					continue;
				}
				// The skip test uses only excludeConstsExc; length exclusion is applied later,
				// inside the child's own constructor.
				if (areAllDirsFilesExcluded(afordList)) {
					continue;
				}
				DirNode dn = new DirNode(aford);
				// The child's totals are complete here because its constructor has already
				// finished recursing.
				na.add(dn.na);
				add(dn);
			}
		}
	}
 	
	public int getNumFiles() {
		return na.numFiles;
	}

	public String getNaToString() {
		// Bytes are divided by 1000 with truncation. A node with 1234 files and 1999 bytes prints
		// "(1,234, 1)".
		return String.format("(%,d, %,d)", na.numFiles, (na.amtBytes / 1000L));
	}

	@SuppressWarnings("unused")
	private boolean hasIncludedChildren() {
		Enumeration<ForDNode> e = (Enumeration) preorderEnumeration();
		while (e.hasMoreElements()) {
			ForDNode ford = e.nextElement();
			if (ford != this) {
				if (ford.isFileExtensionIncluded()) {
					return true;
				}
				if ((ford.fORd.isDirectory()) && ((DirNode)ford).hasIncludedChildren()) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns true at the first non-directory node flagged by isClearDtGtEnc; folder nodes are
	 * never tested.
	 */
	public boolean hasClearDateGtChildren() {
		Enumeration<ForDNode> e = (Enumeration) preorderEnumeration();
		while (e.hasMoreElements()) {
			ForDNode fd = e.nextElement();
			if (!fd.fORd.isDirectory()) {
				if (fd.isClearDtGtEnc()) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean hasSetInToBeDlg() {
		Enumeration<ForDNode> e = (Enumeration) preorderEnumeration();
		while (e.hasMoreElements()) {
			ForDNode fd = e.nextElement();
			if (!fd.fORd.isDirectory()) {
				if (fd.isSetInFilesToEncDlg()) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns true only when excludeConstsExc rejects every entry.
	 */
	private static boolean areAllDirsFilesExcluded(File[] afordList) {
		for (File f : afordList) {
			if (!NodeListerWrkr.excludeConstsExc(f)) {
				return false;  // there are includes in list
			}
		}
		return true;
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

}
