package app.imageview;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.util.Hashtable;

// Support class for loading a new image.
final class ImageLoadObserver implements ImageConsumer {
	//***********************************************************************************
	// Status reported by image consumer
	
	// Image size
	private int imageWidth, imageHeight;
	
	// Image source
	private ImageProducer producer;
	
	// The view handled by this loader
	private final RotatableImageView owner;
	
	//***********************************************************************************
	// ImageConsumer implementation
	
	// Create a new image observer.
	ImageLoadObserver(RotatableImageView owner, ImageProducer producer) {
		this.owner = owner;
		this.producer = producer;
	}
	
	// Receive image dimensions from the producer; only the size is needed.
	public final void setDimensions(int width, int height) {
		imageWidth = width;
		imageHeight = height;
		// Reports completion as soon as the size is known, so pixel data is never needed and
		// decoding stops here.
		imageComplete(ImageConsumer.STATICIMAGEDONE);
	}
	
	// Process the decoded image.
	public final void imageComplete(int status) {
		// On error no size is recorded; the view is marked ready and shows placeholder text.
		if (status == ImageConsumer.IMAGEERROR) {
			// Handle a broken image
			RotatableImageView.setImageReady(owner, true);
			RotatableImageView.setPlaceholderTextOf(owner, "Error decoding the image");
		} else {
			// Record the image size.
			RotatableImageView.setImageWidth(owner, imageWidth);
			// The size fields are zero if the producer never called setDimensions.
			RotatableImageView.setImageHeight(owner, imageHeight);
		}
		
		// Image loading is complete.
		producer.removeConsumer(this);
		
		// Trigger a repaint.
		owner.revalidate();
		owner.repaint();
	}
	
	// Parts of the ImageConsumer interface that we don't use.
	public final void setColorModel(ColorModel model) { }
	public final void setHints(int hintflags) { }
	public final void setPixels(int x, int y, int w, int h, ColorModel model, byte[] pixels, int off, int scansize) { }
	public final void setPixels(int x, int y, int w, int h, ColorModel model, int[] pixels, int off, int scansize) { }
	public final void setProperties(Hashtable props) { }
}
