/*
 * Interactive line tool. onPress records the start point and takes a snapshot of the pen width,
 * the colors and both strokes. onDrag moves the end point, snaps it while Shift is held, rebuilds
 * the preview line and repaints the old and new stroked areas together. onRelease turns the
 * preview into a LineShape only if it is large enough. paint draws the preview. onDrag relies on
 * the strokes set up in onPress.
 */
package app.annotation;

import app.imageview.ComponentUtils;
import app.imageview.EditTool;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;

/**
 * The active edit tool that draws line.
 */

public abstract class LineDrawTool extends EditTool {

    public final void onPress(MouseEvent event) {
        // The start and end are both set to the press point, so a release without any drag fails
        // the size test.
        this.startX = this.endX = event.getX();
        this.startY = this.endY = event.getY();

        /* Get the edit pen characteristics */

        this.width = this.getStrokeWidth();

        Color[] colors = this.getColors();

        this.color1 = colors[0];
        this.color2 = colors[1];

        /* Create the rendering strokes */

        this.strokeMain = PolygonShape.createSolidStroke(this.width);
        // The dashed stroke is always built, but it is only drawn when there is a second color.
        this.strokeShadow = PolygonShape.createDashedStroke(this.width);
    }

    public final void onDrag(MouseEvent event) {
        // The previous preview's area is captured before the end point moves, so the old pixels
        // get repainted too.
        Rectangle boundsCurrent = this.line != null ? this.getDirtyBounds() : null;

        this.endX = event.getX();
        this.endY = event.getY();

        boolean locks = event.isShiftDown();

        if (locks) {
            Point p1, p2;

            p1 = new Point(this.startX, this.startY);
            p2 = new Point(this.endX, this.endY);
            // While Shift is held, the end point is passed to ComponentUtils.snapPoint with the
            // start point, and the adjusted end point is kept.
            ComponentUtils.snapPoint(p1, p2, 1);
            this.endX = p2.x;
            this.endY = p2.y;
        }

        this.line = new Line2D.Float(this.startX, this.startY, this.endX, this.endY);

        Rectangle boundsNext = this.getDirtyBounds();
        Rectangle boundsComposite = boundsNext;

        // The repaint area is the union of the new and old areas, so the old preview is erased.
        if (boundsCurrent != null) boundsComposite = boundsNext.union(boundsCurrent);

        // The area is grown by one pixel in each dimension before it is repainted.
        this.getController().repaint(boundsComposite.x, boundsComposite.y, boundsComposite.width + 1, boundsComposite.height + 1);
    }

    public final void onRelease() {
        // The line is kept if either axis moved more than 8 pixels. From (10,10) to (15,40) is
        // kept, because dy is 30. From (10,10) to (18,17) is dropped.
        if (Math.abs(this.endX - this.startX) > 8 || Math.abs(this.endY - this.startY) > 8) {
            this.registerComponent(new LineShape(this.startX, this.startY, this.endX, this.endY, this.width, this.color1, this.color2));
        }

        // The preview is cleared whether or not a shape was registered.
        this.line = null;
    }

    public final void paint(Graphics2D g2d) {
        if (this.line != null) {
            g2d.setColor(this.color1);
            g2d.setStroke(this.strokeMain);
            g2d.draw(this.line);

            if (this.color2 != null && this.strokeShadow != null) {
                g2d.setColor(this.color2);
                g2d.setStroke(this.strokeShadow);
                g2d.draw(this.line);
            }
        }
    }

    private Rectangle getDirtyBounds() {
        // The bounds come from the main stroke, so the pen width is included.
        return this.strokeMain.createStrokedShape(this.line).getBounds();
    }

    /**
     * Return the stroke width of the pen.
     */
    protected abstract float getStrokeWidth();

    /**
     * Return the colors of the pen.
     */
    protected abstract Color[] getColors();

    private Stroke strokeMain, strokeShadow;
    private float width;
    private Color color1, color2;
    private int startX, startY, endX, endY;
    private Line2D line;
}
