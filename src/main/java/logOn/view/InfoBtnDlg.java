/*
 * Shows one shared, non-modal help dialog that switches column-heading tool tips on and off and
 * tells how soon the current store closes automatically. getInfoBtnDlg builds the dialog on its
 * first call and on later calls only refreshes the auto-close text, since the store and wait time
 * can change. Tool tip state lives in Swing's shared ToolTipManager, and the tip button's own
 * caption tells actionPerformed which way to switch it.
 */
package logOn.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.MatteBorder;

import logOn.model.LpsUtils;

import view.Boxes;
import view.Fonts;
import view.ImageIconMaker;
import view.ViewControl;
import view.props.PropDisplayer;

/**
 * <p>Non-modal help dialog: lets the user show or hide column heading
 * tool tips and shows the store's automatic close time.</p>
 */
@SuppressWarnings("serial")
public class InfoBtnDlg  extends JDialog implements ActionListener {

	/**
	 * Created lazily by getInfoBtnDlg; setAutoCloseTimeLblText relies on it already being set.
	 */
	private static InfoBtnDlg infoBtnStaticDlg;

	/**
	 * Index 0 is shown while tool tips are enabled, index 1 while they are disabled.
	 */
	private static final String[] ttShowHide = {"shows tip", "tip hidden"};

	private static final String SHOW = "Click here to   Show Tip";
	private static final String HIDE = "Click here to  Hide Tip";

	private final JLabel toolTipLbl = new JLabel();
	private final JButton tipBtn = new JButton(HIDE);

	/**
	 * The shared manager governs tool tips for the whole application, not just this dialog.
	 */
	private static final ToolTipManager TTM = ToolTipManager.sharedInstance();

	private final JLabel autoCloseLbl;

	/**
	 * The button caption serves as the toggle state. SHOW enables tips and switches the caption to
	 * HIDE, and HIDE does the reverse. Any other caption changes nothing.
	 */
	public void actionPerformed(ActionEvent e) {
		Object btn = e.getSource();
		//------tipBtn
		if(tipBtn == btn) {
			// Switch tool tips enabled state (show/enabled tool tips below)
			if(tipBtn.getText().equals(SHOW)) {
				toolTipLbl.setText(ttShowHide[0]); 
				TTM.setEnabled(true);
				tipBtn.setText(HIDE);
			} else if(tipBtn.getText().equals(HIDE)) {
				toolTipLbl.setText(ttShowHide[1]);
				TTM.setEnabled(false);
				tipBtn.setText(SHOW);
			}
			repaint();
		}
	}

	/**
	 * Returns the single instance. On reuse it rebuilds the auto-close text so it shows the
	 * current store and wait time.
	 */
	public static InfoBtnDlg getInfoBtnDlg() {
		if(infoBtnStaticDlg == null) {
			infoBtnStaticDlg = new InfoBtnDlg();
		} else {
			setAutoCloseTimeLblText();
		}
		return infoBtnStaticDlg;
	}
	
	private InfoBtnDlg() {
		super(ViewControl.jframe, "Help Instructions & Settings", false); //non-modal

		tipBtn.addActionListener(this);


		// The status label starts from the manager's actual state when the dialog is built.
		if(TTM.isEnabled()) 
			toolTipLbl.setText(ttShowHide[0]); 
		else 
			toolTipLbl.setText(ttShowHide[1]); //disabled

		autoCloseLbl = new JLabel(getAutoCloseTimeLblText());

		JPanel pnl = new JPanel() {
			@Override
			public void paintComponent(Graphics g) {
				super.paintComponent(g);
				// Draws the image 64x82 at a fixed 80 pixels from the right edge, so it follows
				// the panel width.
				g.drawImage(MyBufferedIm.aliceLogLighter, this.getWidth()-80, 25, 64, 82, this);
			}
		};

		pnl.setBackground(new Color(240,220,180));
		pnl.setLayout(new BoxLayout(pnl, BoxLayout.Y_AXIS));

		pnl.add(new JLabel("<html><p style='font:bold 18pt arial; margin-left:15pt;'>Hovering over Column Headings"));
		pnl.add(Boxes.cra(5,12));
		pnl.add(makeShowToolTipBox());
		pnl.add(Boxes.cra(5,32));

		pnl.add(new JLabel(ImageIconMaker.makeImageIcon("/resources/pwData/clickColHead.png")));
		
		pnl.add(Boxes.cra(5,32));
		pnl.add(autoCloseLbl);

		pnl.setBorder(new MatteBorder(12, 12, 20, 12, PropDisplayer.PEACH_COLOR));
		// Left-aligns every child so the vertical BoxLayout lines the rows up on one edge.
		for(Component c : pnl.getComponents())
			((JComponent)c).setAlignmentX(JComponent.LEFT_ALIGNMENT);


		add(pnl);


		pack();
	}


	private Box makeShowToolTipBox() {
		JLabel currently = new JLabel("currently ");
		currently.setFont(Fonts.F_ARIAL_16);
		toolTipLbl.setFont(Fonts.F_ARIAL_16);


		Box crrntBox = Box.createHorizontalBox();
		crrntBox.add(Boxes.cra(50, 5));
		crrntBox.add(currently);
		crrntBox.add(toolTipLbl);
		crrntBox.add(Boxes.cra(20, 5));
		crrntBox.add(tipBtn);
		crrntBox.add(Box.createHorizontalGlue());
		return crrntBox;
	}

	/**
	 * Reads the store name (without its pwx extension) and the wait in minutes from LogonCntrl on
	 * each call, so the text is current when built.
	 */
	private static String getAutoCloseTimeLblText() {
		return  "<html><div style='margin-left:15pt'><p style='font:bold 18pt arial;'>" 
			+ "Automatic Store Close " + "</p>"
			+ "<p style='margin:8pt 0pt 0pt 10pt; font: 16pt arial;'>" 
			+ LpsUtils.removePwxExt(LogonCntrl.getCurrentSelectedDataBase()) + " automatically closes in " 
			+ LogonCntrl.getWait() + " minutes" + "</p>"

			+ "<p style='margin:8pt 0pt 0pt 10pt; font: 16pt arial;'>" 
			+ "Set time in 'Store Operations'" 
			+ "</div></html>";
	}

	/**
	 * Updates the label of the shared instance, which must exist first.
	 */
	private static void setAutoCloseTimeLblText() {
		infoBtnStaticDlg.autoCloseLbl.setText(getAutoCloseTimeLblText());
	}


	// --------main for testing and demo only!!---------
	public static void main(String[] args) 
	throws ClassNotFoundException, InstantiationException, IllegalAccessException, UnsupportedLookAndFeelException { 

		// Demo entry point. It builds the dialog directly, bypassing the singleton.
		InfoBtnDlg dlg = new InfoBtnDlg(); 


		for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
			if ("Nimbus".equals(info.getName())) {
				UIManager.setLookAndFeel(info.getClassName());
				System.out.println("Nimbus look and feel" );
			} 
		}

		dlg.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		System.out.println("Installed Look & Feel: " + UIManager.getLookAndFeel().getDescription());
		dlg.setLocation(new Point(1800, 100));
		dlg.setVisible(true);
		System.exit(-1);
	}



}//end class InfoBtnDlg
