/*
 * A ShapeWidget whose outline is a rounded rectangle with 12-pixel arcs. The scaled methods add 8
 * pixels to each dimension, and getFittedBounds takes 4 pixels off each side. So a content size
 * scaled up and then fitted back gives the same content area.
 */
package app.balloon.ui;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;

/**
 * A balloon widget with a rounded rectangle shape.
 */

public final class BalloonShapePanel extends ShapeWidget {

    /**
     * This relies on the inherited layout being a BalloonLayout, and sets its margins to 1 and 1.
     */
    public BalloonShapePanel() {
        ((BalloonLayout) this.getLayout()).setMargins(1, 1);
    }

    /* (non-Javadoc)
     * @see app.balloon.ui.ShapeWidget#getScaledShape(int, int)
     */
    public final Shape getScaledShape(int width, int height) {
        // For example, 100 by 50 content gives a 108 by 58 rounded outline at the origin.
        return new RoundRectangle2D.Double(0, 0, width + 8, height + 8, ARC_WIDTH, ARC_HEIGHT);
    }

    /* (non-Javadoc)
     * @see app.balloon.ui.ShapeWidget#getFittedShape(int, int)
     */
    public final Shape getFittedShape(int width, int height) {
        return new RoundRectangle2D.Double(0, 0, width, height, ARC_WIDTH, ARC_HEIGHT);
    }

    public final Rectangle getFittedBounds(int width, int height) {
        // For example, a 108 by 58 shape gives Rectangle(4, 4, 100, 50), which undoes the 8-pixel
        // growth of the scaled methods.
        return new Rectangle(4, 4, width - 8, height - 8);
    }

    /* (non-Javadoc)
     * @see app.balloon.ui.ShapeWidget#getScaledBounds(int, int)
     */
    public final Rectangle getScaledBounds(int parentWidth, int parentHeight) {
        return new Rectangle(0, 0, parentWidth + 8, parentHeight + 8);
    }

    /**
     * These arc sizes are shared by the scaled and fitted outlines.
     */
    private static final double ARC_WIDTH = 12.0d;
    private static final double ARC_HEIGHT = 12.0d;
}
