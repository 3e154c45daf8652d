/*
 * A password-entry panel for the first store loaded. It starts on MainStore.pwx and adds a combo
 * box of store names, so the user can pick another store before unlocking. Choosing a name in the
 * combo updates currentDbName and the shown title, and every other event goes to the parent's
 * handler.
 */
package logOn.view;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import logOn.model.LpsUtils;

import view.Boxes;
import view.Fonts;
import view.props.PropDisplayer;

class InitPwPwxFilePnl extends PwPwxFilePnl {

	private final JComboBox jcomboBox;

	protected InitPwPwxFilePnl() {
		super("MainStore.pwx");

		jcomboBox = new JComboBox(LpsUtils.getDbPwxNames());
		jcomboBox.setSelectedItem("MainStore.pwx");
		jcomboBox.addActionListener(this);
		jcomboBox.setRenderer(new ComboBoxPnl.MyComboBoxRenderer());
		// titleBox is taken out here and put back at the top of the new vertical box, so the
		// title, the label and the combo all sit above the parent's other content.
		this.remove(titleBox);

		titleL[0].setFont(Fonts.F_ARIAL_16);
		JLabel lbl = new JLabel("Choose other store");
		lbl.setForeground(PropDisplayer.PEACH_COLOR);
		Box lbox = Box.createHorizontalBox();
		lbox.add(Boxes.cra(8, 5));
		lbox.add(lbl);
		lbox.add(Box.createHorizontalGlue());

		Box cbox = Box.createHorizontalBox();
		cbox.add(Boxes.cra(28, 5));
		cbox.add(jcomboBox);
		cbox.add(Box.createHorizontalGlue());

		Box box = Box.createVerticalBox();
		box.add(titleBox);
		box.add(Boxes.cra(5, 20));
		box.add(lbox);
		box.add(Boxes.cra(5, 4));
		box.add(cbox);
		box.add(Boxes.cra(5, 25));

		this.add(box, 0);
		this.validate();

		// validate() must run first so the preferred size includes the added box. The dialog is
		// then made 15 pixels taller than that, and the combo is fixed at 300 pixels narrower than
		// the new width.
		Dimension newDim = new Dimension(getPreferredSize().width, 
				getPreferredSize().height + 15);
		final int widthAway = 300;
		jcomboBox.setMinimumSize(new Dimension(newDim.width-widthAway, 35));
		jcomboBox.setPreferredSize(new Dimension(newDim.width-widthAway, 35));
		jcomboBox.setMaximumSize(new Dimension(newDim.width-widthAway, 35));

		choosePwDlg.setPreferredSize(newDim);
		choosePwDlg.setSize(newDim);
		choosePwDlg.pack();
		repaint();
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		if (jcomboBox == e.getSource()) {
			currentDbName = (String)jcomboBox.getSelectedItem();
			titleL[1].setText(LpsUtils.removePwxExt(currentDbName));
			// Returning here keeps the parent handler from also acting on the combo's event.
			return;
		}
		super.actionPerformed(e);
	}

}
