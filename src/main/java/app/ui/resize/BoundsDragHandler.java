/*
 * Lets the user move or resize one AWT component by dragging with the primary button, and posts
 * one undoable edit for each drag that changed its bounds. The constructor registers the handler
 * as the component's mouse and motion listener. Moving the pointer or pressing maps it to an edge
 * handle through handleAt; dragging recomputes the bounds from the drag offset; releasing compares
 * the final bounds with those captured at the press. The fields dragStart, handle and
 * initialBounds carry state from press to release, and a non-null dragStart marks an active drag.
 * Optional ResizeConstraints adjust or reject each drag step.
 */
package app.ui.resize;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoableEditSupport;

public final class BoundsDragHandler extends MouseAdapter implements MouseMotionListener {
   private Component component;
   private Point dragStart;
   private Rectangle initialBounds;
   /**
    * -1 means no handle, and a drag started there moves the component instead of resizing it.
    */
   private int handle = -1;
   private ResizeConstraints constraints;
   private UndoableEditSupport undoSupport = new UndoableEditSupport();
   private Cursor moveCursor = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
   private Cursor currentCursor;
   /**
    * Indexed by handle number, in the same clockwise order that handleAt uses, and filled in the
    * static block.
    */
   private static int[] cursorTypes;

   public BoundsDragHandler(Component component) {
      this.currentCursor = this.moveCursor;
      this.component = component;
      component.addMouseListener(this);
      component.addMouseMotionListener(this);
   }

   public final void addUndoableEditListener(UndoableEditListener listener) {
      this.undoSupport.addUndoableEditListener(listener);
   }

   public final void setConstraints(ResizeConstraints constraints) {
      this.constraints = constraints;
   }

   // Returns the resize handle (0..7, clockwise from top-left) under the point, or -1.
   private int handleAt(Point point) {
      int x = point.x;
      int y = point.y;
      Dimension size = this.component.getSize();
      int width = size.width;
      int height = size.height;
      // The test is true only when constraints exist and are disabled, and then every point yields
      // -1 so any drag moves. Null constraints still allow handles. Each handle is a 4-pixel band
      // along an edge, and the corners are tested first so they win over the edges: with width
      // 100, the point (98, 1) gives handle 2.
      if (this.constraints != null && (this.constraints == null || !this.constraints.isEnabled())) {
         return -1;
      } else if (x >= 0 && x < 4 && y >= 0 && y < 4) {
         return 0;
      } else if (x >= width - 4 && x < width && y >= 0 && y < 4) {
         return 2;
      } else if (x >= width - 4 && x < width && y >= height - 4 && y < height) {
         return 4;
      } else if (x >= 0 && x < 4 && y >= height - 4 && y < height) {
         return 6;
      } else if (x >= 4 && x < width - 4 && y >= 0 && y < 4) {
         return 1;
      } else if (x >= width - 4 && x < width && y >= 4 && y < height - 4) {
         return 3;
      } else if (x >= 4 && x < width - 4 && y >= height - 4 && y < height) {
         return 5;
      } else {
         return x >= 0 && x < 4 && y >= 4 && y < height - 4 ? 7 : -1;
      }
   }

   private void updateCursor(int handle) {
      Cursor cursor;
      if (handle >= 0 && handle < cursorTypes.length) {
         cursor = Cursor.getPredefinedCursor(cursorTypes[handle]);
      } else {
         // Outside a handle, the move cursor is shown during a drag and currentCursor otherwise,
         // which the constructor set to the same move cursor.
         cursor = this.dragStart != null ? this.moveCursor : this.currentCursor;
      }

      // The cursor is set only when it differs by reference from the component's current one.
      if (cursor != this.component.getCursor()) {
         this.component.setCursor(cursor);
      }

   }

   public final void mouseMoved(MouseEvent event) {
      this.updateCursor(this.handleAt(event.getPoint()));
   }

   public final void mousePressed(MouseEvent event) {
      // Only button 1 starts a drag. Other buttons leave dragStart null, so mouseDragged and
      // mouseReleased then do nothing.
      if (event.getButton() == MouseEvent.BUTTON1) {
         this.dragStart = event.getPoint();
         this.handle = this.handleAt(this.dragStart);
         this.updateCursor(this.handle);
         // The bounds at the press are the baseline for the undo edit posted on release.
         this.initialBounds = this.component.getBounds();
      }
   }

   public final void mouseDragged(MouseEvent event) {
      if (this.dragStart != null) {
         this.updateCursor(this.handle);
         // Event coordinates are relative to the component, whose origin moves with its left and
         // top edges, so each offset holds only the motion since the last applied step.
         int dx = event.getX() - this.dragStart.x;
         int dy = event.getY() - this.dragStart.y;
         Rectangle oldBounds = this.component.getBounds();
         int left = oldBounds.x;
         int top = oldBounds.y;
         // Right and bottom are inclusive edge coordinates, so a width is right - left + 1.
         int right = left + oldBounds.width - 1;
         int bottom = top + oldBounds.height - 1;
         switch(this.handle) {
         case 0:
            left += dx;
            top += dy;
            break;
         case 1:
            top += dy;
            break;
         case 2:
            right += dx;
            top += dy;
            break;
         case 3:
            right += dx;
            break;
         case 4:
            right += dx;
            bottom += dy;
            break;
         case 5:
            bottom += dy;
            break;
         case 6:
            left += dx;
            bottom += dy;
            break;
         case 7:
            left += dx;
            break;
         // With no handle, all four edges shift together, which is a move.
         default:
            left += dx;
            right += dx;
            top += dy;
            bottom += dy;
         }

         // Min and abs let an edge cross its opposite edge, and the rectangle flips instead of
         // getting a negative size. With left 10 and right 50, handle 7 and dx 60 give left 70, so
         // newX is 50 and the width is 21.
         int newX = Math.min(left, right);
         int newY = Math.min(top, bottom);
         int newWidth = Math.abs(right - left) + 1;
         int newHeight = Math.abs(bottom - top) + 1;
         Rectangle newBounds = new Rectangle(newX, newY, newWidth, newHeight);
         if (this.constraints != null) {
            Component parent;
            // With no parent, parentSize is null and the constraints keep their own limit
            // rectangle.
            Dimension parentSize = (parent = this.component.getParent()) != null ? parent.getSize() : null;
            this.constraints.adjustForHandle(newBounds, parentSize, this.handle);
            if (!this.constraints.isWithinLimits(newBounds, parentSize)) {
               // A rejected step keeps the old bounds, so the equality test below skips any
               // change.
               newBounds = oldBounds;
            }
         }

         if (!newBounds.equals(oldBounds)) {
            if (this.handle >= 0) {
               this.component.setBounds(newBounds);
            } else {
               // A move sets only the location, so constraint adjustments to the size are not
               // applied.
               this.component.setLocation(newBounds.x, newBounds.y);
            }

            // keep the drag anchor in step when the right or bottom edge moved
            if (this.handle >= 2 && this.handle <= 6) {
               int shiftX = newBounds.width - oldBounds.width;
               int shiftY = newBounds.height - oldBounds.height;
               // Handle 2 also moves the top edge, and handle 6 also moves the left edge. The
               // origin already follows those edges, so the anchor shifts on one axis only. For
               // handle 4, a width growing from 100 to 110 moves the anchor 10 to the right.
               if (this.handle == 2) {
                  shiftY = 0;
               } else if (this.handle == 6) {
                  shiftX = 0;
               }

               this.dragStart.translate(shiftX, shiftY);
            }
         }

      }
   }

   public final void mouseReleased(MouseEvent event) {
      if (this.dragStart != null) {
         // Cleared before updating the cursor, so a release outside any handle shows the idle
         // cursor.
         this.dragStart = null;
         this.updateCursor(this.handleAt(event.getPoint()));
         Rectangle finalBounds;
         if (!(finalBounds = this.component.getBounds()).equals(this.initialBounds)) {
            // The edit name depends on whether the drag used a resize handle.
            String editName = this.handle >= 0 ? MoveResizeEdit.resizeName : MoveResizeEdit.moveName;
            MoveResizeEdit edit = new MoveResizeEdit(this.component, this.initialBounds, finalBounds, editName);
            this.undoSupport.postEdit(edit);
         }

      }
   }

   static {
      cursorTypes = new int[]{Cursor.NW_RESIZE_CURSOR, Cursor.N_RESIZE_CURSOR, Cursor.NE_RESIZE_CURSOR,
         Cursor.E_RESIZE_CURSOR, Cursor.SE_RESIZE_CURSOR, Cursor.S_RESIZE_CURSOR, Cursor.SW_RESIZE_CURSOR,
         Cursor.W_RESIZE_CURSOR};
   }
}
