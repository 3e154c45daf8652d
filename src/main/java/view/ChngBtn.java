/*
 * A button that paints itself as a rounded rectangle filled with a peach gradient. Its label is
 * kept in its own _text field rather than in JButton's text. The preferred and maximum size come
 * from the width of that text with four spaces of padding on each side, at a fixed height of 24.
 */
package view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JButton;

import view.props.PropDisplayer;

class ChngBtn extends JButton {
    private String _text;
    /**
     * The same font is used both to measure the button and to draw its text, so the size and the
     * drawing agree.
     */
    private final Font FONT = Fonts.F_ARIAL_12B;

    ChngBtn() {
        this("Change");
    }

    ChngBtn(String text) {
        super();

        _text = text;
        // Turning off the content fill stops the look-and-feel background from showing behind the
        // custom painting.
        setContentAreaFilled(false);
    }

    @Override
    public Dimension getPreferredSize() {
        FontMetrics fm = getFontMetrics(FONT);

        int width = fm.stringWidth(new StringBuilder()
            .append("    ")
            .append(_text)
            .append("    ")
            .toString());

        return new Dimension(width, 24);
    }

    @Override
    public Dimension getMaximumSize() {
        // Making the maximum size equal the preferred size keeps stretching layouts from widening
        // the button past its text.
        return getPreferredSize();
    }

    public String getTextStr() {
        return _text;
    }

    /**
     * Only the field changes. The new text appears at the next repaint, and the size changes at
     * the next layout.
     */
    public void setTextStr(String text) {
        _text = text;
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        int w = getWidth();
        // The drawn width is the text width plus 20, with 10 pixels on each side to match the x
        // offset of 10 in drawString. It is independent of the component's actual width.
        w = getFontMetrics(FONT).stringWidth(_text) + 20;
        int h = getHeight();
        Graphics2D g2 = (Graphics2D) g;

        g2.setColor(PropDisplayer.PEACH_COLOR.darker());
        g2.drawRoundRect(0, 0, w - 1, h - 1, 5, 5);

        GradientPaint gp = new GradientPaint(0.0f, 0.0f,
            PropDisplayer.PEACH_COLOR.brighter(), 0.0f, h, PropDisplayer.PEACH_COLOR);

        g2.setPaint(gp);
        g2.fillRoundRect(1, 1, w - 2, h - 2, 4, 4);
        g2.setColor(Color.black);
        g2.setFont(FONT);
        g2.drawString(_text, 10, 16);
    }
}
