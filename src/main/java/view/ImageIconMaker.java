/*
 * Turns images loaded by path through BufferedImMaker into Swing icons, optionally cropped and
 * scaled.
 */
package view;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public abstract class ImageIconMaker {

  /**
   * Built when the class first loads, at 45 by 45 pixels.
   */
  public static final ImageIcon IMG_Q_MARK = makeImageIcon("qMarkSpy.png", 45, 45);

  public static ImageIcon makeImageIcon(String path) {
    BufferedImage bi = BufferedImMaker.getBufferedImage(path);
    return makeImageIcon(bi);
  }

  public static ImageIcon makeImageIcon(BufferedImage bi) {
    return new ImageIcon(bi);
  }

  public static ImageIcon makeImageIcon(String path, int w, int h) {
    return makeImageIcon(path, null, w, h);
  }

  public static ImageIcon makeImageIcon(String path, Rectangle rect, int w, int h) {
    BufferedImage bi = BufferedImMaker.getBufferedImage(path);
    if (rect != null) {
      // The crop happens before scaling, so rect is in source-image pixels and must lie inside the
      // image, or getSubimage throws.
      bi = bi.getSubimage(rect.x, rect.y, rect.width, rect.height);
    }
    // The width and height are fixed, so the image is stretched to fit if its proportions differ.
    Image imgKS = bi.getScaledInstance(w, h, java.awt.Image.SCALE_SMOOTH);
    ImageIcon imgIcon = new ImageIcon(imgKS);
    return imgIcon;
  }
}
