/*
 * Records one move or resize as an undoable edit that holds the component and its bounds before
 * and after. Undo and redo reapply one of the two rectangles, and the presentation name is one of
 * two resource strings loaded when the class initializes.
 */
package app.ui.resize;

import app.resources.ResourceManager;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.undo.AbstractUndoableEdit;

final class MoveResizeEdit extends AbstractUndoableEdit {
   public static final String moveName = ResourceManager.getProperty("undo.object_move");
   public static final String resizeName = ResourceManager.getProperty("undo.object_resize");
   private Component component;
   private Rectangle oldBounds;
   private Rectangle newBounds;
   private String presentationName;

   public MoveResizeEdit(Component component, Rectangle oldBounds, Rectangle newBounds, String presentationName) {
      this.component = component;
      this.oldBounds = oldBounds;
      this.newBounds = newBounds;
      this.presentationName = presentationName;
   }

   public final String getPresentationName() {
      return this.presentationName;
   }

   public final void undo() {
      // The superclass call comes first. AbstractUndoableEdit throws CannotUndoException when the
      // edit cannot be undone, and the bounds then stay unchanged. redo works the same way.
      super.undo();
      this.component.setBounds(this.oldBounds);
   }

   public final void redo() {
      super.redo();
      this.component.setBounds(this.newBounds);
   }
}
