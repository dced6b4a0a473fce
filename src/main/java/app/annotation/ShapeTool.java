/*
 * Turns a mouse press, drag and release into a RectangularShape and, if it is large enough, a
 * ShapeAnnotation. onPress takes the shape, width and colours from the subclass and builds both
 * strokes. onDrag reframes the shape and repaints only the area that the old and new outlines
 * cover. onRelease registers the annotation and drops the shape, and paint draws the shape only
 * while one exists. The calls must come in press, drag, release order, since onDrag and
 * getDirtyBounds use the shape and stroke that onPress sets.
 */
package app.annotation;

import app.imageview.ComponentUtils;
import app.imageview.EditTool;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.RectangularShape;

/**
 * A tool for the creation of {@link ShapeAnnotation}s.
 */
public abstract class ShapeTool extends EditTool {
    private Stroke primaryStroke, secondaryStroke;
    private float strokeWidth;
    private Color color1, color2;
    private int startX, startY, endX, endY;
    private RectangularShape shape;

    protected abstract float getStrokeWidth();
    protected abstract Color[] getColors();
    protected abstract RectangularShape getShape();
    
    public final void onPress(MouseEvent e) {
        startX = endX = e.getX();
        startY = endY = e.getY();
        // set the initial frame of the shape
        shape = getShape();
        shape.setFrame(startX, startY, 1, 1);
        // save preferred colors and line widths
        strokeWidth = getStrokeWidth();
        Color[] colors = getColors();
        // getColors must return at least two entries; a null second colour makes paint skip the
        // dashed pass.
        color1 = colors[0];
        color2 = colors[1];
        // create strokes
        primaryStroke = AbstractAnnotation.createSolidStroke(strokeWidth);
        secondaryStroke = AbstractAnnotation.createDashedStroke(strokeWidth);
    }
    
    public final void onDrag(MouseEvent e) {
        // The bounds are taken before the update, so the union with the new bounds also repaints
        // the area the shape used to cover.
        Rectangle refreshRect = getDirtyBounds();
        // update points
        endX = e.getX();
        endY = e.getY();
        // snap the end point while shift is held
        if (e.isShiftDown()) {
            Point startPoint = new Point(startX, startY);
            Point endPoint = new Point(endX, endY);
            // While shift is held, the end point is adjusted against the start point by
            // ComponentUtils.snapPoint before the frame is computed.
            ComponentUtils.snapPoint(startPoint, endPoint, 2);
            endX = endPoint.x;
            endY = endPoint.y;
        }
        int x = Math.min(startX, endX);
        int y = Math.min(startY, endY);
        // The frame is normalised to a positive size: dragging from (50, 40) to (30, 60) gives x
        // 30, y 40, w 21, h 21.
        int w = Math.abs(startX - endX) + 1;
        int h = Math.abs(startY - endY) + 1;
        shape.setFrame(x, y, w, h);
        // prepare for refresh
        refreshRect = refreshRect.union(getDirtyBounds());
        getController().repaint(refreshRect.x, refreshRect.y, 
                                refreshRect.width + 1, refreshRect.height + 1);
    }
    
    public final void onRelease() {
        // only keep shapes larger than 8 pixels in either direction
        if ((Math.abs(startX - endX) + 1 > 8)
         || (Math.abs(startY - endY) + 1 > 8)) {
            registerComponent(new ShapeAnnotation(shape, strokeWidth, 
                                                  color1, color2));
        }
        // Clearing the shape stops paint from drawing it after release, whether or not it was
        // kept.
        shape = null;
    }
    
    /**
     * The bounds of the shape's stroked outline.
     */
    private Rectangle getDirtyBounds() {
        Shape outline = primaryStroke.createStrokedShape(shape);
        return outline.getBounds();
    }
    
    public final void paint(Graphics2D g2) {
        if (shape != null) {
            g2.setColor(color1);                          // stroke color
            g2.setStroke(primaryStroke);
            g2.draw(shape);
            if ((color2 != null) && (secondaryStroke != null)) {
                g2.setColor(color2);                      // stroke color
                g2.setStroke(secondaryStroke);
                g2.draw(shape);
            }
        }
    }
}
