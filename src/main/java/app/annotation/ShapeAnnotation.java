/*
 * Annotation that holds a RectangularShape and returns it from getOutline for ShapeBase; moving
 * changes the shape's frame, not the component's location.
 */
package app.annotation;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.RectangularShape;

/**
 * An annotation for a shape.
 */
public final class ShapeAnnotation extends ShapeBase {
    private volatile RectangularShape shape;

    /**
     * Creates a shape annotation.
     */
    public ShapeAnnotation(RectangularShape shape, float strokeWidth, 
                           Color color1, Color color2) {
        super(strokeWidth, color1, color2);
        this.shape = shape;
    }

    /**
     * The shape object is changed in place, so a caller holding the instance from getShape sees
     * the new position.
     */
    public final void moveBy(int dx, int dy) {
        double cx = shape.getX();
        double cy = shape.getY();
        shape.setFrame(cx + dx, cy + dy, shape.getWidth(), shape.getHeight());
        revalidate();
    }
    
    public final RectangularShape getShape() {
        return shape;
    }
    
    protected final Shape getOutline() {
        return shape;
    }
}
