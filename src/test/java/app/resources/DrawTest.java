/*
 * Checks the drawing tools of the draw pop-up (curve, line, rectangle and ellipse) and the pen
 * each shape gets. Drags go to the editor's draw layer. A drag of only a few pixels adds no shape.
 * The pen options dialog changes the pen for shapes drawn after it closes, and a shape's
 * properties dialog changes that shape's pen. Both changes can be undone and redone. Shapes drawn
 * later sit at lower indexes.
 */
package app.resources;

import static app.resources.Fixture.*;
import static org.junit.Assert.*;

import app.annotation.AbstractAnnotation;
import app.annotation.LineShape;
import app.annotation.PolygonShape;
import app.annotation.ShapeAnnotation;

import java.awt.Color;
import java.awt.Component;
import java.awt.geom.Ellipse2D;
import java.util.Arrays;

import javax.swing.JPopupMenu;

import org.junit.Test;

/** Drawing with the draw pop-up's tools and the pen options, and changing a shape's pen. */
public class DrawTest {
    private final ImageEditorPanel editor = editor(quarters(400, 300));
    private final Component layer = ImageEditorPanel.getDrawLayer(editor);

    @Test
    public void eachToolAddsItsShapeWithThePenAndShortStrokesAddNothing() {
        click(editor, "curve");
        // Choosing a drawing tool switches the editor's selected tool to "draw".
        assertEquals("draw", editor.getSelectedTool());
        // A three-point drag, pressing at (10, 10), passing (30, 20) and releasing at (60, 40),
        // draws one curve.
        drag(layer, 10, 10, 30, 20, 60, 40);
        // Moves of (2, 3), (5, 5) and (4, 4) all count as too short, so only four of the seven
        // drags add shapes.
        drag(layer, 100, 100, 102, 103);
        click(editor, "line");
        drag(layer, 10, 100, 80, 120);
        drag(layer, 10, 100, 15, 105);
        click(editor, "rect");
        drag(layer, 100, 10, 150, 60);
        // The handler presses the options dialog's "4" and "9" buttons. The ellipse drawn
        // afterwards gets a width of 10 and colour 0x000180, while the rectangle drawn before
        // keeps width 3 and red.
        answerDialogs(new DialogHandler() {
            public void answer(Object options) {
                button((Component)options, "4").doClick();
                button((Component)options, "9").doClick();
            }
        });
        click(editor, "draw_options");
        click(editor, "ellipse");
        drag(layer, 200, 10, 260, 40);
        drag(layer, 200, 100, 204, 104);

        Component[] shapes = editor.getDrawArea().getComponents();
        assertEquals(4, shapes.length);
        assertTrue(shapes[3] instanceof PolygonShape);
        assertTrue(shapes[2] instanceof LineShape);
        assertTrue(((ShapeAnnotation)shapes[0]).getShape() instanceof Ellipse2D);
        assertPen((AbstractAnnotation)shapes[1], 3, Color.RED);
        assertPen((AbstractAnnotation)shapes[0], 10, new Color(0x000180));
        click(editor, "undo");
        assertEquals(3, editor.getDrawArea().getComponentCount());
        click(editor, "redo");
        // Redo brings back the same ellipse object at the front, not a copy of it.
        assertSame(shapes[0], editor.getDrawArea().getComponent(0));
    }

    @Test
    public void propertiesChangeAShapesPenWithUndoAndRedo() {
        click(editor, "line");
        drag(layer, 10, 100, 80, 120);
        AbstractAnnotation line = (AbstractAnnotation)editor.getDrawArea().getComponent(0);
        // The properties dialog's "1" and "11" buttons give this line a width of 1 and the colours
        // white and black.
        answerDialogs(new DialogHandler() {
            public void answer(Object options) {
                button((Component)options, "1").doClick();
                button((Component)options, "11").doClick();
            }
        });
        choose((JPopupMenu)line.getClientProperty("POPUP_LISTENER_KEY"), "properties");
        assertEquals(1f, line.getStrokeWidth(), 0);
        assertEquals(Arrays.asList(Color.WHITE, Color.BLACK), Arrays.asList(line.getColors()));
        click(editor, "undo");
        assertPen(line, 3, Color.RED);
        click(editor, "redo");
        assertEquals(1f, line.getStrokeWidth(), 0);
    }

    /**
     * Checks the width exactly and compares only the first of the shape's colours.
     */
    private static void assertPen(AbstractAnnotation shape, float width, Color color) {
        assertEquals(width, shape.getStrokeWidth(), 0);
        assertEquals(color, shape.getColors()[0]);
    }
}
