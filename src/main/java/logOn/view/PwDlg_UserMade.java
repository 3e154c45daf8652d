/*
 * Shows a modal dialog in which the user types their own password. On Save it appends the text to
 * the StringBuilder the caller passed in. Text shorter than 6 characters is refused and the dialog
 * stays open. Longer text is cut to its first 20 characters. Cancel hides the dialog without
 * appending anything, so the caller can test whether the builder is still empty.
 */
package logOn.view;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import logOn.model.LpsUtils;

import resources.Consts;

import view.Boxes;
import view.Fonts;
import view.userMsg.Msg;

class PwDlg_UserMade extends JDialog implements ActionListener {
	final JTextField skTF;
	/**
	 * Caller-owned builder. It is the only channel for returning the result, and it is appended
	 * to, not replaced.
	 */
	final StringBuilder sbReturn;
	protected final static ImageIcon secKeyIcon = LpsUtils.secKey;

	PwDlg_UserMade(Edit_NewRecDlg rec, StringBuilder sb) {
		super(rec, "Input a Password", true);
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		this.sbReturn = sb;
		JLabel lbl = new JLabel("Enter 6-20 characters", secKeyIcon,
				SwingConstants.CENTER);
		lbl.setVerticalTextPosition(SwingConstants.TOP);
		lbl.setHorizontalTextPosition(SwingConstants.CENTER);
		lbl.setIconTextGap(10);
		lbl.setFont(Fonts.F_ARIAL_18);

		skTF = new JTextField(20);
		skTF.setFont(Fonts.F_ARIAL_22);
		FontMetrics fm = skTF.getFontMetrics(Fonts.F_ARIAL_22);

		// The field's maximum width is the rendered width of that sample string plus 10 pixels, so
		// it follows the font rather than a fixed pixel count.
		int width = fm.stringWidth("WWW-WWW-WWW-WWW-");
		skTF.setMaximumSize(new Dimension(width + 10, 35));
		skTF.setTransferHandler(EditNewFlds.MyEditTransferHandler);

		JButton save = new JButton("Save");
		JButton cancel = new JButton("Cancel");
		save.addActionListener(this);
		cancel.addActionListener(this);
		Box btnBox = Box.createHorizontalBox();
		btnBox.add(save);
		btnBox.add(Boxes.cra(15, 5));
		btnBox.add(cancel);
		btnBox.setBorder(new CompoundBorder(new BevelBorder(
				BevelBorder.LOWERED), new EmptyBorder(5, 5, 5, 5)));

		Box box = Box.createVerticalBox();
		box.add(lbl);
		box.add(Boxes.cra(5, 15));
		box.add(skTF);
		box.add(Boxes.cra(5, 25));
		box.add(btnBox);
		box.setBorder(new EmptyBorder(10, 10, 10, 10));

		for (Component c : box.getComponents())
			((JComponent) c).setAlignmentX(0.5f);

		this.add(box);
		this.pack();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		LogonCntrl.setLastTimerTime();
		// The buttons get no explicit action command, so Swing uses their text; renaming the Save
		// button would break this check.
		String cmd = e.getActionCommand();
		if ("Save".equals(cmd)) {
			String sk = skTF.getText();
			if (sk.length() < 6) {
				Msg.info("Password must be at least 6 characters",
						"Can't Save Password");
				return;
			}
			if (sk.length() > 20) {
				// For example, 25 typed characters become the first 20, and the message shows the
				// user exactly what will be stored.
				sk = sk.substring(0, 20);
				Msg.info("Only using first 20 characters. That is:"
						+ Consts.NL + sk, "Using 20 Characters");
			}
			sbReturn.append(sk);
		}
		this.setVisible(false);
	}

}
