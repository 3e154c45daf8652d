package logOn.view;

import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;

import resources.Im;

import view.BufferedImMaker;

/**
 * Shared Alice pictures for the logon screens, read once when the class loads.
 */
public abstract class MyBufferedIm {

  /**
   * Static fields initialise in textual order. aliceLogLighter below reads aliceLogImg, so these
   * two must stay above it.
   */
  public static final BufferedImage aliceLogImg      = BufferedImMaker.getBufferedImage(Im.aliceLog);
  public static final BufferedImage aliceWithKeysImg = BufferedImMaker.getBufferedImage(Im.aliceWithKeys);

  /**
   * aliceLog faded (alpha scaled to 0.3) so text drawn over it stays readable.
   */
  public static final BufferedImage aliceLogLighter  = makeLighter(aliceLogImg, 0.3f);

  // RescaleOp factors are r-g-b-alpha; the image is copied to ARGB first so it always has
  // the four bands the op expects.
  private static BufferedImage makeLighter(BufferedImage bi, float alpha) {
    if (bi == null) return null;   // read failure was already reported
    BufferedImage argb = BufferedImMaker.resizeImage(bi, bi.getWidth(), bi.getHeight());
    RescaleOp rop = new RescaleOp(new float[]{ 1f, 1f, 1f, alpha }, new float[]{ 0f, 0f, 0f, 0f }, null);
    // With a null destination the filter makes a new image, so aliceLogImg itself stays unfaded.
    return rop.filter(argb, null);
  }
}
