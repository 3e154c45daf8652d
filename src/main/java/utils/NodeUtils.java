/*
 * Query helper over a finished file tree whose root's direct children are TopLevel nodes. The
 * constructor merges each TopLevel's tree map into one aggregate with the same keys, summing file
 * counts and byte amounts for keys found under several top levels. The list methods walk the tree
 * afresh on each call, in preorder and without the root. They filter by directory status or by
 * ForDNode's inclusion rules.
 */
package utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Logger;

import javax.swing.tree.DefaultMutableTreeNode;

public class NodeUtils {
	
	public final boolean TEST = false;
	
    private final ForDNode rootNode;	
    
	private final TreeMap<String, NumAmt> aggregateTopLvlMap =
			                           new TreeMap<String, NumAmt>();
	private static final Logger log =
			CdecLogger.getLogger(NodeUtils.class);	
	
	public ForDNode getRoot() {
		return rootNode;		
	}
	@SuppressWarnings("unchecked")
	public List<ForDNode> getAllNodes() {		
		List<ForDNode> lst = new ArrayList<ForDNode>();
		Enumeration<ForDNode> e = (Enumeration) rootNode.preorderEnumeration();
		while(e.hasMoreElements()) {
			ForDNode fn = e.nextElement();
		   if(fn == rootNode) {
			   continue;
		   } 
		   lst.add(fn);
		}
		return lst;
	}
	@SuppressWarnings("unchecked")
	public List<TopLevel> getAllTopLevelNodes() {
		List<TopLevel> lst = new ArrayList<TopLevel>();
		Enumeration<TopLevel> e = (Enumeration) rootNode.children();
		while(e.hasMoreElements()) {
		   lst.add(e.nextElement());
		}
		return lst;
	}
	public TopLevel getATopLevelNode(String tlName) {
		int idx = -1;
		// Names are matched ignoring case. If several top levels match, the last one wins, and
		// null comes back when none does.
		for(TopLevel tl2 : this.getAllTopLevelNodes()) {
			if(tlName.equalsIgnoreCase(tl2.fORd().getName())) {					
				idx = rootNode.getIndex(tl2);						
			}
		}
		if(idx == -1)
			return null;
		return  (TopLevel)rootNode.getChildAt(idx);
	}
	
	public TreeMap<String, NumAmt> getAggregateFileTreeMap() {
		return aggregateTopLvlMap;		
	}
	public List<File> getAllFilesUnderRoot() {	
	   List<File> lst = new ArrayList<File>();	   
	   for(ForDNode ford : getAllNodes()) {		   
		   if(ford.fORd.isDirectory())
			   continue;
		   else
			   lst.add(ford.fORd);
	   }
	   return lst;
	}	

	/**
	 * Filters every node, folders as well as files, by its top-level flag and by the extension
	 * list.
	 */
	public List<ForDNode> getIncludedFileNodeList() {	  
	    List<ForDNode> lst = new ArrayList<ForDNode>();	   
	    for(ForDNode f : getAllNodes()) {
	    	if(f.isTopLevelIncluded() && f.isFileExtensionIncluded()) {
	    	   lst.add(f);	    	  
	    	}
	    }
	    return lst;
	} 
	
	void setAllIncludedClearDtGtEnc() {
		for(ForDNode fordnode : this.getIncludedFileNodeList())
			fordnode.setClearDtGtEnc(true);
	}
	
	public NodeUtils(ForDNode rootTn)  {
	     log.fine("Entering NodeUtils");
		rootNode = rootTn;
		  @SuppressWarnings("unchecked")
		Enumeration<DefaultMutableTreeNode> e = (Enumeration) rootNode.children();
		while(e.hasMoreElements()) {			
			TreeMap<String, NumAmt> aTmap = 
				((TopLevel) e.nextElement()).getTreeMap();			
			   for(Map.Entry<String, NumAmt> me : aTmap.entrySet()) {
				   NumAmt na = null;
				   // For example, key k with (2, 100) under one top level and (3, 50) under
				   // another becomes (5, 150). The first TopLevel's own NumAmt is stored here by
				   // reference, and a new one is made for each merge, so that entry is never
				   // altered.
				   if(aggregateTopLvlMap.containsKey(me.getKey())) {			   
					   NumAmt oldna = aggregateTopLvlMap.get(me.getKey());
					   na = new NumAmt(oldna.numFiles + me.getValue().numFiles,
			                   oldna.amtBytes + me.getValue().amtBytes);
				   }  
				   else
					  na = me.getValue();
				   aggregateTopLvlMap.put(me.getKey(), na );
			   } 			    
		}
	}        
}
