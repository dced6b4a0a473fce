/*
 * Gives ShapeTool a new Ellipse2D outline for each request. The pen width and colors are read from
 * the controller's shared options panel on every call, so a change made in the dialog applies to
 * the next ellipse drawn.
 */
package app.annotation;

import java.awt.Color;
import java.awt.geom.Ellipse2D;
import java.awt.geom.RectangularShape;

/**
 * The active edit tool that draws ellipse.
 */

final class EllipseTool extends ShapeTool {

    private final DrawToolController owner;

    EllipseTool(DrawToolController owner) {
        this.owner = owner;
    }

    /*
     * (non-Javadoc)
     * @see app.annotation.ShapeTool#getShape()
     */
    protected final RectangularShape getShape() {
        // A new instance is returned on every call.
        return new Ellipse2D.Float();
    }

    /*
     * (non-Javadoc)
     * @see app.annotation.ShapeTool#getStrokeWidth()
     */
    protected final float getStrokeWidth() {
        return DrawToolController.getDrawPanel(owner).getSelectedWidth();
    }

    /*
     * (non-Javadoc)
     * @see app.annotation.ShapeTool#getColors()
     */
    protected final Color[] getColors() {
        return DrawToolController.getDrawPanel(owner).getSelectedColors();
    }
}
