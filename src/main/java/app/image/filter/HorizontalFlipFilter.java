/*
 * Mirrors an image top to bottom: each incoming row is sent on, one row per call, to row height-1
 * minus its own row, so setDimensions must supply the height before any pixels.
 */
package app.image.filter;

import java.awt.image.ColorModel;
import java.awt.image.ImageFilter;

/**
 * Image flip filter.
 */
public final class HorizontalFlipFilter extends ImageFilter {
  private int height;

  /**
   * setPixels mirrors row numbers against the image height.
   */
  public final void setDimensions(int width, int height) {
    this.height = height;
    consumer.setDimensions(width, height);
  }

  public final void setHints(int hints) {
    // Rows arrive bottom-up, so the top-down hint no longer holds.
    consumer.setHints(hints & ~TOPDOWNLEFTRIGHT);
  }

  public final void setPixels(int x, int y, int w, int h, ColorModel model, byte pixels[], int offset, int scansize) {
    // base starts at the block's last row. With height 10, y 2 and h 3, row 4 goes to row 5, then
    // rows 3 and 2 go to rows 6 and 7.
    int base = offset+scansize*(h-1);
    int y1 = height-1-y;
    for (int j = h-1; j >= 0; --j) {
      consumer.setPixels(x, y1-j, w, 1, model, pixels, base, scansize); base -= scansize;
    }
  }

  public final void setPixels(int x, int y, int w, int h, ColorModel model, int pixels[], int offset, int scansize) {
    int base = offset+scansize*(h-1);
    int y1 = height-1-y;
    for (int j = h-1; j >= 0; --j) {
      consumer.setPixels(x, y1-j, w, 1, model, pixels, base, scansize); base -= scansize;
    }
  }
}
