/*
 * Turns an image by a whole number of quarter turns as its pixels stream through. The count is
 * reduced to 0–3 at construction; setDimensions swaps the output size for odd counts and keeps the
 * source size, which setPixels uses to place blocks. Each setPixels call copies its block into a
 * new tightly packed array in turned order and forwards it in one call at the block's new
 * position.
 */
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
    // Java's % keeps the sign, so -1 gives -1, lifted here to 3, while 5 gives 1.
    if ( (quarter = quarters%4) < 0) quarter += 4;
  }

  public final void setHints(int hintflags) {
    if (quarter != 0) {
      // pixels are re-ordered, so the delivery order hints no longer hold
      hintflags &= ~(TOPDOWNLEFTRIGHT|COMPLETESCANLINES);
    }
    consumer.setHints(hintflags);
  }

  public final void setDimensions(int width, int height) {
    this.width = width;
    this.height = height;
    switch (quarter) {
      case 0:
      case 2:
        consumer.setDimensions(width, height);
        break;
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
        // Case 1 maps source (X, Y) to (Y, width-1-X), sending the top-right corner to the
        // top-left, a counterclockwise turn on screen. The turned block is h wide and w tall, so
        // its scansize is h. For width 4, a 2×3 block at (1, 0) lands at (0, 1) as 3×2.
        byte turned[] = new byte[w*h];
        for (int row = 0; row < h; ++row)
          for (int col = 0; col < w; ++col)
            turned[(w-1-col)*h+row] = pixels[offset+row*scansize+col];
        consumer.setPixels(y, width-w-x, h, w, model, turned, 0, h);
        break;
      case 2:
        // A half turn reverses both the order of the rows and the pixels within each row; the
        // block keeps its size and scansize w.
        turned = new byte[w*h];
        for (int row = 0; row < h; ++row)
          for (int col = 0; col < w; ++col)
            turned[(h-row-1)*w+(w-col-1)] = pixels[offset+row*scansize+col];
        consumer.setPixels(width-w-x, height-h-y, w, h, model, turned, 0, w);
        break;
      case 3:
        // Case 3 maps (X, Y) to (height-1-Y, X), a clockwise turn.
        turned = new byte[w*h];
        for (int row = 0; row < h; ++row)
          for (int col = 0; col < w; ++col)
            turned[col*h+(h-1-row)] = pixels[offset+row*scansize+col];
        consumer.setPixels(height-h-y, x, h, w, model, turned, 0, h);
    }
  }

  public final void setPixels(int x, int y, int w, int h, ColorModel model, int pixels[], int offset, int scansize) {
    switch (quarter) {
      case 0:
        consumer.setPixels(x, y, w, h, model, pixels, offset, scansize);
        break;
      case 1:
        // Same index mappings and placements as the byte overload, on int pixels.
        int turned[] = new int[w*h];
        for (int row = 0; row < h; ++row)
          for (int col = 0; col < w; ++col)
            turned[(w-1-col)*h+row] = pixels[offset+row*scansize+col];
        consumer.setPixels(y, width-w-x, h, w, model, turned, 0, h);
        break;
      case 2:
        turned = new int[w*h];
        for (int row = 0; row < h; ++row)
          for (int col = 0; col < w; ++col)
            turned[(h-row-1)*w+(w-col-1)] = pixels[offset+row*scansize+col];
        consumer.setPixels(width-w-x, height-h-y, w, h, model, turned, 0, w);
        break;
      case 3:
        turned = new int[w*h];
        for (int row = 0; row < h; ++row)
          for (int col = 0; col < w; ++col)
            turned[col*h+(h-1-row)] = pixels[offset+row*scansize+col];
        consumer.setPixels(height-h-y, x, h, w, model, turned, 0, h);
    }
  }
}
