/*
 * Renders table cells whose value is a string of epoch milliseconds as a formatted date. The
 * shared `DefaultTableCellRenderer` first supplies a label styled for selection and focus, and its
 * text is then replaced. A non-String value throws a ClassCastException, and non-numeric text
 * throws a NumberFormatException.
 */
package view;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

class DateCellRenderer implements TableCellRenderer
{
    /**
     * One renderer component is reused for every cell, so each call fully resets its text.
     */
    static final DefaultTableCellRenderer dtcr = new DefaultTableCellRenderer();

    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column)
    {
        JLabel lbl = (JLabel)dtcr.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        String dateFmt = dateFmt((String)value);

        lbl.setText(dateFmt);

        return (lbl);
    }

    static String dateFmt(String timeStr)
    {
        return (dateFmt(Long.parseLong(timeStr)));

    }

    static String dateFmt(long dateTime)
    {
        // A new formatter is made on each call, so no `SimpleDateFormat` state is shared; that
        // class is not thread-safe. `hh` is the 12-hour clock, paired with the `aaa` AM/PM marker,
        // and the default time zone and locale apply.
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy.MMM.dd hh:mm:ss aaa");
        java.util.Date d = new java.util.Date(dateTime);

        return (sdf.format(d));
    }
}
