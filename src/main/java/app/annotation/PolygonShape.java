package app.annotation;

import java.awt.Color;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * Represents a polygon drawn on an image.
 */

public final class PolygonShape extends ShapeBase {

    private Polygon poly; /* The polygon's points. */
    private GeneralPath path;

    /**
     * Create a new polygon.
     */
    public PolygonShape(Polygon polygon, float strokeWidth, Color mainColor, Color shadowColor) {
        super(strokeWidth, mainColor, shadowColor);

        // The polygon is kept by reference and translated in place by moveBy, so callers must not
        // reuse it.
        this.poly = polygon;
        this.rebuildPath();
    }

    /**
     * Translate polygon by (dx, dy)
     */
    public final void moveBy(int dx, int dy) {
        this.poly.translate(dx, dy);
        // The path holds its own copy of the coordinates, so it must be rebuilt after every
        // translation.
        this.rebuildPath();
        this.revalidate();
    }

    /**
     * Return a copy of the polygon.
     */
    public final Polygon getPolygon() {
        return new Polygon(this.poly.xpoints, this.poly.ypoints, this.poly.npoints);
    }

    /*
     * (non-Javadoc)
     * @see app.annotation.ShapeBase#getOutline()
     */
    protected final Shape getOutline() {
        return this.path;
    }

    /**
     * Rebuild the polygon path
     */
    private void rebuildPath() {
        int i;
        this.path = new GeneralPath();

        // The path is left open, matching the polyline preview drawn while dragging.
        this.path.moveTo(this.poly.xpoints[0], this.poly.ypoints[0]);

        for (i = 1; i < this.poly.npoints; i++) {
            this.path.lineTo(this.poly.xpoints[i], this.poly.ypoints[i]);
        }
    }
}
