/*
 * Checks the six balloon buttons, the balloon options dialog, typing into a balloon, the
 * properties dialog, and dragging a balloon's tail, each with undo. The first three buttons add
 * shapes that are not `BalloonComponent`, and the last three add `BalloonComponent`s. Dialogs are
 * answered by a handler installed with `answerDialogs` before the action that opens them. The
 * handler changes the dialog's content and the dialog is then closed with OK. A newly added
 * element shows up at index 0 of the draw area.
 */
package app.resources;

import static app.resources.Fixture.*;
import static org.junit.Assert.*;

import app.balloon.ui.BalloonColors;
import app.balloon.ui.BalloonComponent;
import app.balloon.ui.BalloonOptionsPanel;
import app.balloon.ui.ShapeWidget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.KeyEvent;

import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

import org.junit.Test;

/** The balloon palette, the balloon options, typing, and a balloon's properties and tail. */
public class BalloonTest {
    private final ImageEditorPanel editor = editor(quarters(600, 400));

    @Test
    public void theSixButtonsAddBalloonsThatTakeTextAndTheChosenStyle() {
        for (int i = 1; i <= 6; i++)
            click(editor, "balloon" + i);
        Component[] balloons = editor.getDrawArea().getComponents();
        assertEquals(6, balloons.length);
        for (int i = 0; i < 6; i++)
            assertTrue(balloons[i] instanceof BalloonComponent == i >= 3);
        // Two balloons added one after the other must not be put at the same place.
        assertNotEquals(balloons[0].getLocation(), balloons[1].getLocation());
        type(((ShapeWidget)balloons[0]).getTextArea(), "Hi");
        assertEquals("Hi", ((ShapeWidget)balloons[0]).getTextArea().getText());

        // When the options dialog opens, the handler sets a bold 24-point font and presses the
        // dialog's "3" button before OK closes it. Balloons added afterwards take both settings.
        answerDialogs(new DialogHandler() {
            public void answer(Object options) {
                ((BalloonOptionsPanel)options).applyFont(new Font("Dialog", Font.BOLD, 24));
                button((Component)options, "3").doClick();
            }
        });
        click(editor, "balloon_options");
        click(editor, "balloon2");
        // The balloon just added sits at index 0, in front of the six earlier ones.
        BalloonComponent balloon = (BalloonComponent)editor.getDrawArea().getComponent(0);
        assertEquals(new Font("Dialog", Font.BOLD, 24), balloon.getContent().getTextArea().getFont());
        assertEquals(new BalloonColors(Color.BLACK, Color.BLACK, Color.WHITE), balloon.getColors());
        // Undo removes only the seventh balloon and leaves the six added before it.
        click(editor, "undo");
        assertEquals(6, editor.getDrawArea().getComponentCount());
    }

    @Test
    public void propertiesAndTheTailOfABalloonChangeWithUndo() {
        // A drag from the balloon1 button that ends at (200, 150) of the draw area puts the new
        // balloon's preferred location exactly there.
        dragFromButton(button(editor, "balloon1"), editor, 200, 150);
        assertEquals(1, editor.getDrawArea().getComponentCount());
        final BalloonComponent balloon = (BalloonComponent)editor.getDrawArea().getComponent(0);
        assertEquals(new Point(200, 150), balloon.getPreferredLocation());
        answerDialogs(new DialogHandler() {
            public void answer(Object options) {
                button((Component)options, "5").doClick();
            }
        });
        // Choosing "properties" opens the dialog, and the handler above presses its "5" button.
        // Undo then brings back the earlier background colour.
        choose((JPopupMenu)balloon.getClientProperty("POPUP_LISTENER_KEY"), "properties");
        assertEquals(new Color(0x3A5EB8), balloon.getColors().background);
        click(editor, "undo");
        assertEquals(new Color(0xF7F6AB), balloon.getColors().background);

        // Dragging the balloon's content by (40, 20) changes the tail's angle by more than the
        // 0.01 tolerance. Undo and redo switch between the two angles.
        double angle = balloon.getAngle();
        drag(balloon.getContent(), 20, 20, 60, 40);
        assertNotEquals(angle, balloon.getAngle(), 0.01);
        click(editor, "undo");
        assertEquals(angle, balloon.getAngle(), 0.01);
        click(editor, "redo");
        assertNotEquals(angle, balloon.getAngle(), 0.01);
    }

    /**
     * Sends each character as a `KEY_TYPED` event with `VK_UNDEFINED` as its key code, all in a
     * single pass on the event thread, so the text area inserts them in order.
     */
    private static void type(final JTextComponent text, final String keys) {
        run(new Runnable() {
            public void run() {
                for (char key : keys.toCharArray())
                    text.dispatchEvent(new KeyEvent(text, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, key));
            }
        });
    }
}
