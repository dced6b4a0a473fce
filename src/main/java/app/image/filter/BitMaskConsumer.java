/*
 * Builds a one-bit-per-pixel opacity mask from an image producer and answers transparency queries
 * against it. The constructor blocks in produce until imageComplete signals, so the mask is
 * filled, or only partly filled after an interrupt, once construction returns. setDimensions sizes
 * the mask, each setPixels call sets or clears one bit per delivered pixel, and isTransparent
 * reads those bits.
 */
package app.image.filter;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.util.Hashtable;

public final class BitMaskConsumer implements ImageConsumer {
  private ImageProducer producer;
  private boolean done;
  private int width;
  private int height;
  /**
   * Bits are packed most significant first in row-major order; a set bit means opaque.
   */
  private byte mask[];
  private boolean outsideValue;

  public BitMaskConsumer(ImageProducer producer) {
    this.producer = producer;
    produce();
  }

  private void produce() {
    // done is cleared before startProduction because a producer may deliver every pixel and call
    // imageComplete on this same thread, in which case the loop finds done already true and never
    // waits.
    done = false;
    producer.startProduction(this);
    synchronized (this) {
      while (!done) {
        try {
          wait();
        } catch (InterruptedException ex) {
          // On interrupt the mask is left partly filled, and the interrupt flag is set again so
          // the caller can tell.
          Thread.currentThread().interrupt();
          break;
        }
      }
    }
    producer.removeConsumer(this);
  }

  /**
   * The status is not examined, so error and abort end the wait just as success does.
   */
  public final void imageComplete(int i) {
    producer.removeConsumer(this);
    synchronized (this) { done = true; notify(); }
  }

  public final void setDimensions(int width, int height) {
    this.width = width;
    this.height = height;
    // Rounds up to whole bytes: a 10×3 image has 30 pixels, giving 29/8+1 = 4 bytes.
    mask = new byte[(width*height-1)/8+1];
  }

  public final void setPixels(int x, int y, int w, int h, ColorModel model, byte pixels[], int offset, int scansize) {
    int src = offset;
    int pixel = width*y+x;
    for (int row = 0; row < h; ++row) {
      for (int col = 0; col < w; ++col) {
        // Pixel index 10, for example, lands in byte 1 under bit mask 128>>2 = 0x20.
        int byteIndex = pixel>>>3, bit = pixel&7; ++pixel;
        if (model.getAlpha(pixels[src++]) > 0x7f) {
          mask[byteIndex] |= 128>>bit;
        } else {
          mask[byteIndex] &= ~(128>>bit);
        }
      }
      src += scansize-w;
      pixel += width-w;
    }
  }

  public final void setPixels(int x, int y, int w, int h, ColorModel model, int pixels[], int offset, int scansize) {
    int src = offset;
    int pixel = width*y+x;
    for (int row = 0; row < h; ++row) {
      for (int col = 0; col < w; ++col) {
        int byteIndex = pixel>>>3, bit = pixel&7; ++pixel;
        if (model.getAlpha(pixels[src++]) == 0xff) {
          mask[byteIndex] |= 128>>bit;
        } else {
          mask[byteIndex] &= ~(128>>bit);
        }
      }
      src += scansize-w;
      pixel += width-w;
    }
  }

  public final void setColorModel(ColorModel model) {}
  public final void setHints(int hintFlags) {}
  public final void setProperties(Hashtable props) {}

  public final void setOutsideValue(boolean b) {
    // from now on points outside the bitmask count as transparent when b is true
    outsideValue = b;
  }

  public final boolean isTransparent(int x, int y) {
    if (x < 0 || x >= width || y < 0 || y >= height) return outsideValue;
    int pixel = (width*y+x);
    return (mask[pixel>>>3]&(128>>(pixel&7))) == 0;
  }
}
