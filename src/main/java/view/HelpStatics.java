/*
 * Holds the two button borders used by the help screens and marks one button in a group as
 * selected.
 */
package view;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Point;
import java.awt.Robot;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public abstract class HelpStatics {

  public static final Border defaultBorder = new JButton("defaultBtn").getBorder();
  public static final Border BtnBorder = BorderFactory.createCompoundBorder(
    BorderFactory.createLineBorder(Color.orange, 6), new EmptyBorder(7, 10,
      7, 10));

  /**
   * The update runs later on the Swing event thread. The chosen button gets the orange border, a
   * white background and the mouse pointer moved 20 pixels into it. Every other button in the list
   * gets a plain button's border and light gray. If a Robot cannot be made, the pointer stays put.
   */
  public static void setBtnBorders(final List<JButton> btnList, final JButton btn) {
    SwingUtilities.invokeLater(new Runnable() {
    @Override
    public void run() {
      for (JButton b : btnList) {

        if (btn == b) {
          b.setBorder(HelpStatics.BtnBorder);
          b.setBackground(Color.white);
          try {
            Point point = b.getLocationOnScreen();
            new Robot().mouseMove(point.x + 20, point.y + 20);
          } catch (AWTException e) {
          }
        } else {
          b.setBorder(HelpStatics.defaultBorder);
          b.setBackground(Color.GRAY.brighter());
        }
        b.repaint();
      }
    }
    });
  }
}
