/*
 * Tree node that wraps one file or folder under the input root and sits in a JTree of candidates.
 * Its ordering, equality and hashed name all come from getPathFromEncRoot, which is the path
 * relative to the input root in PropsZC, written with forward slashes. That root must therefore be
 * set before nodes are compared or named. Inclusion combines the top-level ancestor's own flag
 * with the configured extension list. The two boolean flags are per-run state set from outside,
 * and initIsClearGtAndIsSetInFilesToBeDlg resets them together.
 */
package utils;

import java.io.File;
import java.util.Comparator;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

import resources.Consts;

import utils.props.PropsZC;

import view.ImageIconMaker;
import view.userMsg.Msg;

public class ForDNode extends DefaultMutableTreeNode implements Comparable<ForDNode>  {
	
	protected File fORd;
	private boolean isClearDateGtEncDate;
	private boolean isSetInFilesToEncDlg;
	private String  b64Name;
	
	public final static Icon dirIcon     = ImageIconMaker.makeImageIcon("folderNotChosen.png", 16, 13);
	public final static Icon chosenDirIcon = ImageIconMaker.makeImageIcon("folderIconYellow.png",30, 21);
	public final static Icon dirChecked    = ImageIconMaker.makeImageIcon("folderCheckIconYellow.png", 31, 21);
	public final static Icon aFileChecked  = ImageIconMaker.makeImageIcon("checkClear.gif", 16, 14);	 
	public final static Icon aFileNotChosenChecked = 
            ImageIconMaker.makeImageIcon("checkOrangeFillBlackShadow.png", 17, 17);
	
	protected ForDNode(File f) {
		super();
		fORd = f;		
	}
	public String getB64Name() {
		return b64Name;
	}
	  public String toString() {		
		return fORd.getName();
	  }
	 
	  public boolean isTopLevelIncluded() {
		  // getPath()[1] is the node directly below the root, cast to TopLevel. This only works
		  // for nodes at depth one or more whose second path element is a TopLevel; on the root
		  // itself the index is out of range.
		  return ((TopLevel) getPath()[1]).isTopLevelIncluded_WithFileExt();	  		  
	  }
	 
	  public boolean isFileExtensionIncluded() {
		  String incl = PropsZC.getProps().getExtensionsIncluded();
		  // The list is colon-separated and compared ignoring case. For example, 'jpg:noFileExt'
		  // accepts 'a.JPG' through the first entry and 'README', whose extension is empty,
		  // through the second.
		  if("*all extensions*".equals(incl))
			  return true;
		  if(incl.length() < 1) 
			  return false;
		  
		  for(String anExt : incl.split(":")) {
			  String fileExt = extension();
			  if(fileExt.equalsIgnoreCase(anExt))
				  return true;
			  if(anExt.equals("noFileExt") && fileExt.length()==0)
				  return true;
		  } 
		  return false;
	  }
	  public String getPathFromEncRoot() {
		  // The configured root's last character, a trailing separator, is dropped for the
		  // equality test. For example, root 'C:/data/' and file C:\data\x\y.txt give
		  // 'C:/data/x/y.txt', and skipping the root's 8 characters leaves 'x/y.txt'.
		  String rootDir = PropsZC.getProps().getDirInputRoot().substring(0, 
				  PropsZC.getProps().getDirInputRoot().length()-1); 
		  String pathFromRoot = fORd.getAbsolutePath().replaceAll("\\\\", "/");	

		    // The root folder itself yields a single space, not an empty string, after an error
		    // dialog.
		    if(pathFromRoot.equalsIgnoreCase(rootDir)) {
		    	String errMsg = "Getting path from Root Folder (" + rootDir + 
	                      ") to itself." 				
		    				 + Consts.NL + Consts.NL +
		    				"Return empty string; dunno why our logic allowed this." + Consts.NL +
		    				Consts.NL + "Shouldn't effect processing but please send us a note!"	
		    				 + Consts.NL + Consts.NL +
		    				"Returning ' '";
		    	 Msg.error(errMsg, "DoCrypt Logic Error");
		    	 return " ";
		    }
		  
		  return (pathFromRoot.substring(
				  PropsZC.getProps().getDirInputRoot().length() ));
	  }
	  
	  public File fORd() {
		  return fORd;
	  }
	 
	  public String extension() {
		  // idx > 0 keeps a leading dot from counting, so '.bashrc' has no extension while
		  // 'a.tar.gz' gives 'gz'.
		  int idx = fORd.getName().lastIndexOf('.');
		  if(idx > 0) {
			  return fORd.getName().substring(idx+1);
		  }
		  else
			  return "";		 
	  }
	  
	  public boolean isClearDtGtEnc() {
		  return isClearDateGtEncDate;
	  }
	  public boolean isSetInFilesToEncDlg() {
		  return isSetInFilesToEncDlg;
	  }
	  
	  public void setClearDtGtEnc(boolean b) {
		  isClearDateGtEncDate = b;
	  }
	  public void setInFilesToBeEncDlg(boolean b) {
		  isSetInFilesToEncDlg = b;
	  }
	  public void initIsClearGtAndIsSetInFilesToBeDlg() {
		  isSetInFilesToEncDlg = false;
		  isClearDateGtEncDate = false;
	  }
	  
	/**
	 * Hashes the relative path with MD5 and Base64-encodes it. b64Name stays null until this runs,
	 * and B64NameSort dereferences it, so every node being sorted must be named first.
	 */
	void setB64Name() {
		char[] b64;
		b64 = Base64Coder.encode(Digester.digestStringMD5(
								 getPathFromEncRoot()));
		b64Name = new String(b64);
	}

	@Override
	public int compareTo(ForDNode o) {
		// Plain case-sensitive String order of the relative paths, the same key that equals tests.
		return getPathFromEncRoot().compareTo(o.getPathFromEncRoot());
	} 
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ForDNode that = (ForDNode) obj;
		if(this.fORd == null && that.fORd != null)
			return false;
		if(this.fORd != null && that.fORd == null)
			return false;
	  if(!this.getPathFromEncRoot().equals(that.getPathFromEncRoot()))
		  return false;
      return true;
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((fORd == null) ? 0 : fORd.hashCode());
		
		return result;
	}
	
	public static Comparator<ForDNode> B64NameSort = new Comparator<ForDNode>() {

		public int compare(ForDNode f1, ForDNode f2) {
		   
		    int comp =  f1.b64Name.compareTo(f2.b64Name);
		    
		    return comp;
		}};
	 
}
