package app.annotation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;

/**
 * An abstract image shape.
 * Provides background drawing in three colors.
 */

public abstract class ShapeBase extends AbstractAnnotation {

    /**
     * Basic shape created with a width and two colors.
     */
    public ShapeBase(float width, Color mainColor, Color shadowColor) {
        super(width, mainColor, shadowColor);
    }

    /**
     * @return shape outline.
     */
    protected abstract Shape getOutline();

    /**
     * Return whether the outline intersects the given rectangle.
     */
    public final boolean intersects(Rectangle r) {
        Rectangle rect = new Rectangle(r.x, r.y, r.width, r.height);
        return this.getOutline().intersects(rect);
    }

    /**
     * Return the top-left corner of the stroked outline.
     */
    public final Point getPreferredLocation() {
        Rectangle bounds = this.getStrokedShape().getBounds();
        return new Point(bounds.x, bounds.y);
    }

    /*
     * (non-Javadoc)
     * @see app.annotation.AbstractAnnotation#getPreferredSize()
     */
    public Dimension getPreferredSize() {
        Rectangle bounds = this.getStrokedShape().getBounds();
        // The extra 1 covers the pixel on the right and bottom edge of the bounds, and the extra 2
        // covers the shadow offset in paint. Bounds of 10x20 give 13x23.
        int width = bounds.width + 1 + 2;
        int height = bounds.height + 1 + 2;
        return new Dimension(width, height);
    }

    /*
     * (non-Javadoc)
     * @see app.annotation.AbstractAnnotation#contains(int, int)
     */
    public boolean contains(int x, int y) {
        // The outline is in parent coordinates, so component-relative x and y are shifted by this
        // component's location before testing.
        return this.getStrokedShape().contains(x + this.getX(), y + this.getY());
    }

    /**
     * Return the outline stroked with the solid stroke.
     */
    private Shape getStrokedShape() {
        return solidStroke.createStrokedShape(this.getOutline());
    }

    /*
     * (non-Javadoc)
     * @see java.awt.Component#paint(java.awt.Graphics)
     */
    public void paint(Graphics g) {
        // Works on a copy so the translate and stroke changes do not leak to the caller's
        // Graphics; the copy is disposed at the end.
        Graphics2D g2d = (Graphics2D) g.create();

        // Moves the parent-coordinate outline into this component's space.
        int dx = -this.getX(), dy = -this.getY();

        g2d.translate(dx, dy);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        g2d.setColor(SHADOW_COLOR);

        // A fully transparent main color gets a dashed shadow instead of a solid one.
        if (this.startColor.getAlpha() > 0)
            g2d.setStroke(this.solidStroke);
        else
            g2d.setStroke(this.dashedStroke);

        // The shadow is drawn first, offset by (2, 2), so the main stroke covers it.
        g2d.translate(2, 2);
        g2d.draw(this.getOutline());

        g2d.translate(-2, -2);
        g2d.setColor(this.startColor);
        g2d.setStroke(this.solidStroke);
        g2d.draw(this.getOutline());

        // Dashed overlay in the second color, drawn last so it sits on top.
        if (this.endColor != null && this.dashedStroke != null) {
            g2d.setColor(this.endColor);
            g2d.setStroke(this.dashedStroke);
            g2d.draw(this.getOutline());
        }

        g2d.dispose();
    }
}
