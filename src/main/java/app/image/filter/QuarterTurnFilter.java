package app.image.filter;

import java.awt.image.ColorModel;
import java.awt.image.ImageFilter;

/**
 * Image quarter turn filter.
 */
public final class QuarterTurnFilter extends ImageFilter {
  private int quarter;
  private int width;
  private int height;

  /**
   * Creates a new quarter turn filter.
   *
   * @param quarters number of quarter turns, in units of 90 degrees
   */
  public QuarterTurnFilter(int quarters) {
    // Java's % keeps the sign of the dividend, so -1 gives -1 here and adding 4 turns it into 3.
    // Quarter is always 0..3.
    if ( (quarter = quarters%4) < 0) quarter += 4;
  }

  public final void setHints(int hintflags) {
    if (quarter != 0) {
      // pixels are re-ordered, so the delivery order hints no longer hold
      hintflags &= ~(TOPDOWNLEFTRIGHT|COMPLETESCANLINES);
    }
    consumer.setHints(hintflags);
  }

  /**
   * The source size is kept because the target positions in setPixels are derived from it.
   */
  public final void setDimensions(int width, int height) {
    this.width = width;
    this.height = height;
    switch (quarter) {
      case 0:
      case 2:
        consumer.setDimensions(width, height);
        break;
      // Odd turns swap the axes, so the consumer sees a height by width image.
      case 1:
      case 3:
        consumer.setDimensions(height, width);
    }
  }

  public final void setPixels(int x, int y, int w, int h, ColorModel model, byte pixels[], int offset, int scansize) {
    switch (quarter) {
      case 0:
        consumer.setPixels(x, y, w, h, model, pixels, offset, scansize);
        break;
      case 1:
        // Source pixel (X,Y) goes to (Y, width-1-X). The block is sent h wide and w tall.
        byte pixels1D[] = new byte[w*h];
        for (int j1 = 0; j1 < h; ++j1)
          for (int i1 = 0; i1 < w; ++i1)
            pixels1D[(w-1-i1)*h+j1] = pixels[offset+j1*scansize+i1];
        // With width 4 and a 2x1 block at (1,0), the block lands at (0,1) as 1x2.
        consumer.setPixels(y, width-w-x, h, w, model, pixels1D, 0, h);
        break;
      case 2:
        // Source pixel (X,Y) goes to (width-1-X, height-1-Y). The block keeps its size.
        pixels1D = new byte[w*h];
        for (int j1 = 0; j1 < h; ++j1)
          for (int i1 = 0; i1 < w; ++i1)
            pixels1D[(h-j1-1)*w+(w-i1-1)] = pixels[offset+j1*scansize+i1];
        consumer.setPixels(width-w-x, height-h-y, w, h, model, pixels1D, 0, w);
        break;
      case 3:
        // Source pixel (X,Y) goes to (height-1-Y, X).
        pixels1D = new byte[w*h];
        for (int j1 = 0; j1 < h; ++j1)
          for (int i1 = 0; i1 < w; ++i1)
            pixels1D[i1*h+(h-1-j1)] = pixels[offset+j1*scansize+i1];
        consumer.setPixels(height-h-y, x, h, w, model, pixels1D, 0, h);
    }
  }

  public final void setPixels(int x, int y, int w, int h, ColorModel model, int pixels[], int offset, int scansize) {
    switch (quarter) {
      case 0:
        consumer.setPixels(x, y, w, h, model, pixels, offset, scansize);
        break;
      case 1:
        // Same mappings as the byte version, one case per quarter.
        int pixels1D[] = new int[w*h];
        for (int j1 = 0; j1 < h; ++j1)
          for (int i1 = 0; i1 < w; ++i1)
            pixels1D[(w-1-i1)*h+j1] = pixels[offset+j1*scansize+i1];
        consumer.setPixels(y, width-w-x, h, w, model, pixels1D, 0, h);
        break;
      case 2:
        pixels1D = new int[w*h];
        for (int j1 = 0; j1 < h; ++j1)
          for (int i1 = 0; i1 < w; ++i1)
            pixels1D[(h-j1-1)*w+(w-i1-1)] = pixels[offset+j1*scansize+i1];
        consumer.setPixels(width-w-x, height-h-y, w, h, model, pixels1D, 0, w);
        break;
      case 3:
        pixels1D = new int[w*h];
        for (int j1 = 0; j1 < h; ++j1)
          for (int i1 = 0; i1 < w; ++i1)
            pixels1D[i1*h+(h-1-j1)] = pixels[offset+j1*scansize+i1];
        consumer.setPixels(height-h-y, x, h, w, model, pixels1D, 0, h);
    }
  }
}
