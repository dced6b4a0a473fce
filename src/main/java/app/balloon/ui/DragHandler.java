package app.balloon.ui;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 * Mouse event listener that enables the user to move the balloon by dragging.
 */
final class DragHandler extends MouseAdapter implements MouseMotionListener {
  /**
   * Attached to a balloon's content; the event source's parent must be a BalloonComponent, or the
   * cast fails.
   */
  private int lastX, lastY;
  private int totalDx, totalDy;
  private boolean dragging;

  // MouseListener interface

  public final void mousePressed(MouseEvent e) {
    // Only the left button starts a drag. Other buttons leave dragging false, so the later drag
    // and release events are ignored.
    if (e.getButton() != MouseEvent.BUTTON1) {
      return;
    }
    dragging = true;
    // calc mouse position relative to the balloon's parent
    BalloonComponent balloon = (BalloonComponent)e.getComponent().getParent();
    Component shape = balloon.content;
    // Positions are taken in the balloon parent's coordinates. This keeps the deltas correct even
    // though the balloon itself moves during the drag.
    lastX = e.getX() + shape.getX() + balloon.getX();
    lastY = e.getY() + shape.getY() + balloon.getY();
    totalDy = 0;
    totalDx = 0;
  }

  // MouseMotionListener interface
  
  public final void mouseDragged(MouseEvent e) {
    if (!dragging) {
      return;
    }
    BalloonComponent balloon = (BalloonComponent)e.getComponent().getParent();
    Component shape = balloon.content;
    int curX = e.getX() + shape.getX() + balloon.getX();
    int curY = e.getY() + shape.getY() + balloon.getY();
    int dX = curX - lastX;
    int dY = curY - lastY;
    BalloonComponent.moveTail(balloon, dX, dY);
    // keep record of the total movement so that it can be added to the 
    // undo list when mouse is released
    totalDx += dX;
    totalDy += dY;
    lastX = curX;
    lastY = curY;
  }

  public final void mouseMoved(MouseEvent e) {
  }

  public final void mouseReleased(MouseEvent e) {
    if (!dragging) {
      return;
    }
    dragging = false;
    BalloonComponent balloon = (BalloonComponent)e.getComponent().getParent();
    // A press and release without movement posts no edit.
    if (totalDx != 0 || totalDy != 0) {
      balloon.postUndoableEdit(new MoveEdit(balloon, totalDx, totalDy));
    }
  }
}
