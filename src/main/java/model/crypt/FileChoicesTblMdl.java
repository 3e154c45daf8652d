package model.crypt;

import java.util.List;
import java.util.TreeMap;

import javax.swing.table.AbstractTableModel;

import utils.NumAmt;
import utils.TopLevel;

/**
 * Table model for the File Choices view.
 * <p>
 * Each row holds a select flag, a name, the # files and the amount (size).
 * Rows are either top level files/folders or extensions.
 */
public abstract class FileChoicesTblMdl extends AbstractTableModel 
{
	abstract public Object[] topLevel_or_ext();
								
	/**
	 * These three arrays are parallel, one element per row, and subclasses must size them the same
	 * as their name arrays.
	 */
	protected boolean[] booleans;						// want to encrypt or not
	protected int[] count;									// # files
  protected long[] amtBytes;							// in bytes
	public boolean[] booleans() { return booleans; };
	
	abstract public String getIncludedFfs_or_Exts();
	
	private final String[] columnNames = { " ", "Name", "# Files", "Amt (K)" };

	public static FilesFoldersTblMdl makeModel(List<TopLevel> topLevelList)
	{
		return new FilesFoldersTblMdl(topLevelList);
	}
	
	public static ExtensionTblMdl makeModel(TreeMap<String, NumAmt> aggTopLevelTm)
	{
		return new ExtensionTblMdl(aggTopLevelTm);
	}
	
	@Override
	public Class<?> getColumnClass(int c) 
	{
	  if     (c == 0) 	return Boolean.class;
	  else if(c == 1) 	return String.class;
	  else if(c == 2) 	return Integer.class;
	  else if(c == 3) 	return Long.class;
	  
	  // Only four columns exist, so any other index has no class.
	  return null;	
	}
	
	@Override
	public boolean isCellEditable(int row, int col) 
	{
	  if (col == 0) 	return true;
	 
	  return false;
	}
	
	@Override
	public String getColumnName(int col) { return columnNames[col]; }
		
	@Override
	public int getColumnCount() { return columnNames.length; }
	
	/**
	 * Column 1 (name) is answered by the subclass; this class returns null for it.
	 */
	@Override
	public Object getValueAt(int row, int col) 
	{ 	
		if      (col == 0)  		return booleans[row];  		
		else if (2 == col)  		return count[row];
		else if (3 == col)  
		{
			long amt = amtBytes[row];
			// Empty files would show 0 in the amount column, so at least 1 is shown; the stored
			// value is unchanged.
			if (amt < 1L)  // show at least 1
				return 1L;  // >>>>>>>>>>>--------->
			
			return amt;                           
		}
			
		return null;
	}
	
	@Override
	public void setValueAt(Object value, int row, int col) 
	{
	  // Only column 0 is editable, so the value is always the Boolean select flag whatever column
	  // is passed.
	  booleans[row] = (Boolean) value;  
	
	  this.fireTableCellUpdated(row, col);
	}

  /**
   * Goes through setValueAt so the table is told of each changed cell.
   */
  public void selectAll(boolean b)
  {
  	for (int i=0; i < booleans.length; i++)
  	{
  		this.setValueAt(b, i, 0);
  	}
  }

}
