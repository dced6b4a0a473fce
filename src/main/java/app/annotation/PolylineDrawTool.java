/*
 * Freehand tool. onPress starts a new Polygon and takes a snapshot of the pen width, the colors
 * and the strokes. onDrag adds each mouse position and repaints only around the newest segment.
 * onRelease hands the polygon to a new PolygonShape if the stroke is large enough, and drops it
 * otherwise. paint draws the points collected so far as an open polyline. The shared state is the
 * points field, and it is null whenever no stroke is in progress.
 */
package app.annotation;

import app.imageview.EditTool;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.MouseEvent;

/**
 * The active edit tool that draws free-hand polylines.
 */

abstract class PolylineDrawTool extends EditTool {

    public final void onPress(MouseEvent event) {
        // A new Polygon is created for each stroke, because the finished one is passed to
        // PolygonShape by reference.
        this.points = new Polygon();

        this.width = this.getStrokeWidth();

        Color[] colors = this.getColors();
        this.color1 = colors[0];
        this.color2 = colors[1];

        this.strokeMain = PolygonShape.createSolidStroke(this.width);
        this.strokeShadow = PolygonShape.createDashedStroke(this.width);

        this.points.addPoint(event.getX(), event.getY());
    }

    public final void onDrag(MouseEvent event) {
        // Drags are ignored when no stroke is in progress.
        if (this.points == null) return;

        this.points.addPoint(event.getX(), event.getY());

        Rectangle bounds = this.points.getBounds();

        int i = this.points.npoints - 1;

        // When there are at least two points, the repaint area is limited to the box between the
        // last two points.
        if (i >= 1)
            bounds.setFrameFromDiagonal(this.points.xpoints[i - 1], this.points.ypoints[i - 1],
                    this.points.xpoints[i], this.points.ypoints[i]);

        // Stroking the box grows it by the pen width, so the thick segment is fully repainted.
        bounds = strokeMain.createStrokedShape(bounds).getBounds();
        this.getController().repaint(bounds.x, bounds.y, bounds.width + 1, bounds.height + 1);
    }

    public final void onRelease() {
        if (this.points == null) return;

        /* Determine if the tool is large enough */

        Rectangle bounds = this.strokeMain.createStrokedShape(this.points).getBounds();
        // The size is the larger side of the stroked bounds.
        float max = Math.max(bounds.width, bounds.height);

        // For example, at width 5 the threshold is max(8, 15) = 15 pixels. The width here is
        // queried from the panel again rather than taken from the snapshot.
        if (this.points.npoints > 1 && max >= Math.max(8, this.getStrokeWidth() * 3)) {
            PolygonShape polygonShape = new PolygonShape(this.points, this.width, this.color1, this.color2);
            // points is cleared before registering, so this tool no longer touches the polygon
            // that now belongs to the shape.
            this.points = null;
            this.registerComponent(polygonShape);
        }
        else {
            /* Cancel the freehand path if not */

            this.points = null;
        }
    }

    public final void paint(Graphics2D g2d) {
        if (this.points == null) return;

        g2d.setColor(this.color1);
        g2d.setStroke(this.strokeMain);
        // drawPolyline leaves the path open, unlike drawPolygon.
        g2d.drawPolyline(this.points.xpoints, this.points.ypoints, this.points.npoints);

        if (this.color2 != null && this.strokeShadow != null) {
            g2d.setColor(this.color2);
            g2d.setStroke(this.strokeShadow);
            g2d.drawPolyline(this.points.xpoints, this.points.ypoints, this.points.npoints);
        }
    }

    /**
     * Return the characteristics of the pen.
     * @return stroke width
     */
    protected abstract float getStrokeWidth();

    /**
     * Return the colors of the pen.
     */
    protected abstract Color[] getColors();

    private Stroke strokeMain, strokeShadow;
    private Polygon points;
    private float width;
    private Color color1, color2;
}
