package app.imageview;

import app.ui.resize.BoundsDragHandler;
import app.ui.resize.ResizeConstraints;

import java.awt.AWTEventMulticaster;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

// Transparent layer holding the crop selection, which the mouse moves and resizes.
public final class CropOverlay extends JComponent {
	// The selection rectangle
	private final SelectionHandles selection = new SelectionHandles();
	
	// Commands fired by confirm and cancel; null in a fixed-size editor
	private String applyCommand, cancelCommand;
	
	// Listeners for the commands
	private ActionListener listeners;
	
	// Create a hidden crop overlay.
	public CropOverlay() {
		add(selection);
		new BoundsDragHandler(selection).setConstraints(new ResizeConstraints());
		selection.addKeyListener(new CommitKeyListener(this));
		setVisible(false);
	}
	
	// Set the commands that confirm and cancel fire.
	public final void setCommands(String apply, String cancel) {
		applyCommand = apply;
		cancelCommand = cancel;
	}
	
	public final void addActionListener(ActionListener listener) {
		listeners = AWTEventMulticaster.add(listeners, listener);
	}
	
	// Showing the overlay selects the whole image and gives the selection the keyboard focus.
	public final void setVisible(boolean visible) {
		if (visible && !isVisible())
			selection.setBounds(0, 0, getWidth(), getHeight());
		super.setVisible(visible);
		if (visible)
			selection.requestFocusInWindow();
	}
	
	// Get the selection in the overlay's coordinates.
	public final Rectangle getCropBounds() {
		return selection.getBounds();
	}
	
	// Hide the overlay and fire the apply command.
	public final void confirm() {
		setVisible(false);
		fire(applyCommand);
	}
	
	// Hide the overlay and fire the cancel command.
	public final void cancel() {
		setVisible(false);
		fire(cancelCommand);
	}
	
	private void fire(String command) {
		if (command != null && listeners != null)
			listeners.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command));
	}
}
