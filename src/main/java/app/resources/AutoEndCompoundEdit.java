package app.resources;

import app.imageview.EditAction;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

/**
 * Compound edit that ends itself once an edit that fulfills the EditAction
 * interface is added to it.
 */
final class AutoEndCompoundEdit extends CompoundEdit {
  // the editor argument is not used
  AutoEndCompoundEdit(AnnotationPanel editor) {}

  /**
   * The first accepted EditAction closes the compound. After that, CompoundEdit refuses further
   * edits because it is no longer in progress.
   */
  public final boolean addEdit(UndoableEdit anEdit) {
    if (isInProgress() && anEdit instanceof EditAction) {
      boolean result = super.addEdit(anEdit);
      if (result) {
        end();
      }
      return result;
    }
    else {
      return super.addEdit(anEdit);
    }
  }
}
