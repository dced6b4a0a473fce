/*
 * Rotates an image by any angle. setDimensions computes the rotated bounding box and an offset;
 * the setPixels overloads only buffer the whole source as default-model ARGB; imageComplete then
 * maps each output pixel back into the source with rotatePoint, takes the nearest source pixel or
 * the fill color, and sends the result row by row in the default model.
 */
package app.image.filter;

import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageFilter;
import java.util.Hashtable;

/**
 * Rotate image filter.
 */
public final class RotateFilter extends ImageFilter {
  private static ColorModel defaultModel = ColorModel.getRGBdefault();
  private double sine;
  private double cosine;
  /**
   * Scratch space reused by transformBounds and imageComplete, where rotatePoint leaves its
   * result.
   */
  private double point[] = new double[2];
  private int pixels[];
  private int offsetX;
  private int offsetY;
  private int srcWidth;
  private int srcHeight;
  private int dstWidth;
  private int dstHeight;
  private int fillColor;

  /**
   * Creates a new rotate filter with the given angle and fill color.
   *
   * @param angle rotate angle in radians
   * @param fillColor fill color for empty border
   */
  public RotateFilter(double angle, int fillColor) {
    this.fillColor = fillColor;
    sine = Math.sin(angle);
    cosine = Math.cos(angle);
  }

  private void rotatePoint(double x, double y, double point[]) {
    point[0] = cosine*x-sine*y;
    point[1] = cosine*y+sine*x;
  }

  /**
   * Transform the given bounding box.
   */
  private void transformBounds(Rectangle bounds) {
    // The min and max over the four turned corners give the output box, in coordinates where the
    // source origin stays at 0,0.
    double x0 = Double.POSITIVE_INFINITY;
    double y0 = Double.POSITIVE_INFINITY;
    double x1 = Double.NEGATIVE_INFINITY;
    double y1 = Double.NEGATIVE_INFINITY;
    for (int j = 0; j <= 1; ++j)
      for (int i = 0; i <= 1; ++i) {
        double x = bounds.x+i*bounds.width;
        double y = bounds.y+j*bounds.height;
        // corners are turned the opposite way of rotatePoint
        point[0] = cosine*x+sine*y;
        point[1] = cosine*y-sine*x;
        x0 = Math.min(x0, point[0]);
        y0 = Math.min(y0, point[1]);
        x1 = Math.max(x1, point[0]);
        y1 = Math.max(y1, point[1]);
      }
    // Floors the minimum, ceils the maximum and adds one: for angle 0 and a 4×3 source this gives
    // x 0, y 0, width 5, height 4.
    bounds.x = (int)Math.floor(x0);
    bounds.y = (int)Math.floor(y0);
    bounds.width = (int)Math.ceil(x1)-bounds.x+1;
    bounds.height = (int)Math.ceil(y1)-bounds.y+1;
  }

  public final void setDimensions(int width, int height) {
    Rectangle rectangle = new Rectangle(0, 0, width, height);
    transformBounds(rectangle);
    // The offsets shift the box so its top-left becomes output pixel (0, 0); imageComplete
    // subtracts them before mapping back.
    offsetX = -rectangle.x;
    offsetY = -rectangle.y;
    srcWidth = width;
    srcHeight = height;
    dstWidth = rectangle.width;
    dstHeight = rectangle.height;
    // Holds the whole source frame; setPixels writes each pixel at y*srcWidth+x.
    pixels = new int[srcWidth*srcHeight];
    consumer.setDimensions(dstWidth, dstHeight);
  }

  public final void setProperties(Hashtable table) {
    // The table is cloned so the producer's copy is not changed; a "filters" value that is not a
    // String is left as it is.
    table = (Hashtable)table.clone();
    Object object = table.get("filters");
    if (object == null) {
      table.put("filters", toString());
    } else if (object instanceof String) {
      table.put("filters", ((String)object)+toString());
    }
    consumer.setProperties(table);
  }

  public final void setColorModel(ColorModel model) {
    // The incoming model is replaced because imageComplete sends ARGB ints in defaultModel.
    consumer.setColorModel(defaultModel);
  }

  public final void setHints(int hintflags) {
    // Rows are sent whole, top-down, in one pass, so these hints always hold. Of the incoming
    // flags, only SINGLEFRAME is kept.
    consumer.setHints((ImageConsumer.SINGLEFRAME&hintflags)|ImageConsumer.TOPDOWNLEFTRIGHT
                      |ImageConsumer.COMPLETESCANLINES|ImageConsumer.SINGLEPASS);
  }

  public final void setPixels(int x, int y, int w, int h, ColorModel model, byte pixels[], int offset, int scansize) {
    int src = offset;
    int dst = y*srcWidth+x;
    for (int row = 0; row < h; ++row) {
      for (int col = 0; col < w; ++col)
        this.pixels[dst++] = model.getRGB(pixels[src++]&0xff);
      src += scansize-w;
      dst += srcWidth-w;
    }
  }

  public final void setPixels(int x, int y, int w, int h, ColorModel model, int pixels[], int offset, int scansize) {
    if (defaultModel.equals(model)) {
      // fast case, no need to call getRGB
      int src = offset;
      int dst = y*srcWidth+x;
      for (int row = 0; row < h; ++row, src += scansize, dst += srcWidth)
        System.arraycopy(pixels, src, this.pixels, dst, w);
    }
    else {
      int src = offset;
      int dst = y*srcWidth+x;
      for (int row = 0; row < h; ++row) {
        for (int col = 0; col < w; ++col)
          this.pixels[dst++] = model.getRGB(pixels[src++]);
        src += scansize-w;
        dst += srcWidth-w;
      }
    }
  }

  public final void imageComplete(int status) {
    // On error or abort no rows are sent, only the status.
    if (status != ImageConsumer.IMAGEERROR && status != ImageConsumer.IMAGEABORTED) {
      int line[] = new int[dstWidth];
      for (int y = 0; y < dstHeight; ++y) {
        rotatePoint(0-offsetX, y-offsetY, point);
        double x0 = point[0];
        double y0 = point[1];
        rotatePoint(dstWidth-offsetX, y-offsetY, point);
        double x1 = point[0];
        double y1 = point[1];
        // Output pixels along one row map to points on a straight line in the source, so fixed
        // steps from the x 0 end reproduce rotatePoint(x-offsetX, y-offsetY) for each x without
        // per-pixel trigonometry.
        double xi = (x1-x0)/dstWidth;
        double yi = (y1-y0)/dstWidth;
        for (int x = 0; x < dstWidth; ++x) {
          // Nearest-neighbour sampling: the point is rounded, and any point outside the source
          // gets fillColor.
          int x2 = (int)Math.round(x0);
          int y2 = (int)Math.round(y0);
          if (x2 >= 0 && y2 >= 0 && x2 < srcWidth && y2 < srcHeight) {
            line[x] = pixels[y2*srcWidth+x2];
          } else {
            line[x] = fillColor;
          }
          x0 += xi;
          y0 += yi;
        }
        consumer.setPixels(0, y, dstWidth, 1, defaultModel, line, 0, dstWidth);
      }
      consumer.imageComplete(status);
    } else {
      consumer.imageComplete(status);
    }
  }
}
