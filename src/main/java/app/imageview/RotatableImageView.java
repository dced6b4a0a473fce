package app.imageview;

import app.image.filter.HorizontalFlipFilter;
import app.image.filter.QuarterTurnFilter;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.awt.image.ReplicateScaleFilter;

import javax.swing.JComponent;

// View of an image that can be cropped, rotated by quarter turns and flipped.
public class RotatableImageView extends JComponent implements AdjustmentListener {
	//***********************************************************************************
	// Image state
	
	// The image as loaded
	private Image image;
	
	// The size of the loaded image, reported by ImageLoadObserver; 0 while unknown
	private volatile int imageWidth, imageHeight;
	
	// Set when loading has ended, even with an error
	private volatile boolean imageReady;
	
	// Text painted while the image size is unknown
	private volatile String placeholderText;
	
	// The shown image is the loaded image cropped to cropRect (in the loaded image's coordinates,
	// null while not cropped), then mirrored top to bottom if flipped, then turned clockwise by
	// quarter turns.
	private Rectangle cropRect;
	private boolean flipped;
	private int quarters;
	
	// The shown image before scaling; rebuilt when the state changes
	private Image transformed;
	
	//***********************************************************************************
	// Accessors for ImageLoadObserver
	
	static void setImageWidth(RotatableImageView view, int width)        { view.imageWidth = width; }
	static void setImageHeight(RotatableImageView view, int height)      { view.imageHeight = height; }
	static void setImageReady(RotatableImageView view, boolean ready)    { view.imageReady = ready; }
	static void setPlaceholderTextOf(RotatableImageView view, String text) { view.placeholderText = text; }
	
	//***********************************************************************************
	// Image and state
	
	// Show a new image, with no rotation, flip or crop.
	public void setImage(Image image) {
		this.image = image;
		imageWidth = imageHeight = 0;
		imageReady = false;
		cropRect = null;
		flipped = false;
		quarters = 0;
		transformed = null;
		// The observer learns the size and repaints.
		if (image != null) {
			ImageProducer producer = image.getSource();
			producer.startProduction(new ImageLoadObserver(this, producer));
		}
		revalidate();
		repaint();
	}
	
	public final void setPlaceholderText(String text) {
		placeholderText = text;
		repaint();
	}
	
	// The rotation in degrees clockwise: 0, 90, 180 or 270.
	public final int getRotation() {
		return quarters * 90;
	}
	
	public final boolean isFlipped() {
		return flipped;
	}
	
	public final Rectangle getCropRect() {
		return cropRect;
	}
	
	public final void setCropRect(Rectangle cropRect) {
		this.cropRect = cropRect;
		changed();
	}
	
	// The size of the image as cropped and rotated, before it is scaled for display.
	public final Dimension getImageSize() {
		Dimension size = cropRect != null ? cropRect.getSize() : new Dimension(imageWidth, imageHeight);
		return (quarters & 1) != 0 ? new Dimension(size.height, size.width) : size;
	}
	
	//***********************************************************************************
	// Commands
	
	// Turn the shown image clockwise.
	public void rotateRight() {
		quarters = (quarters + 1) % 4;
		changed();
	}
	
	// Turn the shown image counter-clockwise.
	public void rotateLeft() {
		quarters = (quarters + 3) % 4;
		changed();
	}
	
	// Mirror the shown image left to right: a top to bottom mirror turned by a half turn.
	public void flipOrientation() {
		flipped = !flipped;
		quarters = (6 - quarters) % 4;
		changed();
	}
	
	// Mirror the shown image top to bottom; a mirror reverses the turns made before it.
	public void toggleFlip() {
		flipped = !flipped;
		quarters = (4 - quarters) % 4;
		changed();
	}
	
	// Crop to a rectangle in this view's coordinates; false when nothing changes.
	public boolean applyCrop(int x, int y, int width, int height) {
		Rectangle current = cropRect != null ? cropRect : new Rectangle(0, 0, imageWidth, imageHeight);
		Dimension shown = getImageSize();
		// Map the view to the shown image, then undo the turns and the mirror.
		AffineTransform toImage = new AffineTransform();
		int w = current.width, h = current.height;
		for (int i = 0; i < quarters; i++) {
			// A clockwise turn of a w by h image maps (x, y) to (h - y, x).
			toImage.preConcatenate(new AffineTransform(0, 1, -1, 0, h, 0));
			int turned = w;
			w = h;
			h = turned;
		}
		if (flipped)
			toImage.concatenate(new AffineTransform(1, 0, 0, -1, 0, current.height));
		try {
			toImage = toImage.createInverse();
		} catch (NoninvertibleTransformException e) {
			return false;
		}
		if (getWidth() > 0 && getHeight() > 0)
			toImage.scale((double)shown.width / getWidth(), (double)shown.height / getHeight());
		Rectangle r = toImage.createTransformedShape(new Rectangle(x, y, width, height)).getBounds2D().getBounds();
		r = r.intersection(new Rectangle(current.getSize()));
		r.translate(current.x, current.y);
		if (r.isEmpty() || r.equals(current))
			return false;
		setCropRect(r);
		return true;
	}
	
	// Rebuild the shown image and lay out again.
	private void changed() {
		transformed = null;
		revalidate();
		repaint();
	}
	
	// The shown image before scaling.
	private Image getTransformedImage() {
		if (transformed == null) {
			ImageProducer producer = image.getSource();
			if (cropRect != null)
				producer = new FilteredImageSource(producer, new CropImageFilter(cropRect.x, cropRect.y, cropRect.width, cropRect.height));
			if (flipped)
				producer = new FilteredImageSource(producer, new HorizontalFlipFilter());
			// QuarterTurnFilter turns counter-clockwise.
			if (quarters != 0)
				producer = new FilteredImageSource(producer, new QuarterTurnFilter(-quarters));
			transformed = Toolkit.getDefaultToolkit().createImage(producer);
		}
		return transformed;
	}
	
	// The cropped, rotated and flipped image scaled to width by height.
	public final Image getScaledImage(int width, int height) {
		Image shown = getTransformedImage();
		Dimension size = getImageSize();
		if (size.width == width && size.height == height)
			return shown;
		return Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(shown.getSource(), new ReplicateScaleFilter(width, height)));
	}
	
	//***********************************************************************************
	// Component
	
	public Dimension getPreferredSize() {
		if (isPreferredSizeSet())
			return super.getPreferredSize();
		Dimension size = getImageSize();
		// Until the size is known, make room for the placeholder text.
		if ((size.width <= 0 || size.height <= 0) && placeholderText != null && getFont() != null) {
			FontMetrics fm = getFontMetrics(getFont());
			return new Dimension(fm.stringWidth(placeholderText), fm.getHeight());
		}
		return size;
	}
	
	protected void paintComponent(Graphics g) {
		if (image != null && imageWidth > 0 && imageHeight > 0)
			g.drawImage(getTransformedImage(), 0, 0, getWidth(), getHeight(), this);
		else if (placeholderText != null && (image != null || imageReady))
			g.drawString(placeholderText, 0, g.getFontMetrics().getAscent());
	}
	
	public void adjustmentValueChanged(AdjustmentEvent event) {
		repaint();
	}
}
