/*
 * Checks that elements on the draw area can be moved, deleted and restacked, and that undo and
 * redo put each change back. Each test gets its own editor on a 600x400 quartered image, with
 * three balloons added by the constructor. `elements` keeps the draw area's children as they were
 * right after those three were added, so the assertions can compare against the same component
 * objects even after some have been removed. In Swing a lower index is painted above a higher one,
 * so index 0 is the front of the stack.
 */
package app.resources;

import static app.resources.Fixture.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

import org.junit.Test;

/** Moving, deleting and reordering elements, each with undo and redo. */
public class ArrangeTest {
    private final ImageEditorPanel editor = editor(quarters(600, 400));
    /**
     * Snapshot of the three balloons in their starting stacking order; it is not updated when the
     * draw area changes.
     */
    private final Component[] elements;

    public ArrangeTest() {
        for (int i = 0; i < 3; i++)
            click(editor, "balloon5");
        elements = editor.getDrawArea().getComponents();
    }

    @Test
    public void draggingMovesAnElementAndDraggingItOutDeletesIt() {
        Point start = elements[0].getLocation();
        // The press at (50, 50) and the release at (80, 70) are both in the element's own
        // coordinates, so the element should move by (30, 20).
        drag(elements[0], 50, 50, 80, 70);
        assertEquals(new Point(start.x + 30, start.y + 20), elements[0].getLocation());
        click(editor, "undo");
        assertEquals(start, elements[0].getLocation());

        // The release x of 50 - X - 40 moves the element by -X - 40, so its left edge ends at x =
        // -40, partly outside the draw area, and that removes it.
        drag(elements[1], 50, 50, 50 - elements[1].getX() - 40, 50);
        assertEquals(2, editor.getDrawArea().getComponentCount());
        click(editor, "undo");
        // Undo puts the removed balloon back at its old stacking index and at its stored preferred
        // location.
        assertSame(elements[1], editor.getDrawArea().getComponent(1));
        assertEquals(elements[1].getLocation(), ((Placeable)elements[1]).getPreferredLocation());
    }

    @Test
    public void deleteModeDeleteAllAndTheDeleteButtons() {
        click(editor, "delete_one");
        final Component overlay = ImageEditorPanel.getDeleteOverlay(editor);
        // The centre of the third element, taken from its bounds, is sent as a left click to the
        // delete overlay that delete mode shows.
        final Point inside = new Point(elements[2].getX() + elements[2].getWidth() / 2, elements[2].getY() + elements[2].getHeight() / 2);
        run(new Runnable() {
            public void run() {
                overlay.dispatchEvent(new MouseEvent(overlay, MouseEvent.MOUSE_CLICKED, 0, 0, inside.x, inside.y, 1, false, MouseEvent.BUTTON1));
            }
        });
        assertEquals(2, editor.getDrawArea().getComponentCount());
        click(editor, "undo");
        assertEquals(3, editor.getDrawArea().getComponentCount());

        // Delete-all empties the draw area, returns to the move tool and disables both delete
        // buttons; undo brings back all three balloons at once.
        click(editor, "deleteall");
        assertEquals(0, editor.getDrawArea().getComponentCount());
        assertEquals("move", editor.getSelectedTool());
        assertFalse(button(editor, "deleteall").isEnabled());
        assertFalse(button(editor, "delete_one").isEnabled());
        click(editor, "undo");
        assertEquals(3, editor.getDrawArea().getComponentCount());
        assertTrue(button(editor, "deleteall").isEnabled());
        click(editor, "redo");
        assertEquals(0, editor.getDrawArea().getComponentCount());
    }

    @Test
    public void toFrontAndToBackReorderWithUndo() {
        // Each element keeps its context menu in the "POPUP_LISTENER_KEY" client property. Sending
        // the front balloon to the back moves it from index 0 to index 2, so the order becomes
        // [e1, e2, e0].
        choose((JPopupMenu)((javax.swing.JComponent)elements[0]).getClientProperty("POPUP_LISTENER_KEY"), "toback");
        assertSame(elements[0], editor.getDrawArea().getComponent(2));
        // Bringing e2 to the front takes it from index 1 to index 0, giving [e2, e1, e0]. The
        // first undo brings back [e1, e2, e0], and the second brings back the starting order.
        choose((JPopupMenu)((javax.swing.JComponent)elements[2]).getClientProperty("POPUP_LISTENER_KEY"), "tofront");
        assertSame(elements[2], editor.getDrawArea().getComponent(0));
        click(editor, "undo");
        assertSame(elements[2], editor.getDrawArea().getComponent(1));
        click(editor, "undo");
        assertSame(elements[0], editor.getDrawArea().getComponent(0));
        click(editor, "redo");
        assertSame(elements[0], editor.getDrawArea().getComponent(2));
    }
}
