package app.imageview;

import app.resources.ResourceManager;

import java.awt.Rectangle;

import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoableEditSupport;

// Image view whose edits can be undone and redone.
public final class ImageEditor extends RotatableImageView {
	//***********************************************************************************
	// Edit descriptions
	
	// Description of edit types, indexed by edit kind:
	//      0 = rotate ccw, 1 = rotate cw, 2 = flip horizontally, 3 = flip vertically, 4 = crop
	private static String[] presentationNames = {
		ResourceManager.getProperty("button.rotateccw"),
		ResourceManager.getProperty("button.rotatecw"),
		ResourceManager.getProperty("button.fliph"),
		ResourceManager.getProperty("button.flipv"),
		ResourceManager.getProperty("button.crop")
	};
	
	//***********************************************************************************
	// Undo state
	
	// Undo dispatcher
	private UndoableEditSupport editSupport = new UndoableEditSupport();
	
	// Set while an edit is being undone or redone, so that it is not recorded again
	protected boolean undoing;
	
	// Register a listener for undoable edits
	public final void addUndoableEditListener(UndoableEditListener listener) {
		editSupport.addUndoableEditListener(listener);
	}
	
	//***********************************************************************************
	// Commands
	
	// RotatableImageView overrides
	
	// Rotate to the right.
	public final void rotateRight() {
		super.rotateRight();
		// Kind 1 makes EditAction.undo call rotateLeft and redo call rotateRight, so the stored
		// kind is the one whose undo reverses this command.
		recordEdit(1, null);
	}
	
	// Rotate to the left.
	public final void rotateLeft() {
		super.rotateLeft();
		// Kind 0 makes undo call rotateRight and redo call rotateLeft.
		recordEdit(0, null);
	}
	
	// Flip horizontally
	public final void flipOrientation() {
		super.flipOrientation();
		// Flips are their own inverse, so undo and redo repeat the same call.
		recordEdit(2, null);
	}
	
	// Toggle mirror flip.
	public final void toggleFlip() {
		super.toggleFlip();
		recordEdit(3, null);
	}
	
	// Apply a crop and record the old and new crop rectangles.
	public final boolean applyCrop(int source_x, int source_y, int width, int height) {
		// Read before super.applyCrop changes it; undo restores this rectangle.
		Rectangle oldRect = getCropRect();
		final boolean changed = super.applyCrop(source_x, source_y, width, height);
		if (changed) {
			Rectangle newRect = getCropRect();
			// Payload order is fixed: [0] before the crop (undo), [1] after it (redo), [2] the
			// requested arguments.
			recordEdit(4, new Rectangle[] {oldRect, newRect, new Rectangle(source_x, source_y, width, height)});
		}
		return changed;
	}
	
	//***********************************************************************************
	// Change recording logic
	
	// Post an edit, unless an edit is being undone or redone.
	private void recordEdit(int kind, Object info) {
		// Field initializers run after the superclass constructor, so editSupport is null if these
		// overrides run from there. kind must be 0 to 4 to index presentationNames.
		if (editSupport != null && !undoing)
			editSupport.postEdit(new EditAction(this, kind, info, presentationNames[kind]));
	}
}
