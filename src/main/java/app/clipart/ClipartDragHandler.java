/*
 * Drag listener on the palette's clipart buttons, bound to the editor's draw area. A drag builds a
 * fresh ClipartElement from the pressed button to serve as the preview. Dropping that preview
 * positions it, selects it in the editor and switches to the move tool.
 */
package app.clipart;

import app.imageview.ComponentDragListener;
import app.resources.Placeable;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JLayeredPane;

/**
 * Drags clipart onto the draw area.
 */
final class ClipartDragHandler extends ComponentDragListener {
    private final ClipartPalette owner;

    public ClipartDragHandler(ClipartPalette owner) {
        super(ClipartPalette.getEditor(owner).getDrawArea());
        this.owner = owner;
    }

    public final Component createDragPreview(JLayeredPane layeredPane, MouseEvent e) {
        // The drag must start on a palette button, since any other component fails this cast.
        AbstractButton origsrc = (AbstractButton)e.getComponent();
        ClipartElement elem = ClipartPalette.createElementFor(owner, origsrc);
        elem.setSize(elem.getPreferredSize());
        return elem;
    }
    
    public final void placeComponent(Container target, int x, int y, Component preview) {
        preview.setLocation(x, y);
        // select component and switch tool
        Placeable elem = (Placeable)preview;
        ClipartPalette.getEditor(owner).setElementSelected(elem, false);
        ClipartPalette.getEditor(owner).selectTool("move");
    }
}
