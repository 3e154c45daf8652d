/*
 * Table model whose rows are file extensions, taken from a map of extension to file count and byte
 * total. Rows follow the map's sorted key order and leave out the TotalAllFiles entry. Each row's
 * check box starts from the saved extensions-included property, and getIncludedFfs_or_Exts turns
 * the current check boxes back into that property's format.
 */
package model.crypt;

import java.util.TreeMap;

import utils.NumAmt;
import utils.props.PropsZC;

class ExtensionTblMdl extends FileChoicesTblMdl
{
	protected String[] extNames;
	
	@Override
	public int getRowCount() { return extNames.length; }

	public ExtensionTblMdl(TreeMap<String, NumAmt> aggTopLevelTm)
	{
		String[] keys = aggTopLevelTm.keySet().toArray(new String[0]);
		// One slot fewer than the number of keys, for the TotalAllFiles entry that the loop skips;
		// keyIdx walks every key, while idx counts only filled rows.
		int size = keys.length -1;
		this.extNames = new String[size];
		this.booleans = new boolean[size];
	  this.count = new int[size];
	  this.amtBytes = new long[size];
	  String extIncluded = PropsZC.getProps().getExtensionsIncluded();
	  for (int keyIdx=0, idx=0; keyIdx < size+1; keyIdx++)
	  {
	  	if ( keys[keyIdx].equals("TotalAllFiles") ) 
	  		continue;
	  		
	  	extNames[idx] = keys[keyIdx];																							  			
	  	booleans[idx] = isSelected(extNames[idx], extIncluded);		 											
	  	count[idx] = aggTopLevelTm.get(keys[keyIdx]).numFiles;			
	  	amtBytes[idx] = aggTopLevelTm.get(keys[keyIdx]).amtBytes;		
	  	idx++;
	 }
	}

	@Override
	public Class<? extends Object> getColumnClass(int c) 
	{
	  if     (c == 1) 		return String.class;
	  
	  return super.getColumnClass(c);		
	}
	
	@Override
	public Object getValueAt(int row, int col) 
	{
	  if     (1 == col)  		return extNames[row];						
	  
	  return super.getValueAt(row, col);
	}

	/**
	 * Example: with jpg and txt checked but gif unchecked, the result is "jpg:txt:". When no row
	 * is unchecked, including an empty table, the all-extensions marker is returned.
	 */
	@Override
	public String getIncludedFfs_or_Exts() 
	{
		boolean incAll = true;
		StringBuilder sb = new StringBuilder();
		for (int i=0; i < booleans.length; i++)
		{
			if (booleans[i])
				sb.append(extNames[i] + ":");
			else
				incAll = false;
		}
		
		if (incAll)
			return  ("*all extensions*");  // >>>>>>>>>>>>----------->
		
		return sb.toString();
	}
	
	@Override
	public Object[] topLevel_or_ext() { return this.extNames; }
	
	/**
	 * Matching ignores case, so a saved "JPG" selects the "jpg" row.
	 */
	private static boolean isSelected(String extName, String extIncluded)
	{
		if ( extIncluded.equals("*all extensions*") )
			return true;
		
		if ( extIncluded.split(":").length < 1 )
			return false;
		
		for (String ext : extIncluded.split(":"))
		{
			if ( extName.equalsIgnoreCase(ext) )
				return true;
		}
		
		return false;	
	}
}
