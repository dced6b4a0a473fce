/*
 * Shows context menus on the platform's popup trigger, checking both press and release because
 * platforms differ on which one triggers. An annotation under the pointer shows the menu stored in
 * its client property; empty drawing area shows the editor's transform menu, unless the editor is
 * fixed size.
 */
package app.resources;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

final class PopupMouseListener extends MouseAdapter {

	private final ImageEditorPanel panel;

	PopupMouseListener(ImageEditorPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void mousePressed(MouseEvent event) {
		showPopup(event);
	}

	@Override
	public final void mouseReleased(MouseEvent event) {
		showPopup(event);
	}

	private void showPopup(MouseEvent event) {

		if (!event.isPopupTrigger())
			return;

		Component component;
		// Returns drawArea itself when no child is under the point, and null when the point lies
		// outside it; null falls into this branch and ends without a menu. The coordinates are
		// those of whichever layer fired the event.
		if ((component = ImageEditorPanel.getDrawAreaOf(panel)
				.getComponentAt(event.getX(), event.getY())) != ImageEditorPanel
				.getDrawAreaOf(panel)) {

			Object handler;
			if (component instanceof JComponent && (handler = ((JComponent) component)
					.getClientProperty("POPUP_LISTENER_KEY")) instanceof JPopupMenu) {
				((JPopupMenu) handler).show(event.getComponent(),
						event.getX(), event.getY());
				return;
			}
			// A child without a menu property gets no popup at all, not the editor's menu.
			return;
		}

		if (!ImageEditorPanel.isFixedSize(panel))
			ImageEditorPanel.getPopupMenu(panel).show(event.getComponent(),
					event.getX(), event.getY());
	}

}
