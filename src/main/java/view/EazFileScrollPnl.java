package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import resources.Consts;

import view.props.BigBtnAnimatePnl;
import view.userMsg.Msg;

/**
 * Panel showing a label, the scrolling output path and a 'Change' button.
 */
@SuppressWarnings("serial")
public class EazFileScrollPnl extends JPanel {

	private final EazdDlg _encCnfrmDlg;
	private final BigBtnAnimatePnl _bigBtnAp;

	/**
	 * Package-private so the change panel can reach the dialog after a new encrypt folder is
	 * saved.
	 */
	EazdDlg getEncCnfrmDlg() {
		return _encCnfrmDlg;
	}

	/** Provides access to this panel's change folder panel */
	private final EazChngOutPnl eazChngOutPnl;

	EazChngOutPnl getChngPnl() {
		return eazChngOutPnl;
	}

	private final JLabel toLbl;
	private final JLabel fORf_lbl;
	final JScrollPane scrlPane;
	private final JButton _changeBtn;
	private final Box pathAndBtnBox;
	private static final Font F18 = Fonts.F_ARIAL_18;

	/** When archive or zip active, enable one */
	public void setEncZipEnabled(boolean b) {
		// The two labels swap emphasis: enabled makes the left label larger and darker and the
		// path smaller; disabled does the reverse.
		toLbl.setFont(b ? Fonts.F_ARIAL_16 : Fonts.F_ARIAL_12);
		toLbl.setForeground(b ? Color.darkGray : Color.gray);
		fORf_lbl.setForeground(b ? Color.gray : Color.darkGray);
		fORf_lbl.setFont(b ? F18 : Fonts.F_ARIAL_12);
		// show change button only when the big button is on
		_changeBtn.setVisible(_bigBtnAp.isOn());
		// When disabled the path cannot be scrolled, so long paths are cut off.
		scrlPane.setHorizontalScrollBarPolicy(b ? ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED
				: ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		repaint();
	}

	/**
	 * Sets the 'Save Encrypted file in' label to the new folder, shows a message and
	 * recalculates the scheduled encrypted files. Called by
	 * {@link EazChngOutPnl#actionPerformed} when the new folder is saved.
	 */
	void setNew_EncLbl_idEncCndtt(String folderPath) {
		fORf_lbl.setText(folderPath);

		// This runs before the recalculation, and it always shows a message on every encrypt
		// folder save.
		Msg.info(Consts.NL + "Saved new location for <b>encrypted</b> files." + Consts.NL
				+ Consts.NL + folderPath + Consts.NL
				+ Consts.NL + "Calculating new list of scheduled encrypted files.",
				"New Encrypted Folder Selected");
		// Recounts the scheduled encrypted files for the new folder.
		_encCnfrmDlg.idEncCndtt_setNumL();
	}


	void setArchiveFolderLbl(String folderPath) {
		fORf_lbl.setText(folderPath);
		// Called after an archive save so the dialog shows the archive policy for the new folder.
		_encCnfrmDlg.showArchivePolicy();
	}

	void setZipFolderLbl(String zipNamePath) {
		fORf_lbl.setText(zipNamePath);
	}

	/**
	 * @param stringToLabel Label for left end of this left to right aligned panel.
	 * @param output_ForF_Path Output path to show to the right of the label.
	 * @param chngBtn 'Change' button; its action command selects the kind of change panel.
	 */
	public EazFileScrollPnl(//
			String stringToLabel, //
			String output_ForF_Path, //
			BigBtnAnimatePnl bbAp, //
			JButton chngBtn, //
			EazdDlg encCnfrmDlg) { //

		_bigBtnAp = bbAp;
		_encCnfrmDlg = encCnfrmDlg;
		// Label on left.
		toLbl = new JLabel(stringToLabel);
		toLbl.setFont(Fonts.F_ARIAL_16);
		// Change button to right of path.
		_changeBtn = chngBtn;

		// Make path text to right of label
		fORf_lbl = new JLabel(output_ForF_Path.replaceAll("\\\\", "/").replaceAll("/", "/ "));
		fORf_lbl.setMinimumSize(new Dimension(100, 32));
		fORf_lbl.setMaximumSize(new Dimension(1000, 40));
		fORf_lbl.setFont(F18);
		fORf_lbl.setBorder(Borders.EMPTY);
		fORf_lbl.setVerticalAlignment(SwingConstants.BOTTOM);
		fORf_lbl.setForeground(Color.gray);

		// scroll pane sized to the path text, at most 350 wide
		scrlPane = new JScrollPane(fORf_lbl, //
				ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED) {
			@Override
			public Dimension getPreferredSize() {
				// Width comes from the F18 metrics even when the label uses a different font while
				// disabled.
				FontMetrics fm = fORf_lbl.getFontMetrics(F18);
				int prefLen = fm.stringWidth(fORf_lbl.getText().trim()) + 50;
				// The path width plus 50 pixels of slack, capped at 350; e.g. a 420-pixel path
				// gives 350, a 200-pixel one gives 250. Height is always 34.
				return new Dimension(Math.min(prefLen, 350), 34);
			}
		};

		scrlPane.getHorizontalScrollBar().putClientProperty("JComponent.sizeVariant", "small");
		SwingUtilities.updateComponentTreeUI(scrlPane);

		// A non-opaque viewport lets the non-opaque panel's parent background show behind the
		// path.
		scrlPane.getViewport().setOpaque(false);

		scrlPane.setMinimumSize(new Dimension(100, 32));
		scrlPane.setMaximumSize(new Dimension(1000, 40));
		scrlPane.setViewportBorder(Borders.EMPTY);
		scrlPane.setBorder(Borders.EMPTY);

		// Add label, path and button to side to side box.
		pathAndBtnBox = Box.createHorizontalBox();
		pathAndBtnBox.add(toLbl);
		pathAndBtnBox.add(Boxes.cra(25, 5));
		pathAndBtnBox.add(scrlPane);
		pathAndBtnBox.add(Boxes.cra(25, 5));
		pathAndBtnBox.add(_changeBtn);
		pathAndBtnBox.add(Boxes.cra(15, 5));

		// Align everything to bottom 
		for (Component com : pathAndBtnBox.getComponents())
			((JComponent) com).setAlignmentY(1);

		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.add(Boxes.cra(5, 10));
		this.add(pathAndBtnBox);
		this.setOpaque(false);

		// Create change output panel for this path
		eazChngOutPnl = new EazChngOutPnl(chngBtn.getActionCommand(), output_ForF_Path, this);
	}
}
