package utils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.logging.Logger;

import utils.props.PropsZC;

/**
 * 1- gets what's in outDir, puts in sorted list.
 * 2- gets sorted list of ForDNodes
 * 3- iterates on both
 * 4a- if ForDNode.B64name LT outDir.B64fileName, ForDNode.setIsClearGtEnc(true)
 * 4b- if ForDNode.B64name = outDir.B4fileName, check to see if date on ForDNode 
 * 4c- 		is newer than outDir.ts. if so, ForDNode.setClearGtEnc(true)
 * 4d- if ForDNode.B64fileName GT outDir.B64fileName, outDir.next
 */
public final class EncFileDeterminer {
	
	/**
	 * Newest encrypted file per name, sorted; null when the output folder is missing or holds no
	 * matching files.
	 */
	private final List<String> encryptedFilenames;
	private final NodeUtils _nu;
	private final List<ForDNode> includedForDList;
	private boolean filesNeedEncryption = false;

	private static final Logger log = CdecLogger.getLogger(EncFileDeterminer.class);
	private static final int B64_LEN = 24;
	
	public EncFileDeterminer(NodeUtils nu) {
		log.finest("Constructing: EncFileDeterminer");
		_nu = nu;
		encryptedFilenames = readAndSortEncOutDir();
		// With nothing encrypted yet, every included file is marked as needing encryption and the
		// compare list stays empty.
		if (encryptedFilenames == null || encryptedFilenames.size() == 0) {
			_nu.setAllIncludedClearDtGtEnc();
			filesNeedEncryption = true;
			includedForDList = new ArrayList<ForDNode>();  // empty list for the first run 
		}
		else {
			includedForDList = _nu.getIncludedFileNodeList();
		}
	}

	public boolean doFilesNeedEncryption() {
		return filesNeedEncryption;
	}
	
	public List<String> getEncryptedFilenames() {
		return encryptedFilenames;
	}
	
	public final boolean identifyModifiedFiles() {	
		log.finest("Entering Identifying Modified Files");
		
		if (includedForDList.isEmpty()) {
			return filesNeedEncryption;
		}
		
		boolean done = false;
		filesNeedEncryption = false; 
		
		b64NameAndSort();
		// Merge walk over two sorted lists: candidates by B64 name and prior outputs by name
		// prefix before '@'.
		ListIterator<ForDNode> encCnddtLi = includedForDList.listIterator();
		ListIterator<String> prevEncLi = encryptedFilenames.listIterator();
		String prevEnc = prevEncLi.next();
		ForDNode forDNode = getNextForDNode(encCnddtLi);
		while (!done) {
			// Prior outputs are used up, so this and all later candidates are new and marked.
			if (forDNode != null && prevEnc == null) {  // condition at end of loop
				forDNode.setClearDtGtEnc(true);
				while (encCnddtLi.hasNext()) {
					encCnddtLi.next().setClearDtGtEnc(true);
				}
				filesNeedEncryption = true;
				done = true;
				continue;
			}
			else if (forDNode == null) {  // no more candidates to be compared. done!
				done = true;
				continue;
			}
			else if (prevEnc == null) {
				// Not reached: the first branch already covers a null prevEnc with a candidate
				// present.
				continue;
			}

			//	prevEnc has something in it
			forDNode.initIsClearGtAndIsSetInFilesToBeDlg();
			String[] prevEncSplit = prevEnc.split("@");
			
			String encCnddtName = forDNode.getB64Name();
			
			int nameCompare = encCnddtName.compareTo(prevEncSplit[0]);

			if (nameCompare < 0) {   // candidate name is add'l file
				forDNode.setClearDtGtEnc(true);
				filesNeedEncryption = true;
				forDNode = getNextForDNode(encCnddtLi);
				continue;
			}
			if (nameCompare == 0) {   // candidate name is same as prevEnc. Need to compare timestamps
				if (isClearNodeModifiedAfterEnc(forDNode, prevEncSplit[1])) {
					forDNode.setClearDtGtEnc(true);
					filesNeedEncryption = true;
				}
				forDNode = getNextForDNode(encCnddtLi);
				// Both lists advance on a match, since each name appears once in
				// encryptedFilenames.
				prevEnc = prevEncLi.hasNext() ? prevEncLi.next() : null;
				continue;					
			}
			if (nameCompare > 0) {   // candidate b64 name is gt prevEncB64Name
				prevEnc = prevEncLi.hasNext() ? prevEncLi.next() : null;
			}
		}
		log.info("Determined files need encryption: " + filesNeedEncryption);
		return filesNeedEncryption;
	}
	
	private static final List<String> readAndSortEncOutDir() {
		File dirOut = new File(PropsZC.getProps().getEncOutputDir());
		if (!dirOut.exists()) {
			return null;
		}

		String[] encFilenames = dirOut.list(new FilenameFilter() {
			public boolean accept(File pathname, String name) {
				// Accepts a 24-char name, '@', a 10-digit seconds timestamp and the extension.
				return (name.matches("[A-Za-z0-9+_]{21}...@\\d{10}.dcrx"));   // what sorts first: eg AAAA@     or AAA_@
			}
		});
		if (encFilenames == null || encFilenames.length == 0) {
			return null;
		}
		// Sorting groups files of one name together with their timestamps ascending, so the last
		// in a group is newest.
		Arrays.sort(encFilenames);
		List<String> list = new ArrayList<String>();

		int idx;
		// Skips to the entry after the group just taken, keeping one entry per name.
		for (int i = 0; i < encFilenames.length; i = idx + 1) {   // continue after the group: eg: next A1234@   after AAAA@
			idx = lastInGroup(encFilenames, i);
			list.add(encFilenames[idx]);  
		}
		return list;
	}
	
	private static int lastInGroup(String[] encFilenames, int idx) {
		while (true) {
			if (idx == (encFilenames.length - 1)) {
				break;
			}
			if (!encFilenames[idx].substring(0, B64_LEN).equals(encFilenames[idx + 1].substring(0, B64_LEN))) {
				break;
			}
			++idx;                                   
		}
		return idx;
	}
	
	private void b64NameAndSort() {
		for (ForDNode anode : includedForDList) {
			anode.setB64Name();
		}
		Collections.sort(includedForDList, ForDNode.B64NameSort);
	}

	private static boolean isClearNodeModifiedAfterEnc(ForDNode fnode, String dtStr) {
		long cndtt = fnode.fORd.lastModified();

		if (dtStr.length() < 10 + ".dcrx".length()) return false;  //verify its a good date
		// The 10-digit seconds value gets "000" appended to make milliseconds, comparable with
		// lastModified().
		dtStr = dtStr.substring(0, 10) + "000";
		
		if (cndtt > Long.parseLong(dtStr)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Folders are skipped; returns null when the iterator is used up.
	 */
	private static ForDNode getNextForDNode(ListIterator<ForDNode> forDNodeLi) {
		ForDNode ford = forDNodeLi.hasNext() ? forDNodeLi.next() : null;
		while (ford != null && ford.fORd().isDirectory())
			ford = forDNodeLi.hasNext() ? forDNodeLi.next() : null;
		return ford;
	}
}
