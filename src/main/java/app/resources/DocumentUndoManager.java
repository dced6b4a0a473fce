/*
 * An undo manager that treats a run of consecutive edits to the same document as one step, so a
 * single undo or redo call may reverse or reapply several recorded edits.
 */
package app.resources;

final class DocumentUndoManager extends javax.swing.undo.UndoManager {

    DocumentUndoManager(ImageEditorPanel panel) {}

    /**
     * Merge successive document events in undo history if
     * they have been made for a same document.
     */
    public final void undo() {
        javax.swing.text.AbstractDocument.DefaultDocumentEvent undoEvent, edit;
        // Each pass undoes one edit and peeks at the next. It repeats while both convert to
        // document events of equal documents and undo is still possible, so three keystrokes in
        // one text area undo together.
        do {
            undoEvent = ImageEditorPanel.asDocumentEvent(editToBeUndone());
            super.undo();
            edit = ImageEditorPanel.asDocumentEvent(editToBeUndone());
        } while (undoEvent != null && edit != null && canUndo()
                 && app.util.Equality.equal(undoEvent.getDocument(), edit.getDocument()));
    }

    public final void redo() {
        javax.swing.text.AbstractDocument.DefaultDocumentEvent redoEvent, edit;
        do {
            redoEvent = ImageEditorPanel.asDocumentEvent(editToBeRedone());
            super.redo();
            edit = ImageEditorPanel.asDocumentEvent(editToBeRedone());
        } while (redoEvent != null && edit != null && canRedo()
                 && app.util.Equality.equal(redoEvent.getDocument(), edit.getDocument()));
    }
}
