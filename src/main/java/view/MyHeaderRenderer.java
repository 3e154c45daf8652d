/*
 * Decorates a table header by first letting the wrapped default renderer build its component, then
 * replacing the label text for columns 1 to 3 with styled HTML and setting their alignment. Every
 * column, including column 0, which keeps its default text, gets the same padding border and an
 * opaque background.
 */
package view;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

  class MyHeaderRenderer implements TableCellRenderer {

    private final TableCellRenderer defaultRenderer;

    public MyHeaderRenderer(TableCellRenderer renderer) {
      this.defaultRenderer = renderer;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      Component c = defaultRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      // The cast relies on the default header renderer returning a JLabel, as Swing's standard
      // header renderer does.
      JLabel label = (JLabel)c ;
      
      if (column == 1) {
        label.setText("<html><span style='font-size:16pt'>Name&emsp;&emsp&emsp;</span>"
            + "<span style='vertical-align:sub; font-size:12pt; color:gray;'>(click header to sort)</span></html>");
        label.setHorizontalAlignment(SwingConstants.LEFT);
      }
      else if (column == 2) {
        label.setText("<html><p style='font-size:16pt'>"
            + "# Files"
            + "</p></html>");
      label.setHorizontalAlignment(SwingConstants.RIGHT);
      }
      else if (column == 3) {
        label.setText("<html><span style='font-size:16pt'>Size</span>"
            +"<span style='vertical-align:sub; font-size:14pt'>&emsp;(M)</span></html>");
        label.setHorizontalAlignment(SwingConstants.RIGHT);
      }
      // Adds 4 pixels of padding at the top and 8 at the bottom, with none at the sides.
      label.setBorder(new EmptyBorder(4, 0, 8, 0));
      label.setOpaque(true);
      return label;
    }
  }
