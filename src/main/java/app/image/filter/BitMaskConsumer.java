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
  private byte mask[];
  private boolean outsideValue;

  /**
   * Blocks until production ends or the thread is interrupted.
   */
  public BitMaskConsumer(ImageProducer producer) {
    this.producer = producer;
    produce();
  }

  private void produce() {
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

  public final void imageComplete(int i) {
    producer.removeConsumer(this);
    synchronized (this) { done = true; notify(); }
  }

  public final void setDimensions(int width, int height) {
    this.width = width;
    this.height = height;
    // One bit per pixel, rounded up to whole bytes. A 10x3 image has 30 bits, which gives (29)/8+1
    // = 4 bytes.
    mask = new byte[(width*height-1)/8+1];
  }

  public final void setPixels(int x, int y, int w, int h, ColorModel model, byte pixels[], int offset, int scansize) {
    int i1 = offset;
    int l1 = width*y+x;
    for (int j1 = 0; j1 < h; ++j1) {
      for (int k1 = 0; k1 < w; ++k1) {
        // Pixel n sits in byte n>>>3, most significant bit first. Pixel 9 is bit 0x40 of byte 1.
        int l = l1>>>3, i = l1&7; ++l1;
        // In this byte path, any alpha above 127 counts as opaque.
        if (model.getAlpha(pixels[i1++]) > 0x7f) {
          mask[l] |= 128>>i;
        } else {
          mask[l] &= ~(128>>i);
        }
      }
      i1 += scansize-w;
      l1 += width-w;
    }
  }

  public final void setPixels(int x, int y, int w, int h, ColorModel model, int pixels[], int offset, int scansize) {
    int i = offset;
    int j = width*y+x;
    for (int j1 = 0; j1 < h; ++j1) {
      for (int k1 = 0; k1 < w; ++k1) {
        int k = j>>>3, l = j&7; ++j;
        // In this int path, only fully opaque pixels set the bit.
        if (model.getAlpha(pixels[i++]) == 0xff) {
          mask[k] |= 128>>l;
        } else {
          mask[k] &= ~(128>>l);
        }
      }
      i += scansize-w;
      j += width-w;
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
    // The outside value is false until setOutsideValue is called.
    if (x < 0 || x >= width || y < 0 || y >= height) return outsideValue;
    int j1 = (width*y+x);
    // A clear bit means transparent.
    return (mask[j1>>>3]&(128>>(j1&7))) == 0;
  }
}
