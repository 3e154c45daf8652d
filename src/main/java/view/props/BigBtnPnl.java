/*
 * Transparent vertical panel with an image button, whose word "Encrypted" sits to the left of the
 * icon, and a centered caption beneath it.
 */
package view.props;

import java.awt.Component;
import java.awt.Point;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import view.Fonts;
import view.ImageIconMaker;

@SuppressWarnings("serial")
class BigBtnPnl extends JPanel {

	final JButton btn;
	final JLabel pnlLbl;

	JButton getBtn() {return btn;}

	/**
	 * Offsets the button's location 8 pixels right and 5 down, so a button at (20,10) gives
	 * (28,15).
	 */
	Point getComponentPt(){ 
		Point p = btn.getLocation();
		p.x += 8;
		p.y += 5;
		return p; 
	}

	BigBtnPnl(final String image, final int width, final int height, final String lblText)  {

		// text left of the image
		final ImageIcon imIcon = ImageIconMaker.makeImageIcon(image, width, height);
		btn = new JButton("<html>Encrypted ", imIcon);		
		btn.setHorizontalTextPosition(SwingConstants.LEFT);
		btn.setIconTextGap(10);

		// Wrapping the caption in HTML center tags lets a long caption wrap onto centered lines
		// instead of staying on one line.
		pnlLbl = new JLabel("<html><center>" + lblText + "</center></html>");
		pnlLbl.setHorizontalAlignment(SwingConstants.CENTER);
		pnlLbl.setFont(Fonts.F_ARIAL_14B);

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(btn);
		add(pnlLbl);
		for (final Component c : getComponents()) {
			((JComponent) c).setAlignmentX(CENTER_ALIGNMENT);
		}
		this.setOpaque(false);
	}
}
