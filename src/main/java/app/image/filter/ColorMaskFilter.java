package app.image.filter;

import java.awt.image.RGBImageFilter;

/**
 * Turns every pixel black, keeping only the upper bits of the pixel,
 * shifted right by three, as its alpha.
 */
public final class ColorMaskFilter extends RGBImageFilter {

  /**
   * Creates a new colormask filter.
   */
  public ColorMaskFilter() {
    // filterRGB does not use x or y, so filtering the palette gives the same result.
    canFilterIndexColorModel = true;
  }

  public final int filterRGB(int x, int y, int rgb) {
    // Alpha becomes the old alpha >> 3, so 0xff becomes 0x1f. The colour bits end up zero.
    return rgb>>>3&0xff000000;
  }
}
