/*
 * Requests keyboard focus for whichever component receives a mouse click, so key input reaches it.
 */
package app.resources;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class FocusOnClickListener extends MouseAdapter {

	FocusOnClickListener(ImageEditorPanel panel) {
	}

	public final void mouseClicked(MouseEvent event) {
		event.getComponent().requestFocus();
	}

}
