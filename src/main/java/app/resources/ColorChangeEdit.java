package app.resources;

import app.annotation.AbstractAnnotation;

import java.awt.Color;

import javax.swing.undo.AbstractUndoableEdit;

/*****************************************************
 * COLOR CHANGE EDIT
 * The color change edit is an undoable edit that holds
 * changes in an annotation's stroke width and line or
 * fill color.
 */
public final class ColorChangeEdit extends AbstractUndoableEdit {
  public final String getPresentationName() {
    return PopupMenuHandler.getUndoPropertiesLabel();
  }
  /**
   * super.undo throws CannotUndoException before the target is touched when the edit cannot be
   * undone. super.redo does the same for redo.
   */
  public final void undo() {
    super.undo();
    // Each colour array must hold at least two entries, passed in order to setColors.
    target.setColors(oldColors[0], oldColors[1]);
    target.setStrokeWidth(oldValue);
  }
  public final void redo() {
    super.redo();
    target.setColors(newColors[0], newColors[1]);
    target.setStrokeWidth(newValue);
  }
  public ColorChangeEdit(AbstractAnnotation component, Color[] oldColors, Color[] newColors, float oldValue, float newValue) {
    this.target = component;
    // The arrays are stored without copying, so later changes to them alter what undo and redo
    // apply.
    this.oldColors = oldColors;
    this.newColors = newColors;
    this.oldValue = oldValue;
    this.newValue = newValue;
  }
  private AbstractAnnotation target;
  private Color[] oldColors, newColors;
  private float oldValue, newValue;
}
