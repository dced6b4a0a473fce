/*
 * Placeable component that shows an image turned by a whole number of degrees, with a shadow
 * offset 2 px down and right. setIcon and setRotation both rebuild three derived values from the
 * unrotated icon: the rotated icon, its shadow made through ColorMaskFilter, and a hit mask over
 * the rotated image. Because each rebuild starts from the original, repeated rotations don't
 * filter an already filtered image. paintComponent and contains use the same centring offset, so
 * hit tests line up with the drawn icon. Drag moves come from DragMoveHandler, wheel rotation from
 * ClipartRotationListener, and undo listeners are kept in its own UndoableEditSupport.
 */
package app.clipart;

import app.image.filter.BitMaskConsumer;
import app.image.filter.ColorMaskFilter;
import app.image.filter.RotateFilter;
import app.resources.DragMoveHandler;
import app.resources.Placeable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoableEdit;
import javax.swing.undo.UndoableEditSupport;

/**
 * An icon to be displayed as part of clipart.
 */
public final class ClipartElement extends JComponent implements Placeable {
    /** The fill color passed to the rotation filter. */
    private static final Color TRANSPARENT = new Color(0xFF, 0xFF, 0xFF, 0);

    /** The icon as inserted. */
    private ImageIcon icon;
    /** The -- possibly rotated -- icon. */
    private ImageIcon rotatedIcon;
    /** The shadow icon. */
    private ImageIcon shadowIcon;
    /** The total rotation. */
    private int rotation;
    /** The hit-test mask */
    private BitMaskConsumer hitMask;
    /** The undo support */
    private UndoableEditSupport undoSupport = new UndoableEditSupport();
    
    public ClipartElement() {
        // add standard mouse listener for drag & move
        DragMoveHandler dmh = new DragMoveHandler();
        addMouseListener(dmh);
        addMouseMotionListener(dmh);
        // rotation mouse wheel
        addMouseWheelListener(new ClipartRotationListener(this));
    }
    
    public final void setIcon(ImageIcon icon) {
        this.icon = icon;
        // update rotated image
        if (this.icon != null) {
            // Rotation always starts from the original icon; at 0 degrees the original is reused
            // without filtering.
            if (rotation != 0) {
                rotatedIcon = new ImageIcon(rotateImage(
                    icon.getImage(), Math.toRadians(rotation), TRANSPARENT));
            } else {
                rotatedIcon = icon;
            }
            // The shadow is built from rotatedIcon, so it follows the rotated outline.
            this.shadowIcon = createShadow(rotatedIcon);
            // update mask
            hitMask = new BitMaskConsumer(rotatedIcon.getImage().getSource());
            // The mask is read from the same rotated image that paintComponent draws, so hit tests
            // match what is shown.
            hitMask.setOutsideValue(true);
        } else {
            // A null icon clears every derived value, so paintComponent draws nothing and contains
            // falls back to the component's rectangle.
            this.shadowIcon = null;
            this.rotatedIcon = null;
            this.hitMask = null;
        }
        // recalc: icon may be wider than old icon
        revalidate();
        repaint();
    }
    
    public final int getRotation() {
        return rotation;
    }
    
    public final void setRotation(int rotation) {
        // Unlike setIcon, with no icon the angle is only stored; it takes effect at the next
        // setIcon, and nothing is repainted.
        this.rotation = rotation;
        // update rotated image
        if (this.icon != null) {
            if (rotation != 0) {
                rotatedIcon = new ImageIcon(rotateImage(
                    icon.getImage(), Math.toRadians(rotation), TRANSPARENT));
            } else {
                rotatedIcon = icon;
            }
            this.shadowIcon = createShadow(rotatedIcon);
            // update mask
            hitMask = new BitMaskConsumer(rotatedIcon.getImage().getSource());
            hitMask.setOutsideValue(true);
            // recalc: icon may be wider than old icon
            revalidate();
            repaint();
        }
    }
    
    private static Image rotateImage(Image image, double rotation,
                                     Color transparentPixel) {
        // The image's producer is run through RotateFilter with the angle in radians, as converted
        // from degrees by the callers, plus transparentPixel's RGB value.
        ImageProducer producer = new FilteredImageSource(
            image.getSource(), new RotateFilter(rotation, 
                                                transparentPixel.getRGB()));
        return Toolkit.getDefaultToolkit().createImage(producer);
    }
    
    private static ImageIcon createShadow(ImageIcon icon) {
        Image image = icon.getImage();
        // The shadow image comes from running the rotated icon's pixels through ColorMaskFilter.
        ImageProducer producer = new FilteredImageSource(
            image.getSource(), new ColorMaskFilter());
        Image shadow = Toolkit.getDefaultToolkit().createImage(producer);
        return new ImageIcon(shadow);
    }
    
    public final void addUndoableEditListener(UndoableEditListener listener) {
        undoSupport.addUndoableEditListener(listener);
    }
    
    public final void removeUndoableEditListener(UndoableEditListener listener) {
        undoSupport.removeUndoableEditListener(listener);
    }
    
    public final void postUndoableEdit(UndoableEdit edit) {
        undoSupport.postEdit(edit);
    }
    
    public final boolean intersects(Rectangle r) {
        // Tests the component's full bounds in parent coordinates, not the hit mask, so
        // transparent areas still count.
        return r.intersects(getX(), getY(), getWidth(), getHeight());
    }
    
    public final Point getPreferredLocation() {
        // The current location serves as the preferred location, so a caller that applies
        // getPreferredLocation leaves the element where it is.
        return getLocation();
    }
    
    public final Dimension getPreferredSize() {
        // Preferred size is the rotated icon plus 2 px, the room the 2 px shadow offset needs.
        if (!isPreferredSizeSet()) {
            // return the rotated icon's dimension plus 2 px
            return new Dimension(rotatedIcon.getIconWidth() + 2, 
                                 rotatedIcon.getIconHeight() + 2);
        } else {
            return super.getPreferredSize();
        }
    }
    
    public final void moveBy(int dx, int dy) {
        setLocation(getX() + dx, getY() + dy);
    }
    
    public final boolean contains(int x, int y) {
        if (hitMask != null) {
            // Center image within the element's bounds
            int iconX = (getWidth() - rotatedIcon.getIconWidth() - 2) / 2;
            int iconY = (getHeight() - rotatedIcon.getIconHeight() - 2) / 2;
            return !hitMask.isTransparent(x - iconX, y - iconY);
        } else {
            return super.contains(x, y);
        }
    }
    
    public final void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (rotatedIcon != null) {
            // Center image
            int iconX = (getWidth() - rotatedIcon.getIconWidth() - 2) / 2;
            int iconY = (getHeight() - rotatedIcon.getIconHeight() - 2) / 2;
            // Icon shadow
            if (shadowIcon != null) {
                // The shadow is painted before the icon so the icon covers it where they overlap.
                shadowIcon.paintIcon(this, g, iconX + 2, iconY + 2);
            }
            // Pixel data
            rotatedIcon.paintIcon(this, g, iconX, iconY);
        }
    }
}
