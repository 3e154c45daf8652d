package logOn.model;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/** This is the model from which the user's data will be read and to which changes
 * will be written.
 * 
 * getColumnClass returns String.class for every column, since all the data are strings.
 */
@SuppressWarnings("serial")
public class WebSiteTblMdl  extends AbstractTableModel {
	/**
	 * This is the caller's list itself, not a copy. Edits made through the table change it, and
	 * getRowList hands it back out for saving.
	 */
	private final List<OneDbRow>	_dbRowList;
	
	public WebSiteTblMdl(List<OneDbRow> dbRows) { 
		_dbRowList = dbRows;
	}
	
	/** Returns the backing list of rows. */
	public List<OneDbRow> getRowList() {
		return _dbRowList;
	}

	/**
	 * 
	 * @param idx index 
	 * @return all the data in this row 
	 */
	public List<String> getRowData(int idx) {
		OneDbRow aRow = _dbRowList.get(idx);
		return aRow.getRowData();
	}

	@Override
	public int getColumnCount() {
		return LpsUtils.COLUMN_NAMES.length;
	}

	@Override
	public String getColumnName(int col) {
		return LpsUtils.COLUMN_NAMES[col];
	}
	
	@Override
	public int getRowCount() {
		return _dbRowList.size();
	}

	@Override
	public Class<? extends Object> getColumnClass(int c) {
		return String.class;
	}

	/** Returns the value at the row/col given. */
	@Override
	public Object getValueAt(int row, int col) {
		OneDbRow aRow = _dbRowList.get(row);
		return aRow.get(col);
	}
	
	/** We write changes made by user to table back into row model. */
    @Override
    public void setValueAt(Object value, int row, int col) {
		OneDbRow aRow = _dbRowList.get(row);
    	aRow.setValueAt((String)value, col);
    	// Only columns below NUM_MODEL_FIELDS fire an update event. Values written to higher
    	// columns are stored with no table repaint.
    	if(col < LpsUtils.NUM_MODEL_FIELDS) fireTableCellUpdated(row, col);
    }
    
    //called manually and not from within this class
    @SuppressWarnings("unused")
	private void printDebugData() {
        int numRows = getRowCount();
        int numCols = getColumnCount();
        for (int i=0; i < numRows; i++) {
            System.out.print("    row " + i + ":");
            OneDbRow aRow = _dbRowList.get(i);
            for (int j=0; j < numCols; j++) {
                System.out.print(aRow.get(j) + " ");
            }
            System.out.println();
        }
        System.out.println("--------------------------");
    }
}
