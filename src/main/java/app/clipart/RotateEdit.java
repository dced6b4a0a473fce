/*
 * Undoable rotation of one clipart element: undo subtracts the stored degrees from its current
 * rotation, and redo adds them back.
 */
package app.clipart;

import app.resources.ResourceManager;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.UndoableEdit;

public final class RotateEdit extends AbstractUndoableEdit {
	private static final String presentationName = ResourceManager.getProperty("undo.rotate");
	private ClipartElement target;
	private int degrees;

	public RotateEdit(ClipartElement target, int degrees) {
		this.target = target;
		this.degrees = degrees;
	}

	public final String getPresentationName() {
		return presentationName;
	}

	public final void undo() {
		super.undo();
		target.setRotation(target.getRotation() - degrees);
	}

	public final void redo() {
		super.redo();
		target.setRotation(target.getRotation() + degrees);
	}

	/**
	 * Merges only rotations of the very same element instance. The degrees are summed and the
	 * absorbed edit is killed, so rotations of 10 and then 15 degrees undo together as one
	 * 25-degree step.
	 */
	public final boolean addEdit(UndoableEdit anEdit) {
		if (anEdit instanceof RotateEdit && ((RotateEdit) anEdit).target == target) {
			this.degrees += ((RotateEdit) anEdit).degrees;
			anEdit.die();
			return true;
		}
		return false;
	}

}
