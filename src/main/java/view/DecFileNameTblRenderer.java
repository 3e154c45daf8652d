/*
 * Cell renderer built on one shared DefaultTableCellRenderer that wraps every value in HTML.
 * Column 1 gets a space after each slash and black text on a transparent cell; every other column
 * has its first two dots turned into dashes, so a.b.c.d shows as a-b-c.d.
 */
package view;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

class DecFileNameTblRenderer implements TableCellRenderer {
	
	
	static final DefaultTableCellRenderer dtcr = new DefaultTableCellRenderer();
	@Override
	public Component getTableCellRendererComponent(
		JTable table, Object value, boolean isSelected, boolean hasFocus,
		int row, int column)
	{
		JLabel lbl = (JLabel) dtcr.getTableCellRendererComponent(
			table,  value, isSelected, hasFocus, row, column);
		// Values must be Strings, or this cast throws.
		String text = (String) value;

		if( column == 1 ) { // Decrypted file name:
			text = text.replaceAll("/", "/ ");
			lbl.setText("<html><p>" + text);
			lbl.setForeground( Color.black);
			lbl.setOpaque( false);
			return lbl;
		}
		
		text = text.replaceFirst("\\.", "-");
		text = text.replaceFirst("\\.", "-");
		lbl.setText("<html><p>" + text);
		
		return lbl;
	}
} // end DecFileNameTblRenderer
