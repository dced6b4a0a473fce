package app.imageview;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;

import javax.swing.JComponent;

// Glass pane showing a message over the applet while it is busy.
public final class BusyGlassPane extends JComponent {
	// The installed glass pane
	private static BusyGlassPane current;
	
	// The message shown, or null
	private String message;
	
	// Create the glass pane; it becomes the one that showMessage uses.
	public BusyGlassPane() {
		// A mouse listener keeps clicks from reaching the applet below while it is shown.
		addMouseListener(new MouseAdapter() { });
		current = this;
	}
	
	// Show a message, or hide the glass pane when the message is null.
	public static void showMessage(String message) {
		if (current != null) {
			current.message = message;
			current.setVisible(message != null);
			current.repaint();
		}
	}
	
	// Dim the applet and center the message.
	protected final void paintComponent(Graphics g) {
		if (message != null) {
			g.setColor(new Color(0, 0, 0, 96));
			g.fillRect(0, 0, getWidth(), getHeight());
			FontMetrics fm = g.getFontMetrics();
			g.setColor(Color.WHITE);
			g.drawString(message, (getWidth() - fm.stringWidth(message)) / 2, (getHeight() + fm.getAscent()) / 2);
		}
	}
}
