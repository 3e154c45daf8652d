package utils;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * A JLabel whose plain text can have up to two shadows: copies of the text painted behind it in
 * another colour. The left shadow is offset up and to the left, the right shadow down and to the
 * right.
 */
@SuppressWarnings("serial")
public class RichLbl extends JLabel {

	/**
	 * A shadow is drawn only once its colour is set; the offsets start at 0.
	 */
	private int leftDx, leftDy, rightDx, rightDy;
	private Color leftColor, rightColor;

	/**
	 * @param horizontalAlignment one of the SwingConstants LEFT, CENTER, RIGHT, LEADING or
	 *        TRAILING; anything else makes JLabel throw IllegalArgumentException
	 */
	public RichLbl(String text, Font font, int horizontalAlignment) {
		super(text, horizontalAlignment);
		setFont(font);
	}

	/** Shadow painted dx pixels left of and dy pixels above the text; replaces any earlier one. */
	public void setLeftShadow(int dx, int dy, Color color) {
		leftDx = dx;
		leftDy = dy;
		leftColor = color;
		repaint();
	}

	/** Shadow painted dx pixels right of and dy pixels below the text; replaces any earlier one. */
	public void setRightShadow(int dx, int dy, Color color) {
		rightDx = dx;
		rightDy = dy;
		rightColor = color;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		final String text = getText();
		// Shadows are painted before super.paintComponent. That call fills an opaque label's
		// background, so shadows show only while the label stays non-opaque, which is JLabel's
		// default.
		if (text != null && !text.isEmpty() && (leftColor != null || rightColor != null)) {
			// A copy of the Graphics, so the hints, font and colours set here don't reach
			// super.paintComponent; it is disposed after use.
			final Graphics2D g2 = (Graphics2D) g.create();
			// Same text anti-aliasing as the look and feel uses for the label itself
			final Object hints = Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");
			if (hints instanceof Map) g2.addRenderingHints((Map<?, ?>) hints);

			g2.setFont(getFont());
			final FontMetrics fm = g2.getFontMetrics();
			final Insets ins = getInsets();
			// This is the same inner area the label's UI lays its text out in, so the shadows line
			// up with the real text.
			final Rectangle viewR = new Rectangle(ins.left, ins.top,
					getWidth() - ins.left - ins.right, getHeight() - ins.top - ins.bottom);
			final Rectangle iconR = new Rectangle(), textR = new Rectangle();
			// layoutCompoundLabel allows for the icon and gap and may shorten the text with "...".
			// The shadows draw that shortened string so they match what the label shows.
			final String shown = SwingUtilities.layoutCompoundLabel(this, fm, text, getIcon(),
					getVerticalAlignment(), getHorizontalAlignment(), getVerticalTextPosition(),
					getHorizontalTextPosition(), viewR, iconR, textR, getIconTextGap());
			// drawString takes a baseline, while textR.y is the top of the text box, hence adding
			// the ascent.
			final int y = textR.y + fm.getAscent();

			if (leftColor != null) {
				g2.setColor(leftColor);
				g2.drawString(shown, textR.x - leftDx, y - leftDy);
			}
			if (rightColor != null) {
				g2.setColor(rightColor);
				g2.drawString(shown, textR.x + rightDx, y + rightDy);
			}
			g2.dispose();
		}
		// the text itself goes on top of its shadows
		super.paintComponent(g);
	}
}
