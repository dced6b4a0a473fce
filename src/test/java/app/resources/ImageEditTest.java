/*
 * Checks rotating, flipping and cropping the image, and whether the editor reports changes. Each
 * test starts from a 40x20 image with red, green, blue and white quarters. `corners()` reports the
 * size and the top-left, top-right, bottom-left and bottom-right colours, so "40x20 RGBW" is the
 * untouched image. Every expected string follows from moving corners: a clockwise turn sends
 * bottom-left to top-left, top-left to top-right, bottom-right to bottom-left and top-right to
 * bottom-right. Crops go through the selection component inside the crop controls and are
 * confirmed with Enter or cancelled with Escape.
 */
package app.resources;

import static app.resources.Fixture.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.concurrent.Callable;

import org.junit.Test;

/** Rotate, flip and crop, as the image-edit pop-up and the image's context menu send them. */
public class ImageEditTest {
    private final ImageEditorPanel editor = editor(quarters(40, 20));

    @Test
    public void rotatesFromTheToolbarWithUndoAndRedo() {
        click(editor, "rotatecw");
        // A clockwise turn of RGBW gives B at top-left, R at top-right, W at bottom-left and G at
        // bottom-right, on a 20x40 image.
        assertEquals("20x40 BRWG", corners(editor));
        click(editor, "rotateccw");
        click(editor, "rotateccw");
        // One clockwise and two anticlockwise turns leave one anticlockwise turn in total, giving
        // GWRB.
        assertEquals("20x40 GWRB", corners(editor));
        click(editor, "undo");
        click(editor, "undo");
        assertEquals("20x40 BRWG", corners(editor));
        click(editor, "undo");
        assertEquals("40x20 RGBW", corners(editor));
        click(editor, "redo");
        assertEquals("20x40 BRWG", corners(editor));
    }

    @Test
    public void flipsFromTheContextMenuAndComposesWithRotation() {
        choose(ImageEditorPanel.getPopupMenu(editor), "fliph");
        // A horizontal flip swaps left and right: RGBW becomes GRWB.
        assertEquals("40x20 GRWB", corners(editor));
        choose(ImageEditorPanel.getPopupMenu(editor), "rotatecw");
        // Turning GRWB clockwise gives WGBR, and the vertical flip below swaps its top and bottom
        // rows into BRWG.
        assertEquals("20x40 WGBR", corners(editor));
        choose(ImageEditorPanel.getPopupMenu(editor), "flipv");
        assertEquals("20x40 BRWG", corners(editor));
        click(editor, "undo");
        click(editor, "undo");
        assertEquals("40x20 GRWB", corners(editor));
        click(editor, "undo");
        assertEquals("40x20 RGBW", corners(editor));
        click(editor, "redo");
        click(editor, "redo");
        click(editor, "redo");
        assertEquals("20x40 BRWG", corners(editor));
    }

    @Test
    public void enterCropsToTheDraggedSelection() {
        final Component selection = showCropSelection();
        // the top-left handle to (10, 5), then the bottom-right handle 10 left and 5 up
        drag(selection, 1, 1, 11, 6);
        drag(selection, 28, 13, 18, 8);
        // Enter applies the crop and hides the crop controls.
        type(selection, '\n');
        assertEquals("20x10 RGBW", corners(editor));
        assertFalse(ImageEditorPanel.getCropControls(editor).isVisible());
        click(editor, "undo");
        assertEquals("40x20 RGBW", corners(editor));
        click(editor, "redo");
        assertEquals("20x10 RGBW", corners(editor));
    }

    @Test
    public void cropsInTheShownOrientation() {
        click(editor, "fliph");
        click(editor, "rotatecw");
        final Component selection = showCropSelection();
        // keep the top half of the turned image: its right half before the turn
        drag(selection, 18, 38, 18, 18);
        type(selection, '\n');
        assertEquals("20x20 WGWG", corners(editor));
    }

    @Test
    public void escapeAndASecondClickOnCropLeaveTheImage() {
        Component selection = showCropSelection();
        drag(selection, 1, 1, 11, 6);
        // Escape closes the crop controls without cropping. A second click on "crop" while the
        // controls are shown also closes them, so no crop is recorded and undo stays disabled.
        type(selection, (char)KeyEvent.VK_ESCAPE);
        assertFalse(ImageEditorPanel.getCropControls(editor).isVisible());
        showCropSelection();
        click(editor, "crop");
        assertFalse(ImageEditorPanel.getCropControls(editor).isVisible());
        assertEquals("40x20 RGBW", corners(editor));
        assertFalse(button(editor, "undo").isEnabled());
    }

    @Test
    public void hasChangesOnlyAfterAnImageEdit() {
        assertFalse(editor.hasChanges());
        click(editor, "flipv");
        assertTrue(editor.hasChanges());
        // Flipping vertically twice brings back the starting image, and `hasChanges` reports no
        // changes.
        click(editor, "flipv");
        assertFalse(editor.hasChanges());
        click(editor, "rotateccw");
        assertTrue(editor.hasChanges());
        // A second editor is built and discarded; the checks below still use the first editor.
        editor(quarters(40, 20));
        run(new Runnable() {
            public void run() {
                // Setting a new image makes `hasChanges` false again. `validate` runs on the event
                // thread before the value is read.
                editor.setImage(quarters(30, 30));
            }
        });
        assertFalse(call(new Callable<Boolean>() {
            public Boolean call() {
                editor.validate();
                return editor.hasChanges();
            }
        }));
    }

    /**
     * Opens crop mode and returns the selection component, which is the first child of the crop
     * controls.
     */
    private Component showCropSelection() {
        click(editor, "crop");
        assertTrue(ImageEditorPanel.getCropControls(editor).isVisible());
        return ImageEditorPanel.getCropControls(editor).getComponent(0);
    }

    /**
     * Sends a single `KEY_TYPED` event to the component on the event thread.
     */
    private static void type(final Component target, final char key) {
        run(new Runnable() {
            public void run() {
                target.dispatchEvent(new KeyEvent(target, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, key));
            }
        });
    }
}
