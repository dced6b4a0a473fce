package app.imageview;

import java.awt.Rectangle;

import javax.swing.undo.AbstractUndoableEdit;

// An atomic edit action representing a change that can be undone or redone.
public final class EditAction extends AbstractUndoableEdit {
	// Owner of edit command
	private final ImageEditor editor;
	
	// Type of edit represented here
	private int kind;
	
	// The data required to undo or redo the action
	private Object payload;
	
	// The name for presentation
	private String presentationName;
	
	// Create an edit action.
	EditAction(ImageEditor editor, int kind, Object payload, String presentationName) {
		this.editor = editor;
		this.kind = kind;
		this.payload = payload;
		this.presentationName = presentationName;
	}
	
	// Get the undo display name.
	public final String getPresentationName() {
		// The resource string chosen by kind in ImageEditor.
		return presentationName;
	}
	
	// Undo the recorded edit.
	public final void undo() {
		// The superclass handles state
		super.undo();
		
		// Check what needs to be undone
		editor.undoing = true;
		// undoing stops the editor's commands from posting new edits while replaying; kinds 0 and
		// 1 call the opposite rotation, flips repeat themselves.
		switch (kind) {
			case 0:
				editor.rotateRight();
				break;
			case 1:
				editor.rotateLeft();
				break;
			case 2:
				editor.flipOrientation();
				break;
			case 3:
				editor.toggleFlip();
				break;
			case 4:
				// Restore the crop rectangle from before the edit
				Rectangle[] cropData = (Rectangle[])payload;
				// Element 0 is the crop rectangle from before the edit.
				editor.setCropRect(cropData[0]);
				break;
		}
		editor.undoing = false;
	}
	
	// Redo the undone edit.
	public final void redo() {
		// The superclass handles state
		super.redo();
		
		// Check what needs to be redone
		editor.undoing = true;
		// Redo mirrors undo: kind 0 rotates left and kind 1 rotates right.
		switch (kind) {
			case 0:
				editor.rotateLeft();
				break;
			case 1:
				editor.rotateRight();
				break;
			case 2:
				editor.flipOrientation();
				break;
			case 3:
				editor.toggleFlip();
				break;
			case 4:
				// Restore the crop rectangle from after the edit
				Rectangle[] cropData = (Rectangle[])payload;
				// Element 1 is the crop rectangle from after the edit.
				editor.setCropRect(cropData[1]);
				break;
		}
		editor.undoing = false;
	}
}
