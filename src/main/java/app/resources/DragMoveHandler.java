/*
 * Moves a Placeable component with the left mouse button and records the net move as one undoable
 * edit on release. A press starts a drag and resets the running totals, each drag step moves the
 * component by the mouse delta and adds to those totals, and release posts the edit. If the drop
 * point lies outside the parent and the parent is an AnnotationPanel, the component is also
 * removed.
 */
package app.resources;

import app.imageview.ComponentUtils;
import app.imageview.UndoableComponentEdit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.undo.CompoundEdit;

/*******************************************************************************
 * DRAG | MOVE HANDLER
 * Lets the user move a Placeable component with the mouse.  Dropping it outside
 * its parent removes it from an AnnotationPanel.
 ******************************************************************************/
public final class DragMoveHandler extends MouseAdapter implements MouseMotionListener {
  public final void mousePressed(MouseEvent evt) {
    if (evt.getButton() != MouseEvent.BUTTON1)
      return;

    // Only a left-button press sets this flag, so drags and releases from other buttons are
    // ignored.
    dragging = true;
    Component c = evt.getComponent();

    // evt.getPoint() does not return the event point relative to the
    // origin of the largest container -- instead, it returns it relative
    // to the origin of the Component that the mouse actually clicked

    lastX = evt.getX() + c.getX();
    lastY = evt.getY() + c.getY();

    totalDy = 0;
    totalDx = 0;
  }
  public final void mouseDragged(MouseEvent evt) {
    if(!dragging)
      return;
    Component c = evt.getComponent();
    if(c instanceof Placeable) {
      Placeable pl = (Placeable)c;
      int mouseX = evt.getX() + c.getX();
      int mouseY = evt.getY() + c.getY();
      // For example, with lastX 105 and a new parent-space mouseX of 112, dx is 7 and the
      // component moves 7 pixels right.
      int dx = mouseX - lastX;
      int dy = mouseY - lastY;
      pl.moveBy(dx, dy);
      totalDx += dx;
      totalDy += dy;
      lastX = mouseX;
      lastY = mouseY;
    }
  }
  public final void mouseMoved(MouseEvent evt) { }

  public final void mouseEntered(MouseEvent evt) {
    Component c = evt.getComponent();
    c.setCursor(ResourceManager.handCursor);
  }
  public final void mouseExited(MouseEvent evt) {
    Component c = evt.getComponent();
    c.setCursor(Cursor.getDefaultCursor());
  }

  public final void mouseReleased(MouseEvent evt) {
    if(!dragging)
      return;
    dragging = false;
    Component c = evt.getComponent();
    if(c instanceof Placeable) {
      Placeable pl = (Placeable)c;
      // A click with no net movement posts no edit.
      if(totalDx == 0 && totalDy == 0)
        return;
      MoveUndoableEdit edit = new MoveUndoableEdit(pl, totalDx, totalDy);
      checkbounds:
      {
        Container parent = c.getParent();
        if (parent != null) {
          int x = evt.getX() + c.getX();
          int y = evt.getY() + c.getY();
          Dimension d = parent.getSize();
          // The drop point is tested against the parent's bounds, so a drop at x = -10 still
          // counts as inside while x = -16 leads to removal.
          if (x <= -16 || y <= -16 || x >= d.width || y >= d.height) {
            if(parent instanceof AnnotationPanel) {
              AnnotationPanel panel = (AnnotationPanel)parent;
              // The removal edit is built before remove() so that it captures the component's
              // index while it is still a child.
              UndoableComponentEdit removeEdit = new UndoableComponentEdit(1,
                c,parent,ComponentUtils.indexOfComponent(c));
              parent.remove(c);
              parent.repaint();
              // The move comes before the removal, so undo re-adds the component first and then
              // moves it back.
              CompoundEdit removeAndMove = new CompoundEdit();
              removeAndMove.addEdit(edit);
              removeAndMove.addEdit(removeEdit);
              removeAndMove.end();
              panel.postEdit(removeAndMove);
              break checkbounds;
            }
          }
        }
        // This is reached for an in-bounds drop, and also when the parent is not an
        // AnnotationPanel.
        pl.postUndoableEdit(edit);
      }
    }
  }
  private int lastX, lastY,
              totalDy, totalDx;
  private boolean dragging;
}
