/*
 * A glass layer over an annotation canvas; it starts hidden and, while shown, receives the mouse
 * events. Moving over a child of the canvas switches to the rollover delete cursor, and a left
 * click on such a child removes it through the canvas's undoable removal. Points where the canvas
 * finds no child keep the plain delete cursor, and clicks there do nothing.
 */
package app.resources;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;

/**
 * Transparent glass pane used by the image editor to intercept mouse events in
 * the delete mode.
 */
public final class DeleteCursorOverlay extends JComponent implements MouseListener, MouseMotionListener {
  private AnnotationPanel canvas;
  private static Cursor deleteCursor = null;
  private static Cursor deleteRolloverCursor = null;

  static {
    // The two cursors are created once and shared by all overlays.
    deleteCursor = ResourceManager.createCursor("delete_cursor.gif",
        7, 7);
    deleteRolloverCursor = ResourceManager.createCursor("delete_cursor_rollover.gif",
        9, 9);
  }

  public DeleteCursorOverlay(AnnotationPanel canvas) {
    setDoubleBuffered(false);
    this.canvas = canvas;
    addMouseListener(this);
    addMouseMotionListener(this);
    // Starts hidden; ModeSwitchListener shows it only while the delete_one tool is selected.
    setVisible(false);
  }

  // MouseListener and MouseMotionListener interfaces

  public final void mouseMoved(MouseEvent mouseEvent) {
    // The point is passed to the canvas unchanged, so the overlay and the canvas must share the
    // same origin.
    Point position = mouseEvent.getPoint();
    Component overlappingComponent;
    // getComponentAt returns the canvas itself for empty areas and null outside it, so only an
    // actual child counts as a target.
    if ((overlappingComponent = canvas.getComponentAt(position)) != null &&
    		overlappingComponent != canvas) {
      setCursor(deleteRolloverCursor);
    }
    else {
      setCursor(deleteCursor);
    }
  }

  public final void mouseClicked(MouseEvent mouseEvent) {
    Point position = mouseEvent.getPoint();
    Component overlappingComponent;
    if ((overlappingComponent = canvas.getComponentAt(position)) != null &&
    		overlappingComponent != canvas &&
        mouseEvent.getButton() == MouseEvent.BUTTON1) {
      // Only left clicks delete, and the removal goes through the canvas so that it can be undone.
      canvas.removeComponentUndoable(overlappingComponent);
    }
  }

  // the following methods have empty bodies but must be implemented because
  // they are declared by the MouseListener and MouseMotionListener interfaces

  public final void mouseEntered(MouseEvent mouseEvent) {}

  public final void mouseExited(MouseEvent mouseEvent) {}

  public final void mousePressed(MouseEvent mouseEvent) {}

  public final void mouseReleased(MouseEvent mouseEvent) {}

  public final void mouseDragged(MouseEvent mouseEvent) {}
}
