package app.balloon.ui;

import app.imageview.ComponentDragListener;
import app.resources.Placeable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;

/**
 * Manages dragging balloons from the palette buttons onto the draw area. Text
 * editing is disabled while dragging and enabled again once the balloon is
 * placed.
 */
final class BalloonDragHandler extends ComponentDragListener {

  /** The containing balloon palette. */
  private final BalloonPalette palette;

  /** Constructs a new balloon drag handler. */
  public BalloonDragHandler(BalloonPalette palette) {
    // Drops land in the editor's draw area, so the palette's editor must exist when this handler
    // is built.
    super(BalloonPalette.editorOf(palette).getDrawArea());
    this.palette = palette;
  }

  public final Component createDragPreview(JLayeredPane layeredPane, MouseEvent e) {
    // Create the balloon named by the dragged button.
    String id = ((AbstractButton) e.getComponent()).getActionCommand();
    // The button's action command is the balloon id that createBalloon expects.
    JComponent balloon = (JComponent) BalloonPalette.createBalloon(id);
    // Added to the drag layer so the preview floats above other content. The layered pane does not
    // size it, so size and layout are set here.
    layeredPane.add(balloon, JLayeredPane.DRAG_LAYER);
    BalloonPalette.applyStyleTo(palette, balloon);
    balloon.setSize(balloon.getPreferredSize());
    // Text editing is turned off so dragging does not start typing in the preview.
    balloon.doLayout();
    // no text editing while dragging
    if (balloon instanceof BalloonComponent) {
      ((BalloonComponent) balloon).getContent().getTextArea().setEditable(
        false);
    }
    else if (balloon instanceof ShapeWidget) {
      ((ShapeWidget) balloon).getTextArea().setEditable(false);
    }

    return balloon;
  }

  public final void placeComponent(Container container, int dx, int dy, Component c) {
    if (c instanceof BalloonComponent) {
      // Places a balloon after the position of its anchor.
      BalloonComponent widget = (BalloonComponent) c;
      // Setting the origin to the drop point plus the tail tip makes getPreferredLocation return
      // exactly (dx, dy).
      Point tailTip = widget.getTailTip();
      widget.setOrigin(dx + tailTip.x, dy + tailTip.y);
      widget.getContent().getTextArea().setEditable(true);
    }
    else if (c instanceof ShapeWidget) {
      ShapeWidget widget = (ShapeWidget) c;
      // The anchor is the drop point plus half the widget size, which is the widget's center.
      widget.setAnchor(dx + widget.getWidth() / 2, dy + widget.getHeight() / 2);
      widget.getTextArea().setEditable(true);
    }
    else {
      c.setLocation(dx, dy);
    }

    // select the balloon, switch to the move tool and focus it
    BalloonPalette.editorOf(palette).setElementSelected((Placeable)c, false);
    BalloonPalette.editorOf(palette).selectTool("move");
    BalloonPalette.focusOn(palette, c);
  }
}
