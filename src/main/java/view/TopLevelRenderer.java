/*
 * Renders TopLevel table values as plain black text, shown in bold when the value is a directory.
 */
package view;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import utils.TopLevel;

final class TopLevelRenderer extends JLabel implements TableCellRenderer {

    /**
     * One shared renderer does the base work for every cell, and its label, not this object, is
     * what gets returned.
     */
    final static DefaultTableCellRenderer dtcr =
	    new DefaultTableCellRenderer();

    TopLevelRenderer() {
    	super();
    }

    @Override
	public Component getTableCellRendererComponent(JTable table, Object value,
	    boolean isSelected, boolean hasFocus, int row, int column) {
    
        JLabel lbl = (JLabel)
                dtcr.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        lbl.setForeground(Color.black);
        // Being non-opaque, the label does not paint the selection background.
        lbl.setOpaque(false);
	// The value must be a TopLevel; any other type throws ClassCastException.
	TopLevel tl = ((TopLevel) value);
	String txt = tl.toString();
	lbl.setText(txt);
	if(((TopLevel) value).fORd().isDirectory())
	    lbl.setFont(Fonts.F_ARIAL_14B);
	
	return lbl;
     }
     
}
