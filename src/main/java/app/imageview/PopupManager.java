package app.imageview;

import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

// Support class for displaying the popup menus in the application.
public final class PopupManager {
	// The component whose popup content is shown
	private static JComponent activeComponent;
	
	// The glass pane to display menus.
	private static JComponent glassPane;
	
	//***********************************************************************************
	// Client property handling
	
	// Associate popup content with a JComponent.
	public static void setPopupContent(JComponent button, JComponent content) {
		// Decorate the button.
		button.addMouseListener(new HoverCursorListener());
		
		// Save a popup menu, popup label, etc. next to its button, as a property
		button.putClientProperty("popup_content_key", content);
	}
	
	// Read the popup content associated with a JComponent.
	private static JComponent getContentProperty(JComponent button) {
		// Null if setPopupContent was never called for this component; hidePopup and showPopup
		// dereference the result.
		return (JComponent)button.getClientProperty("popup_content_key");
	}
	
	//***********************************************************************************
	// Glass pane and hover logic
	
	static {
		// Create the glass pane for popups.
		glassPane = new JPanel(false);
		glassPane.setOpaque(false);         // Show whatever is at the background
		glassPane.setLocation(0, 0);        // Place at the top-left corner
		// A single shared glass pane: at most one popup is shown at a time.
		glassPane.addMouseMotionListener(new HoverMotionListener());
	}
	
	// Hide the current popup menu.
	public static void hidePopup() {
		// Nothing to do when no popup is shown.
		if (activeComponent != null) {
			// Remove highlight from the component.
			if (activeComponent instanceof AbstractButton)
				((AbstractButton)activeComponent).setSelected(false);
			
			// Remove the submenu.
			JComponent popupContent = getContentProperty(activeComponent);
			
			// Parent is null if the content was already removed.
			final Container parent = popupContent.getParent();
			if (parent != null) {
				parent.remove(popupContent);
				// Repaint so the area the popup covered is redrawn.
				parent.repaint();
			}
			
			// Remove the glass pane
			final Container gp_parent = glassPane.getParent();
			if (gp_parent != null)
				gp_parent.remove(glassPane);
			
			// Cleared last, so a later showPopup for the same component is not skipped.
			activeComponent = null;
		}
	}
	
	// Get the component whose popup is displayed.
	static JComponent getActiveComponent() {
		return activeComponent;
	}
	
	// Get the content displayed in a popup.
	static JComponent getPopupContent(JComponent component) {
		return getContentProperty(component);
	}
	
	// Display the popup associated with a component.
	static void showPopup(JComponent source) {
		// Do nothing if this component's popup is already shown.
		if (source != activeComponent) {
			// Close the previous popup
			hidePopup();
			
			// Get the root pane and its layered pane.
			final JRootPane     rootPane   = SwingUtilities.getRootPane(source);
			// Needs source to be inside a JRootPane and to have popup content set, or this throws.
			final JLayeredPane  layeredPane = rootPane.getLayeredPane();
			
			// Show the popup content in the popup layer, below the component.
			final JComponent popupContent = getContentProperty(source);
			// Kept hidden while added, sized and moved, so it never shows at a stale size or
			// place.
			popupContent.setVisible(false);
			popupContent.setBackground(rootPane.getContentPane().getBackground());
			layeredPane.add(popupContent, JLayeredPane.POPUP_LAYER);
			// JLayeredPane has no layout manager by default, so size and location must be set
			// explicitly.
			popupContent.setSize(popupContent.getPreferredSize());
			// The point (0, height) of the source, converted to layered-pane coordinates, is just
			// below its bottom-left corner.
			popupContent.setLocation(SwingUtilities.convertPoint(source, 0, source.getHeight(), layeredPane));
			popupContent.setVisible(true);
			
			// Make the glass pane visible.
			glassPane.setSize(layeredPane.getSize());
			// MODAL_LAYER (200) is below POPUP_LAYER (300), so the glass pane covers the window
			// content while the popup stays above it.
			layeredPane.add(glassPane, JLayeredPane.MODAL_LAYER);
			
			// Set the component whose popup is displayed
			activeComponent = source;
			
			// Indicate that the component is currently selected.
			if (activeComponent instanceof AbstractButton)
				((AbstractButton)activeComponent).setSelected(true);
		}
	}
}
