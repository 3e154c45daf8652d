package model.crypt;

import java.util.List;

import utils.TopLevel;
import utils.props.PropsZC;

/**
 * This model handles the chosen files and folders to en(de)crypt.
 *
 */
class FilesFoldersTblMdl extends FileChoicesTblMdl {
	
	private final TopLevel[] topLevels; // immutable holders of top level file (but not sub dir) info
	
	/**
	 * Builds the model from the given top level entries.
	 */
	public FilesFoldersTblMdl(final List<TopLevel> tLlst) {
		int topLevelCnt = tLlst.size();
		// booleans, count and amtBytes are parallel arrays indexed by row, all sized to the number
		// of top level entries.
		booleans = new boolean[topLevelCnt];
		count = new int[topLevelCnt];
		amtBytes = new long[topLevelCnt];
		final String dirsIncluded = PropsZC.getProps().getDirsIncluded();

		// Copies the list into an array, so later changes to tLlst do not change the model's rows.
		topLevels = tLlst.toArray(new TopLevel[topLevelCnt]);
		for (int i = 0; i < topLevelCnt; ++i) {
			booleans[i] = isSelected(topLevels[i], dirsIncluded);
			// Each TopLevel's tree map must hold a "TotalAllFiles" entry, or this throws
			// NullPointerException.
			count[i] = topLevels[i].getTreeMap().get("TotalAllFiles").numFiles;
			amtBytes[i] = topLevels[i].getTreeMap().get("TotalAllFiles").amtBytes;
		}
	}

	/**
	 * @return number of rows in the model.
	 */
	@Override
	public int getRowCount() {
		return topLevels.length;
	}
    
    /**
     * Return Class of each column for default renderer to use.
     * 
     * @param c is the column number.
     * @return the Class of the specified column.
     */
	@Override
    public Class<?> getColumnClass(int c) {
    	// Column 1 carries the TopLevel object itself; every other column is handled by the parent
    	// model.
    	if (c == 1)
    		return TopLevel.class;
    	else
    		return super.getColumnClass(c);
    }
    
    /**
     * Value returned to the JTable object 
     * @param row
     * @param col
     * @return the object/value to be shown  for 'row' and 'col'
     */
	@Override
	public Object getValueAt(int row, int col) {
		if (1 == col)
			return topLevels[row];
		else
			return super.getValueAt(row, col);
	}
    
    /**
     * @return the file/folder names used to en(de)crypt -the included ones.
     */
	@Override
	public String getIncludedFfs_or_Exts() {
		final StringBuilder sb = new StringBuilder();
		for (int i = 0; i < booleans.length; ++i) {
			if (booleans[i])
				sb.append(topLevels[i] + ":");
		}
		return sb.toString();
	}
	
	/**
	 * @return the array that the model represents.
	 */
	@Override
	public Object[] topLevel_or_ext() {
		return topLevels;
	}
	
	/**
	 * Called from constructor only.
	 * @param tl
	 * @param dirsIncluded
	 * @return true if the particular topLevel is included the last time the
	 * properties were saved.
	 */
	private static boolean isSelected(final TopLevel tl, final String dirsIncluded) {
		// split drops trailing empty strings, so only a value made solely of ":" gives length 0.
		// Matching below ignores case.
		if (dirsIncluded == null || (dirsIncluded.split(":").length < 1))
			return false;
		
		for (final String aford : dirsIncluded.split(":"))
			if (tl.toString().equalsIgnoreCase(aford))
				return true;
		return false;
	}	
}
