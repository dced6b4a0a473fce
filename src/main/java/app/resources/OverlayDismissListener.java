package app.resources;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Clicking the translucent overlay cancels the editor's crop controls and hides the overlay
 * component that received the click.
 */
final class OverlayDismissListener extends MouseAdapter {

	private final ImageEditorPanel panel;

	OverlayDismissListener(ImageEditorPanel panel) {
		this.panel = panel;
	}

	public final void mouseClicked(MouseEvent event) {

		// dismiss on outside click
		ImageEditorPanel.getCropControls(panel).cancel();
		event.getComponent().setVisible(false);
	}
}
