/*
 * Header renderer that delegates to a given renderer, then replaces the text for columns 1, 2 and
 * 3 with styled HTML titles; other columns keep the delegate's text.
 */
package view;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

class DecCnfrmHeaderRenderer implements TableCellRenderer
{
	private final TableCellRenderer defaultRenderer;

	public DecCnfrmHeaderRenderer( TableCellRenderer tcr) {
		defaultRenderer = tcr;
	}

	@Override
	public Component getTableCellRendererComponent(
		JTable table, Object value, boolean isSelected, boolean hasFocus,
		int row, int column)
	{
		// The cast requires the delegate to return a JLabel.
		JLabel c = 
			(JLabel) defaultRenderer.getTableCellRendererComponent(
				table, value, isSelected, hasFocus, row, column
			);

		// Column 1 is left-aligned and carries a sorting hint; columns 2 and 3 are centered.
		if( column == 1) {
		
			c.setText("<html><span style='font-size:16pt'>Name&emsp;&emsp&emsp;</span><span style='vertical-align:sub; font-size:12pt; color:gray;'>(click header to sort)</span></html>");
			c.setHorizontalAlignment(SwingConstants.LEFT);
			
		} else if( column == 2) {
			c.setText("<html><p><span style='font-size:13pt'>Last modified</span></p></html>");
			c.setHorizontalAlignment(SwingConstants.CENTER);
			
		} else if( column == 3) {
			c.setText("<html><p><span style='font-size:13pt'>Encrypted</span></p></html>");
			c.setHorizontalAlignment(SwingConstants.CENTER);
		}
		
		c.setBorder( Borders.EMPTY);
		c.setOpaque(false); // lets background show
		return c;
	}	
}
