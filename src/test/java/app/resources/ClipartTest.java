/*
 * Checks the clipart palette and picture rotation. `palette()` opens the palette by hovering the
 * button whose tooltip matches the "button.clipart" resource text. It then collects the picture
 * buttons, which carry a "clipart_data_key" client property, from the root pane's layered pane.
 * Clicking a picture adds a 50x50 element and closes the palette, and dragging one drops it at the
 * given point. Rotation by the mouse wheel and by the context menu is checked, including that each
 * undo reverts only the picture it belongs to.
 */
package app.resources;

import static app.resources.Fixture.*;
import static org.junit.Assert.*;

import app.clipart.ClipartElement;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JPopupMenu;

import org.junit.Test;

/** The clipart palette from cliparts.txt, and rotating a picture. */
public class ClipartTest {
    private final ImageEditorPanel editor = editor(quarters(600, 400));

    @Test
    public void hoverOpensThePaletteWhoseClickAndDragAddAPicture() {
        final List<AbstractButton> pictures = palette();
        assertEquals(4, pictures.size());
        // The empty command makes `button()` match the picture button itself, whose action command
        // is empty, so `click` presses it.
        click(pictures.get(0), "");
        ClipartElement picture = (ClipartElement)editor.getDrawArea().getComponent(0);
        assertEquals(new java.awt.Dimension(50, 50), picture.getSize());
        assertFalse(pictures.get(0).isShowing());

        // Hovering again reopens the palette so that the earlier list's second button can be
        // dragged; the list returned this time is not needed.
        palette();
        dragFromButton(pictures.get(1), editor, 300, 200);
        assertEquals(2, editor.getDrawArea().getComponentCount());
        // The dropped picture is newest, so it is at index 0, placed at the drop point.
        assertEquals(new Point(300, 200), editor.getDrawArea().getComponent(0).getLocation());
    }

    @Test
    public void wheelAndMenuRotateAPictureAndUndoTurnsOnlyItBack() {
        click(palette().get(0), "");
        click(palette().get(2), "");
        // The picture added first has been pushed to index 1 by the second one.
        final ClipartElement first = (ClipartElement)editor.getDrawArea().getComponent(1);
        ClipartElement second = (ClipartElement)editor.getDrawArea().getComponent(0);
        run(new Runnable() {
            public void run() {
                // Two upward wheel notches on the first picture turn it to 10 degrees in total,
                // and its preferred width grows past 50 as the turned picture needs more room.
                for (int i = 0; i < 2; i++)
                    first.dispatchEvent(new MouseWheelEvent(first, MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(), 0, 10, 10, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, -1));
            }
        });
        assertEquals(10, first.getRotation());
        assertTrue(first.getPreferredSize().width > 50);
        // "rotate_ccw" from 0 gives 90. "rotate_cw" from 0 gives 270, so the two menu items turn
        // the picture in opposite directions and the angle stays within 0 to 359.
        choose((JPopupMenu)second.getClientProperty("POPUP_LISTENER_KEY"), "rotate_ccw");
        assertEquals(90, second.getRotation());
        // The first undo reverts only the menu rotation of the second picture. The next undo
        // reverts both wheel notches of the first picture at once.
        click(editor, "undo");
        assertEquals(0, second.getRotation());
        assertEquals(10, first.getRotation());
        assertTrue(first.getPreferredSize().width > 50);
        click(editor, "undo");
        assertEquals(0, first.getRotation());
        choose((JPopupMenu)first.getClientProperty("POPUP_LISTENER_KEY"), "rotate_cw");
        assertEquals(270, first.getRotation());
    }

    /** Hovers the clipart button and returns the pictures of the palette it opens. */
    private List<AbstractButton> palette() {
        // The list is filled on the event thread. It is read only after `run` has returned,
        // because `run` waits for the task to finish.
        final List<AbstractButton> pictures = new ArrayList<AbstractButton>();
        run(new Runnable() {
            public void run() {
                for (AbstractButton button : findAll(editor, AbstractButton.class))
                    if (ResourceManager.getProperty("button.clipart").equals(button.getToolTipText()))
                        mouse(button, MouseEvent.MOUSE_ENTERED, 5, 5);
                // The palette's picture buttons are found in the layered pane, not among the
                // editor's children.
                for (AbstractButton button : findAll(editor.getRootPane().getLayeredPane(), AbstractButton.class))
                    if (button.getClientProperty("clipart_data_key") != null)
                        pictures.add(button);
            }
        });
        return pictures;
    }
}
