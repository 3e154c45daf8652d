package view;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicPopupMenuUI;

/**
 * Popup menu UI installed for every JPopupMenu through UIManager's "PopupMenuUI" key. It replaces
 * the Nimbus popup menu painting with the basic one and adds a thin gray line around the menu.
 */
public class MyPopupUI extends BasicPopupMenuUI {

	/** Called by Swing (through UIManager) to make the UI for each popup menu. */
	public static ComponentUI createUI(JComponent c) {
		// A new UI per menu, because installDefaults works on this instance's popupMenu.
		return new MyPopupUI();
	}

	@Override
	public void installDefaults() {
		super.installDefaults();
		// This runs after super, so it replaces the border super installs.
		popupMenu.setBorder(Borders.BRD_LINE_GRAY);
	}
}
