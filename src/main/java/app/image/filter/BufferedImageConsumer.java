/*
 * Collects an image producer's pixels into a BufferedImage. toBufferedImage is the entry point: it
 * attaches a private instance, starts production and waits on that instance until imageComplete
 * records the status and notifies. setColorModel and setDimensions supply what createImage needs
 * when no target image was passed, and each setPixels call writes its rectangle into the image as
 * RGB values.
 */
package app.image.filter;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.util.Hashtable;

public final class BufferedImageConsumer implements ImageConsumer {
  private ImageProducer producer;
  private ColorModel model;
  private int width;
  private int height;
  private Hashtable properties;
  private BufferedImage image;
  private int status;
  private boolean done;

  private BufferedImageConsumer(ImageProducer producer) {
    this.producer = producer;
  }

  public final void setProperties(Hashtable properties) {
    this.properties = properties;
  }

  public final void setHints(int hints) {}

  public final void setColorModel(ColorModel model) {
    this.model = model;
  }

  public final void setDimensions(int width, int height) {
    this.width = width;
    this.height = height;
  }

  /**
   * Uses the model from setColorModel, not the one passed with the pixels, so setColorModel and
   * setDimensions must arrive before the first setPixels when no image was supplied.
   */
  private void createImage() {
    image = new BufferedImage(
      model, model.createCompatibleWritableRaster(width,height),
      model.isAlphaPremultiplied(), properties
    );
  }

  public final void setPixels(int x, int y, int w, int h, ColorModel model, byte pixels[], int offset, int scansize) {
    if (image == null) createImage();
    // convert from index format to direct RGB
    for (int j = 0; j < h; ++j) {
      int l = offset+j*scansize;
      for (int i = 0; i < w; ++i)
        image.setRGB(x+i, y+j, model.getRGB(pixels[l+i]));
    }
  }

  public final void setPixels(int x, int y, int w, int h, ColorModel model, int pixels[], int offset, int scansize) {
    if (image == null) createImage();
    // When the source is a DirectColorModel equal to the image's own model, the rectangle goes to
    // setRGB in one bulk call instead of pixel by pixel.
    if (model instanceof DirectColorModel && model.equals(image.getColorModel())) {
      image.setRGB(x, y, w, h, pixels, offset, scansize);
    }
    else {
      // convert pixel by pixel through the source color model
      for (int j = 0; j < h; ++j) {
        int l = offset+j*scansize;
        for (int i = 0; i < w; ++i)
          image.setRGB(x+i, y+j, model.getRGB(pixels[l+i]));
      }
    }
  }

  /**
   * Synchronized like the wait loop in toBufferedImage, so setting done and notifying cannot fall
   * between that loop's check and its wait.
   */
  public final synchronized void imageComplete(int status) {
    this.status = status;
    producer.removeConsumer(this);
    done = true;
    notify();
  }

  public static BufferedImage toBufferedImage(ImageProducer producer, BufferedImage image)
    throws InterruptedException
  {
    // collect the producer's pixels into the given image, or a new one if it is null
    BufferedImageConsumer consumer = new BufferedImageConsumer(producer);
    consumer.image = image; producer.startProduction(consumer);
    synchronized (consumer) {
      while (!consumer.done)
        consumer.wait();
    }
    if (consumer.status == ImageConsumer.IMAGEERROR ||
        consumer.status == ImageConsumer.IMAGEABORTED)
    {
      return null;
    }
    // Either the caller's image or the one created on the first setPixels; null if none was passed
    // and no pixels arrived.
    return consumer.image;
  }
}
