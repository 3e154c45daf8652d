/*
 * Displays a sortable table of candidate file names for zipping and responds to clicks on it. The
 * constructor fixes column widths from colWidths, installs renderers by cell class, and registers
 * the table as mouse listener on itself and on its header. mouseClicked then shows a note window
 * with the disk name when a cell in view column 2 is clicked, or a legend when header column 1 is
 * clicked. Row indexes are converted from view to model because the row sorter can reorder rows.
 */
package view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import model.zip.Dec_EncFileNames_TblMdl;

import resources.Consts;

import utils.NotesWind_MouseListener;
import utils.props.PropsZC;

import view.props.PropDisplayer;

public class FilesToZipTbl extends JTable implements MouseListener {
	/**
	 * One row per column index, holding minimum, preferred and maximum width. The constructor
	 * reads rows 0 up to the model's column count, so the model must not have more than six
	 * columns.
	 */
	public static final int[][] colWidths = { { 25, 50, 50 }, { 0, 50, 50 }, { 50, 150, 300 }, { 0, 75, 100 }, { 0, 100, 155 },
			{ 0, 100, 155 } };

	private static final URL aurl = Consts.class.getResource("/resources/images/encryptedBlackFolder.png");
	/**
	 * Built once when the class loads, so the legend shows the secret key alias the properties
	 * held at that moment.
	 */
	private static final String legendStr = new StringBuilder(
		"<div style='margin:4pt 8pt; font-size:16pt; background-color:rgb(246, 246, 246)'><center>"
		+ "<table>"
		+ "<tr><td height='45'><img src='")
		.append(aurl).append("' width='30' height='28'></img></td>")
		.append("<td style='text-align:left'>&hellip; file encrypted with: <b>").append(PropsZC.getProps().getSecKeyAlias())
		.append("</b> (configuration secret key)</td></tr>")
		.append("<tr><td height='45' style='text-align:center'> ? </td>")
		.append("<td style='text-align:left'>&hellip; not encrypted with ").append(PropsZC.getProps().getSecKeyAlias())
		.append(" &ndash; but looks like a DoCrypt encrypted file</td></tr>")
		.append("<tr><td height='45' style='text-align:center'> - </td>")
		.append("<td style='text-align:left'>&hellip; <b>not</b> a DoCrypt encrypted file</td></tr>")
		.append("</table>")
		.toString();

	FilesToZipTbl(final Dec_EncFileNames_TblMdl tdm) {
		super(tdm);

		setRowHeight(30);
		setShowGrid(true);
		setShowVerticalLines(false);
		setGridColor(Color.LIGHT_GRAY);
		setIntercellSpacing(new Dimension(5, 10));
		setOpaque(false);
		setRowSelectionAllowed(false);

		final JTableHeader jth = getTableHeader();
		this.setAutoCreateRowSorter(true);
		jth.setReorderingAllowed(false);

		jth.setOpaque(false);

		// set column widths
		for (int i = 0; i < tdm.getColumnCount(); i++) {
			// For example, column 2 gets a minimum of 50, a preferred width of 150 and a maximum
			// of 300 pixels.
			getColumnModel().getColumn(i).setMinWidth(colWidths[i][0]);
			getColumnModel().getColumn(i).setPreferredWidth(colWidths[i][1]);
			getColumnModel().getColumn(i).setMaxWidth(colWidths[i][2]);
		}

		addMouseListener(this);
		// The same listener serves table and header; mouseClicked tells them apart by the event
		// source.
		jth.addMouseListener(this);

		jth.setOpaque(true);
		jth.setBackground(PropDisplayer.PEACH_COLOR);
		jth.setDefaultRenderer(new MyZipHeaderRenderer());

		// Use custom String table colors
		setDefaultRenderer(String.class, new Str_TblCellRenderer());

		// Use custom Label table colors
		setDefaultRenderer(JLabel.class, new Lbl_TblCellRenderer());

		// Use custom table colors for Integers (sizes)
		setDefaultRenderer(Integer.class, new ZipSizeInt_TblCellRenderer());

	}

	@Override
	public void mouseClicked(final MouseEvent e) {
		Object o = e.getSource();

		if (o instanceof JTable) {
			JTable target = (JTable) o;
			switch (target.getSelectedColumn()) {
			case 2: {
				int row = target.getSelectedRow();
				// The selected row is a view index. Converting it keeps the popup on the right
				// file name after the user sorts by clicking a header.
				int convertRow = this.convertRowIndexToModel(row);

				Dec_EncFileNames_TblMdl fm = (Dec_EncFileNames_TblMdl) getModel();
				String fn = fm.getZipCndttFilename(convertRow);

				final String original = new StringBuilder(
						"<html><div style='font-size:16pt; color:black; padding:8pt'>"
						+ "<p style='font-size:13pt'>&emsp;Disk name</p>"
						+ "<p>").append(fn).append("<br/></p>")
						.toString();

				// The note is placed 20 pixels below the top of the column 1 cell in the same view
				// row. The point is converted to screen coordinates because the note is a separate
				// window.
				Rectangle rect = getCellRect(row, 1, false);
				Point point = new Point(rect.x, rect.y + 20);
				SwingUtilities.convertPointToScreen(point, this);
				Window window = SwingUtilities.getWindowAncestor(this);
				new NotesWind_MouseListener(window, null, original, point).setVisible(true);

				return;
			}
			}
		} else if (o instanceof JTableHeader) {
			// Only header column 1 shows the legend; header clicks still sort through the row
			// sorter independently of this method.
			if (columnAtPoint(e.getPoint()) == 1) {
				doLegend(e.getPoint());
			}
		}
	}

	private void doLegend(final Point point) {
		JEditorPane lgnd = new JEditorPane("text/html", legendStr);
		lgnd.setOpaque(true);
		Dimension d = lgnd.getPreferredSize();
		// The minimum height is a quarter of the preferred height, and the maximum is the full
		// preferred size.
		lgnd.setMinimumSize(new Dimension(d.width, d.height / 4));
		lgnd.setMaximumSize(d);

		Window window = SwingUtilities.getWindowAncestor(this);
		new NotesWind_MouseListener(window, "Legend", lgnd, point).setVisible(true);
	}

	/**
	 * The remaining MouseListener methods are required by the interface and do nothing.
	 */
	@Override
	public void mousePressed(final MouseEvent e) {
	}

	@Override
	public void mouseReleased(final MouseEvent e) {
	}

	@Override
	public void mouseEntered(final MouseEvent e) {
	}

	@Override
	public void mouseExited(final MouseEvent e) {
	}
}
