/*
 * Connects the placeables in an annotation panel to the panel's undo support. Each Placeable added
 * to the panel gets this tracker as its undo listener, and every edit it reports is posted again
 * to the panel. The owner's delete state is refreshed when a placeable is added or when the last
 * component is removed.
 */
package app.resources;

import java.awt.Component;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

final class EditTracker implements ContainerListener, UndoableEditListener {
  private final AnnotationPanel editor;

  EditTracker(AnnotationPanel editor) {
    this.editor = editor;
  }

  // UndoableEditListener interface

  public final void undoableEditHappened(UndoableEditEvent event) {
    // Reposting sends edits from all placeables through the panel's single undo support.
    AnnotationPanel.getUndoSupport(editor).postEdit(event.getEdit());
  }

  // ContainerListener interface

  public final void componentAdded(ContainerEvent event) {
    Component component = event.getChild();
    if (component instanceof Placeable) {
      Placeable placeable = (Placeable) component;
      // The listener is removed again in componentRemoved, so removed placeables stop reporting
      // edits.
      placeable.addUndoableEditListener(this);
      AnnotationPanel.getOwner(editor).updateDeleteState();
    }
  }

  public final void componentRemoved(ContainerEvent event) {
    Component component = event.getChild();
    if (component instanceof Placeable) {
      Placeable placeable = (Placeable) component;
      placeable.removeUndoableEditListener(this);
      // The count already excludes the removed child, so 0 means the panel is now empty; the
      // delete tool, if it is selected, is then swapped for move.
      if (editor.getComponentCount() == 0) {
        // no further component to delete - switch back to the move tool
        if ("delete_one".equals(AnnotationPanel.getOwner(editor).getSelectedTool())) {
          AnnotationPanel.getOwner(editor).selectTool("move");
        }
        AnnotationPanel.getOwner(editor).updateDeleteState();
      }
    }
  }
}
