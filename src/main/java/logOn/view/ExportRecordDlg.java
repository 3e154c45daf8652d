/*
 * Builds a modal dialog that exports the table's selected record either as a plain text file or,
 * through a separate password panel, in encrypted form. The constructor first makes sure the
 * export folder exists. It then lays out labels and three action buttons over a gradient-painted
 * box and registers the dialog as the listener for every button. Each click in actionPerformed
 * reads the selected row, turns its fields into labelled text with makeStringBuilderRec, and then
 * acts on the clicked button. The info button opens the nested InfoDlg preview; the export and
 * cancel paths end by hiding and disposing this dialog.
 */
package logOn.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.TableModel;

import logOn.model.CipherStoreOrRecord;
import logOn.model.LpsUtils;
import logOn.model.WebSiteTblMdl;
import logOn.view.additSec.ImpExpPwChooserPnl;

import resources.Consts;

import view.Borders;
import view.Boxes;
import view.Fonts;
import view.ImageIconMaker;
import view.Utils;
import view.ViewControl;
import view.props.PropDisplayer;
import view.userMsg.Msg;

@SuppressWarnings("serial")
public class ExportRecordDlg extends JDialog implements ActionListener {

	/**
	 * Record name, used as the base of the clear export file name ("<idName>.txt") and in dialog
	 * titles and messages.
	 */
	private final String _idName;
	private final WebSiteTbl _webSiteTbl;
	/**
	 * Export folder, created by the constructor when absent and fixed for the life of the dialog.
	 */
	private final File pathToDirOut;

	/**
	 * HTML fragments for sizing label text; each FONT span is closed by SPANC.
	 */
	private static final String SPANC = "</span>";
	private static final String FONT12 = "<span style='font-size:12pt'>";
	private static final String FONT14 = "<span style='font-size:14pt'>";
	private static final String FONT16 = "<span style='font-size:16pt'>";
	private static final String FONT18 = "<span style='font-size:18pt;'>";
	private static final String FONT24 = "<span style='font-size:24pt'>";

	@SuppressWarnings("deprecation")
	private final JButton iBtn = 
	new JButton(ImageIconMaker.makeImageIcon("infoIconShadow.png",22, 22));

	private final JButton  clearExportBtn = new JButton("<html><p style='padding:8pt'> Export Clear");

	private final JButton encExportBtn = 
		new JButton("<html><div style='padding:8pt'> Export Encrypted");

	private final JButton  cancelBtn = new JButton("Cancel");


	/**
	 * The row data and export text are built before the button is checked, so this work runs for
	 * every button, cancel included.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		Object btn = e.getSource();

		TableModel tm = _webSiteTbl.getModel();
		// getSelectedRow is a view index; converting it to a model index keeps the right record
		// when the table is sorted or filtered.
		int row = _webSiteTbl.convertRowIndexToModel(_webSiteTbl.getSelectedRow());
		List<String> rowData = ((WebSiteTblMdl)tm).getRowData(row);

		StringBuilder sb = makeStringBuilderRec(rowData);

		if(iBtn == btn) {
			new InfoDlg(rowData).setVisible(true);
			return;

		} else if(clearExportBtn == btn) {
			final File out = new File(pathToDirOut, _idName + ".txt");

			// FileWriter creates or overwrites the file, and the whole record is written in one
			// call.
			try {
				BufferedWriter bw = new BufferedWriter(new FileWriter(out));
				bw.write(sb.toString());
				bw.close();

				Msg.info("Exported: <b>" + _idName + "</b> to" 
						+ Consts.NL + Consts.NL + LpsUtils.addDelimSpace(out.getAbsolutePath())
						+ Consts.NL + Consts.NL + "Note: '" + out.getName() + "'   is <b>not</b> encrypted!", "Successful Export");

			} catch(IOException  ex) {
				Msg.error("Couldn't complete saving output file" 
						+ Consts.NL + Consts.NL  + out.getAbsolutePath(), "Export Failed");
			}
			// Runs after both the success and the error message, so the dialog closes whether or
			// not the save worked.
			this.setVisible(false);this.dispose();

		} else if(encExportBtn == btn) {

			// Modal child owned by the main frame rather than by this dialog.
			JDialog additEncDlg = new JDialog(ViewControl.jframe, "Encrypt Record: " + _idName, true);
			// The title-bar close does nothing, so the dialog closes only through code; the panel
			// is handed additEncDlg itself.
			additEncDlg.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
			additEncDlg.add(ImpExpPwChooserPnl.makeEncExp_Rec(_idName, sb.toString(), additEncDlg));

			additEncDlg.setResizable(false);
			// Packing first gives a preferred size that fits the contents, which is then widened.
			additEncDlg.pack();

			// ... adjust the size of the dialog here
			Dimension d = additEncDlg.getPreferredSize();
			// Widens by 75 pixels, e.g. 400x300 becomes 475x300; minimum, preferred and maximum
			// are all set to it so the size stays fixed.
			Dimension newD = new Dimension(d.width + 75, d.height);
			additEncDlg.setMinimumSize(newD); additEncDlg.setPreferredSize(newD); additEncDlg.setMaximumSize(newD); 

			// ... position the dialog horizontally centered on jFrame and same height as button
			Point ptx = Utils.xForContainerCenterInJframe(additEncDlg);
			// The y coordinate comes from this dialog's root window, so the new dialog opens level
			// with it.
			Point pty = SwingUtilities.getRoot(this).getLocation();
			additEncDlg.setLocation(new Point(ptx.x, pty.y));

			// Being modal, this call blocks until the encryption dialog closes; only then is this
			// export dialog disposed.
			additEncDlg.setVisible(true);
			this.setVisible(false);this.dispose();

		} else if(cancelBtn == btn) {
			this.setVisible(false);this.dispose();
		}
	}

	/**
	 * Turns one model row into "label: value" lines separated by blank lines, taking labels from
	 * the EditNewFlds constants by position. Data items 1 and 2 share the single label flds[1]:
	 * item 1 sets the label and leaves colNum at 1, item 2 is appended directly after it, and only
	 * then does colNum advance. After that, each label index runs one behind the data index. For
	 * example, items 0 to 4 get labels 0, 1, 1 (no label), 2 and 3.
	 */
	private static StringBuilder makeStringBuilderRec(List<String> rowData) {
		final EditNewFlds[] flds = EditNewFlds.class.getEnumConstants();

		boolean webPrefaceDone = false;
		StringBuilder sb = new StringBuilder();
		int colNum = 0;
		for(String aColData : rowData) {
			if(colNum == 1) {
				// the web field spans two columns: label once, then both values together
				if(!webPrefaceDone) {
					// The first half of the web field gets its label, and colNum is not advanced,
					// so the next item lands in this branch again.
					sb.append(flds[colNum] + ": ");
					sb.append(aColData);
					webPrefaceDone = true;
					continue;
				}
				sb.append(aColData);
				// Both halves of the web field are written, so advance to the next label and close
				// the field with a blank line.
				colNum++;
				sb.append(Consts.NL + Consts.NL);
			} else {
				sb.append(flds[colNum] + ": ");
				sb.append(aColData);
				colNum++;
				// After data item i (i of 3 or more) colNum equals i, so no separator follows the
				// last item. With five items, none follows item 4.
				if(colNum != rowData.size() - 1) sb.append(Consts.NL + Consts.NL);
			}
		}
		return sb;
	}

	@SuppressWarnings("deprecation")
	ExportRecordDlg(String idName, WebSiteTbl myTable) throws IOException {
		super(ViewControl.jframe, "Export a Record", true);

		this._idName = idName;
		this._webSiteTbl = myTable;

		// CipherStoreOrRecord.Enc_Rec_Dir_Path supplies the export directory, which both export
		// types use.
		File tempPathToDir = new File(CipherStoreOrRecord.Enc_Rec_Dir_Path);
		if(!tempPathToDir.exists()) {
			// mkdir creates only the last directory level. If that fails, an IOException with no
			// message aborts construction.
			if(!tempPathToDir.mkdir()) throw new IOException(); 
		}

		// spaces improve the look of a long path
		String displayedPath = 
			tempPathToDir.getAbsolutePath().replaceAll("\\\\", "/").replaceAll("/", "/ ");


		// The spaced path is for display only; files are written to the unaltered directory. For
		// example, C:\x\y is shown as C:/ x/ y.
		pathToDirOut = tempPathToDir;

		// Three labels: the record name, the target folder and a note on what the export contains.
		JLabel[] lbs = { 
			new JLabel(					
					"<html>" + FONT18 + "Save  copy of &nbsp; " + SPANC
					+ FONT24+ idName + SPANC), 
					new JLabel(
							"<html>" +FONT18 + "In folder &nbsp;" + SPANC
							+ FONT16
							+ displayedPath + SPANC), 				
							new JLabel(
									"<html>" 
									+ FONT14 
									+ "Includes &nbsp;" + "<span style='font-size:16pt'>"
									+ "Current &amp; last previous password &amp; all other fields" + SPANC
									+ FONT12 + ": WebSite, LogOn&hellip;")
		};

		lbs[2].setForeground(PropDisplayer.PEACH_COLOR);

		// The info button shows only its icon, with no fill or border.
		iBtn.setContentAreaFilled(false);
		iBtn.setBorder(Borders.EMPTY);
		iBtn.addActionListener(this);
		iBtn.setVerticalAlignment(SwingConstants.BOTTOM);
		iBtn.setVerticalTextPosition(SwingConstants.TOP);

		Box lb = Box.createHorizontalBox();	lb.add(lbs[0]);
		// The first row holds the title label, the info button and a 250-pixel strut, with glue
		// taking any extra width.
		final Box iBox = Box.createHorizontalBox();iBox.add(lb);iBox.add(Boxes.cra(15,5));iBox.add(iBtn);
		iBox.add(Boxes.cra(250, 5));
		iBox.add(Box.createHorizontalGlue());

		// All three buttons share this dialog as listener; actionPerformed tells them apart by
		// source.
		for(JButton b : new JButton[]{clearExportBtn, encExportBtn, cancelBtn}) {
			b.addActionListener(this); b.setFont(Fonts.F_ARIAL_18);
		}

		clearExportBtn.setBackground(Color.white      );clearExportBtn.setForeground(Color.black );
		encExportBtn.setBackground(Color.black        );encExportBtn.setForeground(Color.yellow  );

		Box btnBox = Box.createHorizontalBox();

		btnBox.add(clearExportBtn);
		btnBox.add(Boxes.cra(35, 65));
		btnBox.add(encExportBtn);
		btnBox.add(Boxes.cra(35, 65));
		btnBox.add(cancelBtn);
		btnBox.setAlignmentX(CENTER_ALIGNMENT);
		btnBox.setOpaque(true);
		btnBox.setBackground(Color.darkGray);
		btnBox.setBorder(new CompoundBorder(
				new BevelBorder(BevelBorder.LOWERED), new EmptyBorder(10, 20, 10, 20)));

		Box box = new Box(BoxLayout.Y_AXIS) {
			@Override
			public void paintComponent(Graphics g) {
				super.paintComponent(g);
				Graphics2D g2 = (Graphics2D) g;
				int h = this.getHeight();
				// Top half fades from peach to gray and bottom half from gray to black. With a
				// height of 400, the switch is at y = 200.
				GradientPaint gp = new GradientPaint(0, 0, PropDisplayer.PEACH_COLOR, 0, h/2.0f, Color.gray);
				g2.setPaint(gp);
				g2.fillRect(0, 0, getWidth(), h/2);
				gp = new GradientPaint(0, h/2.0f, Color.gray, 0, h, Color.black);
				g2.setPaint(gp);
				g2.fillRect(0, h/2, getWidth(), h);
			}
		};
		box.add(Boxes.cra(5, 25)); box.add(iBox);box.add(Boxes.cra(5, 15));
		box.add(lbs[1]); box.add(Boxes.cra(5, 60));box.add(lbs[2]);box.add(Boxes.cra(5, 45));
		box.add(btnBox); box.add(Boxes.cra(5, 15));

		box.setOpaque(true);box.setBackground(Color.black);
		box.setBorder(new CompoundBorder(new LineBorder(Color.gray, 5), new EmptyBorder(20, 30, 20, 30)));

		// Every row is left-aligned so the vertical BoxLayout lines them up on one edge. The cast
		// expects each child to be a JComponent.
		for(Component c : box.getComponents())
			((JComponent)c).setAlignmentX(JComponent.LEFT_ALIGNMENT);

		add(box);

		// Makes Enter trigger Cancel.
		SwingUtilities.getRootPane(cancelBtn).setDefaultButton(cancelBtn);
		// The focus request is deferred until after the constructor and pack have finished.
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				cancelBtn.requestFocusInWindow();
			}});
		this.pack();

	}

	/**
	 * JDialog, when clicked, display basic help information about Exports
	 */
	class InfoDlg extends JDialog	implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			this.setVisible(false);this.dispose();
		}

		/**
		 * The constructor sets up the Dialog
		 * @param rowData 
		 */
		InfoDlg(List<String> rowData)  {
			// Owned by the export dialog; this JDialog constructor makes it non-modal.
			super(ExportRecordDlg.this, "Info");

			final String S1 = "&nbsp;";
			final String S2 = S1 + S1;
			final String S3 = S2 + S1;
			final String S6 = S3 + S3;

			// Opening tag and indent for each sample line of the clear export preview.
			final String RFmt =  "<p style='font-size:.9em; margin: 4pt; padding:0pt'>" + "&emsp;&emsp;&emsp;";

			final String SECT = "<span style='font-size:.8em'>&sect;&ensp;";

			// The preview reads rowData.get(0) to get(4), so rowData needs at least five entries.
			// Items 1 and 2 are joined on the Web line, as in the exported text.
			final String str = "<html>"	
			+  "<div style='font-family:Arial; font-size:16pt; padding:2pt 18pt; background-color:#f8dcb4'>"
			+  "<p style='font-size:26pt; padding: 8pt; margin-top:0pt'>Exporting Record"
			+ "<span style='font-size:1.12em'>&ensp;<b>" + _idName + "</b>"+ SPANC + "</p>"
			+  "<p style='margin-top:20pt; margin-bottom:8pt'>" + SECT  +  "<b>Export Clear</b>&ensp;"
			+ "will make file:&ensp;"
			+ "<span style='font-size:1.1em'>" + _idName + ".txt"+ SPANC + "&ensp;which will look like:</p>"

			+  RFmt  + "Alias:"  + S6 + S3 + rowData.get(0) + "</p>" 
			+  RFmt  + "Web:"    + S6 + S3 + rowData.get(1) + "&thinsp;" + rowData.get(2) + "</p>"
			+  RFmt  + "UserName: "               + S3 + rowData.get(3) + "</p>"
			+  RFmt  + "Password:"                   + S3 + rowData.get(4) + "</p>"
			+  RFmt  + "<i>" + " . .other data here. .</p>"

			+ "<br/>"

			+ "<div style='font-family:Arial; color:yellow; background-color:#161415; margin: 0pt; padding:0pt'>"
			+  "<p style='margin-top: 10pt; margin-left:10pt'>" + SECT +  "<b>Export Encrypted</b>"
			+  "&ensp;will make file: " + "<span style='font-size:1.1em'>" + _idName + ".dcrx" + SPANC 
			+ " and " + "</p>"
			+  "<p style='margin-bottom: 10pt;'>    &emsp;&thinsp;contains encrypted copy of <i>Export Clear</i>." + "</div>"
			+ "<p style='margin: 4pt'> "
			+ "<hr style='margin:5px 50px'>"

			+ "<div style='color:black'> "

			+ "<p style='margin-top:14pt'>" 
			+ "<span style='font-size:14pt'>" + "<b>Exported</b>" + SPANC
			+ " records can be imported by <b>any</b>" + "Logon&thinsp;Password store;&emsp;" + "</p>"

			+ "<p style='margin-top:8pt; '>&emsp;&ndash; not just by the store that exported the record."+ "</p>"

			+ "<p style='margin-top:18pt; padding-bottom:30pt'>"  
			+ "<span style='font-size:14pt'>" + "<b>Exported Encrypted</b>" + SPANC
			+ " records can, also, be decrypted using <i>DES&thinsp;AES File</i>."

			+ "</div>"
			+ "</div>"

			+ "</html>";	

			// An HTML editor pane renders the markup; it is made read-only so the help text can't
			// be edited.
			JEditorPane je = new JEditorPane("text/html", str);
			je.setEditable(false);
			je.setBorder(new EtchedBorder(EtchedBorder.LOWERED));


			JButton btn = new JButton("<html><p style='padding:8pt'> Close ");
			
			btn.addActionListener(this);
			btn.setHorizontalAlignment(SwingConstants.CENTER);
			btn.setAlignmentX(0.5f);


			Box box = new Box(BoxLayout.Y_AXIS) {
				@Override
				public void paintComponent(Graphics g) {
					super.paintComponent(g);
					Graphics2D g2 = (Graphics2D) g;
					int h = this.getHeight();
					GradientPaint gp = new GradientPaint(0, 0, PropDisplayer.PEACH_COLOR, 0, h/2.0f, Color.darkGray); 

					g2.setPaint(gp);
					g2.fillRect(0, 0, getWidth(), h/2);

					gp = new GradientPaint(0, h/2.0f, Color.darkGray, 0, h, Color.black);
					g2.setPaint(gp);
					g2.fillRect(0, h/2, getWidth(), h);
				}
			};

			box.add(Boxes.cra(5, 15)); box.add(je);box.add(Boxes.cra(5, 15));box.add(btn);
			box.add(Boxes.cra(5, 20));
			box.setOpaque(false);
			box.setBorder(new EmptyBorder(0, 24, 0, 24)); //top, left, bottom, right
			add(box);

			// Without decorations there is no title bar, so the Close button is the way to close
			// it.
			this.setUndecorated(true);
			this.pack();

			// Placed 50 pixels right of the export dialog's left edge and 75 pixels below the info
			// button. getLocationOnScreen needs both to be showing.
			this.setLocation(ExportRecordDlg.this.getLocationOnScreen().x + 50, iBtn.getLocationOnScreen().y + 75);
		}

	}

	// ============ main for testing & development only ====================
	public static void mainXXX(String ... args)  throws  Exception {
		final String[] s = {"0 th ", "1 st", "2 nd", "3 rd", "4 th"};

		// Test harness: the table is null, so only the layout and the info dialog can be tried
		// here.
		final ExportRecordDlg ed = new ExportRecordDlg("aRecName", null);


		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				// InfoDlg is an inner class, so it needs an enclosing ExportRecordDlg instance,
				// hence ed.new.
				InfoDlg id = ed.new InfoDlg(Arrays.asList(s));
				id.setVisible(true);
			}
		});

		// The export dialog is modal, so this blocks until it closes; the exit runs after that.
		ed.setVisible(true);


		System.exit(0);
	}
	// ============ END main for testing & development only ====================
}//end class ExportRecordDlg
