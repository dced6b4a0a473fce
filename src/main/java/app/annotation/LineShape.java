package app.annotation;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Line2D;

/**
 * Represents a line drawn on an image.
 */

public final class LineShape extends ShapeBase {

    private int x1, y1, x2, y2;
    /**
     * The line is replaced as a whole rather than mutated, so getOutline always returns one
     * complete Line2D.
     */
    private volatile Shape line;

    /**
     * Create a new line shape.
     */
    public LineShape(int x1, int y1, int x2, int y2, float strokeWidth, Color mainColor, Color shadowColor) {
        super(strokeWidth, mainColor, shadowColor);

        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;

        line = new Line2D.Float(x1, y1, x2, y2);
    }

    /**
     * Translate the line by (dx, dy).
     */
    public final void moveBy(int dx, int dy) {
        // The int endpoints are the reference copy; getCoordinates returns them exactly, and the
        // Line2D is rebuilt from them.
        x1 += dx;
        x2 += dx;
        y1 += dy;
        y2 += dy;

        line = new Line2D.Float(x1, y1, x2, y2);
        // Preferred size derives from the stroked outline, so layout must be redone after a move.
        revalidate();
    }

    /**
     * Return the end point coordinates as { x1, y1, x2, y2 }.
     */
    public final int[] getCoordinates() {
        return new int[] { x1, y1, x2, y2 };
    }

    /*
     * (non-Javadoc)
     * @see app.annotation.ShapeBase#getOutline()
     */
    protected final Shape getOutline() {
        return line;
    }
}
