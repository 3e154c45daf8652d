/*
 * Treats a file or directory node as a top-level entry and, once at construction, tallies its
 * files into a TreeMap keyed by file extension, plus one running total under SUM. For a directory
 * it walks the subtree in preorder, skipping the root and anything that is not a file, while a
 * plain file counts only itself. It also holds a display icon, starting as the inherited dirIcon,
 * and decides from PropsZC settings whether the entry is included.
 */
package utils;

import java.io.File;
import java.util.Enumeration;
import java.util.TreeMap;

import javax.swing.Icon;

import utils.props.PropsZC;

public class TopLevel extends DirNode {
	private final TreeMap<String, NumAmt> topLvlTreeMap = new TreeMap<String, NumAmt>();
	
	public TreeMap<String, NumAmt> getTreeMap() {return topLvlTreeMap;}
	
	public final static String SUM = "TotalAllFiles";
	public NumAmt getTreeMapSumKeyNumAmt() {return topLvlTreeMap.get(SUM);}
	
	/** isTopLevelIncluded_WithFileExt
	 * 
	 * @return true if this name ends with one of the included dirs
	 * (case insensitive) and it is a dir or its file extension is included
	 */
	public boolean isTopLevelIncluded_WithFileExt() {
		// The setting is a colon-separated list: the first entry that this node's name ends with,
		// ignoring case, decides the result, and an empty setting gives false.
		final String dirsIncluded = PropsZC.getProps().getDirsIncluded();
		if (dirsIncluded.length() < 1) return false;
		
		String[] dirs = dirsIncluded.split(":");
		for (String included : dirs) {
			if (this.toString().toLowerCase().endsWith(included.toLowerCase())) {
				if (this.fORd().isDirectory()) {
					return true;	
				} else {
					return isFileExtensionIncluded();
				}
			}
		}

		return false;
	}

	private Icon icon;
	public Icon getIcon() {return icon;}
	
	/** indicates this TopLevel dir is selected AND is a dir that has files with chosen extensions */
	public Icon setChosenDirIcon() {return setIcon(chosenDirIcon);}
	/** indicates this TopLevel dir has files with chosen extensions */
	public Icon setDirCheckIcon() {return setIcon(dirChecked);}
	private Icon setIcon(Icon newIcon) {
		this.icon = newIcon;
		return icon;
	}
	
    TopLevel(File f) {
    	super(f);
    	icon = dirIcon;
    	if (!fORd.isFile()) {
	        Enumeration<ForDNode> e = (Enumeration) this.preorderEnumeration();
	        while (e.hasMoreElements()) {
	        	final ForDNode aForDNode =  e.nextElement();
	        	if (aForDNode.isRoot() || !aForDNode.fORd.isFile()) continue;
	        	addToTreeMap(aForDNode.fORd);
	        }
    	} else {
    		addToTreeMap(fORd);
    	}
    }
	
	private void addToTreeMap(final File aFile) {
    	final String SUM = TopLevel.SUM;
        // The SUM entry is created on the first file and updated in place after that.
        NumAmt tlNa = topLvlTreeMap.get(SUM);
        if (tlNa == null) tlNa = new NumAmt(0, 0);
        tlNa.add(new NumAmt(1, aFile.length()));
        topLvlTreeMap.put(SUM, tlNa);
       
        String extension = "noFileExt";
        // The text after the last dot becomes the key, so "a.tar.gz" counts under "gz", while a
        // name with no dot or only a leading dot counts under "noFileExt"; keys are
        // case-sensitive, so "TXT" and "txt" are tallied apart.
        final int extnsn = aFile.getName().lastIndexOf('.');
        if (extnsn > 0) extension = aFile.getName().substring(extnsn+1);
     			
        NumAmt tlNew = new NumAmt(1, aFile.length());
        if (topLvlTreeMap.containsKey(extension)) {
       		tlNew = topLvlTreeMap.get(extension);
       		tlNew.add(aFile.length());
       	}
       	topLvlTreeMap.put(extension, tlNew);
	}
	
		/**
		 * Both methods defer to DirNode, so the tally map and the icon play no part in equality or
		 * hashing.
		 */
		@Override
    public int hashCode() {
        return super.hashCode();
    }

		@Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

}
