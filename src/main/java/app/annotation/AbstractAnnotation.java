package app.annotation;

import app.resources.DragMoveHandler;
import app.resources.Placeable;
import app.resources.ResourceManager;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

import javax.swing.JComponent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoableEdit;
import javax.swing.undo.UndoableEditSupport;

/**
 * Base class for all vector annotations.
 */
public abstract class AbstractAnnotation extends JComponent 
                                         implements Placeable {
    private float strokeWidth;
    protected Color startColor;
    protected Color endColor;
    protected Stroke solidStroke;
    protected Stroke dashedStroke;
    private UndoableEditSupport undoSupport = new UndoableEditSupport();

    public AbstractAnnotation(float strokeWidth, Color color1, Color color2) {
        this.strokeWidth = strokeWidth;
        this.startColor = color1;
        this.endColor = color2;
        this.solidStroke = createSolidStroke(strokeWidth);
        this.dashedStroke = createDashedStroke(strokeWidth);
        setCursor(ResourceManager.handCursor);
        // add standard mouse listener for drag & move
        DragMoveHandler dmh = new DragMoveHandler();
        addMouseListener(dmh);
        addMouseMotionListener(dmh);
    }
    
    public static Stroke createSolidStroke(float strokeWidth) {
        // Round caps and joins, matching the dashed stroke so the two overlay cleanly.
        return new BasicStroke(strokeWidth, BasicStroke.CAP_ROUND, 
                               BasicStroke.JOIN_ROUND);
    }
    
    /**
     * Creates a dashed stroke with round caps and joins whose dashes
     * and gaps are both six times the stroke width.
     */
    public static Stroke createDashedStroke(float strokeWidth) {
        // A single entry means dash and gap are equal, e.g. width 2 gives 12 px on, 12 px off. The
        // miter limit of 10 has no effect with round joins.
        float[] dash = new float[] { 6*strokeWidth };
        return new BasicStroke(strokeWidth, BasicStroke.CAP_ROUND, 
                               BasicStroke.JOIN_ROUND, 10.0f, dash, 0.0f);
    }
    
    public final void addUndoableEditListener(UndoableEditListener listener) {
        undoSupport.addUndoableEditListener(listener);
    }
    
    public final void removeUndoableEditListener(UndoableEditListener listener) {
        undoSupport.removeUndoableEditListener(listener);
    }
    
    /**
     * Delivered to every listener registered through addUndoableEditListener.
     */
    public final void postUndoableEdit(UndoableEdit edit) {
        undoSupport.postEdit(edit);
    }
    
    public final float getStrokeWidth() {
        return strokeWidth;
    }
    
    public final void setStrokeWidth(float strokeWidth) {
        // Both strokes are rebuilt with the width so they stay in step. It revalidates as well as
        // repainting so the layout reflects the new width.
        this.strokeWidth = strokeWidth;
        this.solidStroke = createSolidStroke(strokeWidth);
        this.dashedStroke = createDashedStroke(strokeWidth);
        revalidate();
        repaint();
    }
    
    public final Color[] getColors() {
        // A fresh array on each call; changing it does not change this annotation.
        return new Color[] { startColor, endColor };
    }
    
    public final void setColors(Color color1, Color color2) {
        startColor = color1;
        endColor = color2;
        // A repaint is enough here, since colors do not affect size.
        repaint();
    }
}
