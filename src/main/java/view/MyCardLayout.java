package view;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

/**
 * A CardLayout sized by the card now showing rather than by the largest card, so the frame can be
 * fitted to each screen as it is shown.
 */
@SuppressWarnings("serial")
class MyCardLayout extends CardLayout {

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		return visibleCardSize(parent, true);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return visibleCardSize(parent, false);
	}

	/** Preferred or minimum size of the visible card plus the parent's insets and the gaps. */
	private Dimension visibleCardSize(Container parent, boolean preferred) {
		// The tree lock keeps the component list from changing while it is read, as AWT layout
		// managers do.
		synchronized (parent.getTreeLock()) {
			final Dimension d = new Dimension(0, 0);
			for (Component c : parent.getComponents()) {
				// CardLayout hides every card but the current one, so the first visible component
				// is the card shown. With none visible, only insets and gaps count.
				if (c.isVisible()) {
					d.setSize(preferred ? c.getPreferredSize() : c.getMinimumSize());
					break;
				}
			}
			final Insets ins = parent.getInsets();
			// Gaps count on both sides, as in CardLayout. For example, an hgap of 5 adds 10 to the
			// width.
			d.width += ins.left + ins.right + 2 * getHgap();
			d.height += ins.top + ins.bottom + 2 * getVgap();
			return d;
		}
	}
}
