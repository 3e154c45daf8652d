/*
 * Extends PwChooserPnl into a panel hosted in its own modal, fixed-size dialog that opens a named
 * password store file. actionPerformed lets the parent handle the key-store and cipher buttons,
 * hiding the dialog after the cipher button. Cancel clears both input fields, records that it was
 * hit and hides the dialog. The caller shows the dialog through getDlg, then checks
 * getIsCancelBtnHit and getLastGoodPwx.
 */
package logOn.view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;

import javax.swing.JDialog;

import view.Utils;
import view.ViewControl;
import view.props.PropDisplayer;

public class PwPwxFilePnl extends PwChooserPnl {
	protected final JDialog choosePwDlg;
	private boolean cancelBtnHit = false;

	@Override
	public void actionPerformed(ActionEvent e) {
		LogonCntrl.setLastTimerTime();
		Object btn = e.getSource();
		if (keyStoreBtn == btn) {
			// The event is re-sent with this class's name as its command, so the parent handler
			// receives the same source but a command that identifies this panel.
			ActionEvent newActEvt = new ActionEvent(e.getSource(),
					ActionEvent.ACTION_PERFORMED, PwPwxFilePnl.class.getName());
			super.actionPerformed(newActEvt);
			return;
		} else if (cancelBtn == btn) {
			pbeTf.setText("");
			skAliasTf.setText("");
			cancelBtnHit = true;
			choosePwDlg.setVisible(false);
			return;
		} else if (cipherBtn == btn) {
			super.actionPerformed(e);
			choosePwDlg.setVisible(false);
			return;
		}
	}

	public JDialog getDlg() {
		return choosePwDlg;
	}

	public boolean getIsCancelBtnHit() {
		return cancelBtnHit;
	}

	public LastGoodPw getLastGoodPwx() {
		return super.getLastGoodPw();
	}

	protected PwPwxFilePnl(String dbName) {
		titleL[0].setText("Open... ");
		cipherBtn.setText("<html><div style='padding:8pt'><center>Open Store");
		currentDbName = dbName;
		// dbName must contain ".pwx": lastIndexOf returns -1 otherwise, and substring then throws.
		// For a name "work.pwx" the title shows "work".
		titleL[1].setText(dbName.substring(0, dbName.lastIndexOf(".pwx")));
		choosePwDlg = new JDialog(ViewControl.jframe,
				"Open a Logon Password Store", true);
		choosePwDlg.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		choosePwDlg.add(this);
		choosePwDlg.setResizable(false);

		choosePwDlg.pack();
		// The packed preferred size is pinned as the preferred, maximum and current size. This,
		// together with setResizable(false), keeps the dialog at its packed size.
		Dimension d = choosePwDlg.getPreferredSize();
		Dimension newD = new Dimension(d.width, d.height);
		choosePwDlg.setPreferredSize(newD);
		choosePwDlg.setMaximumSize(newD);
		choosePwDlg.setSize(newD);
		// The dialog is centred horizontally on the screen and placed 60 pixels from the top.
		choosePwDlg.setLocation(Utils.getScreenCenter().x
				- choosePwDlg.getPreferredSize().width / 2, 60);

	}

	@Override
	public void paintComponent(Graphics g) {
		// The panel background is drawn as two vertical gradients, black to gray over the top half
		// and gray to the peach colour over the bottom half. It is painted before
		// super.paintComponent, so whatever the parent paints is drawn on top.
		Graphics2D g2 = (Graphics2D) g;
		final int h = this.getHeight();
		GradientPaint gp = new GradientPaint(0, 0, Color.black, 0, h / 2.f,
				Color.gray);
		g2.setPaint(gp);
		g2.fillRect(0, 0, this.getWidth(), h / 2);
		gp = new GradientPaint(0, h / 2.f, Color.gray, 0, h,
				PropDisplayer.PEACH_COLOR);
		g2.setPaint(gp);
		g2.fillRect(0, h / 2, this.getWidth(), h);
		super.paintComponent(g);
	}
}
