/*
 * Supplies a four-column Swing table of encrypted entries: a check column, then read-only text
 * columns for name, date made and date encrypted. Each row wraps a header record, and checking a
 * box writes the choice straight into that record. Subclasses fill the row array and build the map
 * of checked records returned by getSelectedList.
 */
package model.crypt;

import java.util.TreeMap;

import javax.swing.table.AbstractTableModel;

public abstract class Dec_TblModel extends AbstractTableModel {

    private final String[] columnNames = {" ", "Name", "Date Made", "Date Encrypted"};
    /**
     * Sized once by the constructor from the map size; a subclass must fill every slot, because
     * getValueAt on an unfilled row throws NullPointerException.
     */
    protected final OrigEncHeadersAndClear[] origEncHeadersAndClear; // NB

    abstract public TreeMap getSelectedList() ;

    Dec_TblModel (int tmSize) { origEncHeadersAndClear = new OrigEncHeadersAndClear[tmSize]; }

    @Override public Class<?> getColumnClass(int c) {
        // Boolean makes the JTable draw column 0 as a checkbox.
        if (c==0) return Boolean.class;
        if (c==1 || c==2 || c==3) return String.class;
        return null;
    }

    @Override public boolean isCellEditable(int row, int col) {
        // Only the check column is editable, so table edits reach setValueAt only for column 0.
        if (col == 0) return true;
        return false;
    }

    @Override public String getColumnName(int col) { return columnNames[col]; }
    @Override public int getColumnCount() { return columnNames.length; }
    @Override public int getRowCount() { return origEncHeadersAndClear.length; }
    @Override public Object getValueAt(int row, int col) {
        if (col == 0)       return origEncHeadersAndClear[row].isDoIt();
        else if ( 1 == col) return origEncHeadersAndClear[row].getName();       // File name
        else if ( 2 == col) return origEncHeadersAndClear[row].getLastMod();    // date lastModified() made
        else if ( 3 == col) return origEncHeadersAndClear[row].getEncTime();    // Date file was encrypted 
        return null; 
    }
    public String getDiskName(int row) { return origEncHeadersAndClear[row].diskName; }

    // Allow user to select from check in first column
    @Override public void setValueAt(Object value, int row, int col) {
        // The column is ignored and the value is cast to Boolean, so a caller must pass a Boolean
        // meant for the check column.
        origEncHeadersAndClear[row].setDoIt((Boolean) value);
        fireTableCellUpdated(row, col);
    }

    /**
     * Goes through setValueAt, so each row fires its own update; three rows fire three events.
     */
    public void selectAll(boolean b) { for (int i=0;i<origEncHeadersAndClear.length;i++) setValueAt(b, i, 0); }

    public static class OrigEncHeadersAndClear {
        EncHeadersAndClear encHeadersAndClear;
        String diskName;    // We can't rely on the path/name in the encHeadersAndClear.getName() 
                            //    - Where we are decrypting from might be different
        public OrigEncHeadersAndClear(String dn, EncHeadersAndClear eh) { encHeadersAndClear = eh; diskName = dn; }
        public Object getName() {  return encHeadersAndClear.getName(); } 
        public String getLastMod() { return encHeadersAndClear.getLastMod(); }
        public String getEncTime() { return encHeadersAndClear.getEncTime(); }
        public Object isDoIt() { return encHeadersAndClear.isDoIt(); }
        public void setDoIt(Boolean value) { encHeadersAndClear.setDoIt(value); }
    } 
}
