package app.imageview;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

// Icon painting a foreground icon over a background icon, offset by (dx, dy).
public final class CombinedIcon implements Icon {
	// The icons; either may be null
	private final Icon background, foreground;
	
	// Offset of the foreground
	private final int dx, dy;
	
	// Create a combined icon.
	public CombinedIcon(Icon background, Icon foreground, int dx, int dy) {
		this.background = background;
		this.foreground = foreground;
		this.dx = dx;
		this.dy = dy;
	}
	
	// The size covers the background and the offset foreground.
	public final int getIconWidth() {
		return Math.max(background != null ? background.getIconWidth() : 0, foreground != null ? foreground.getIconWidth() + dx : 0);
	}
	
	public final int getIconHeight() {
		return Math.max(background != null ? background.getIconHeight() : 0, foreground != null ? foreground.getIconHeight() + dy : 0);
	}
	
	// Paint the background first, then the foreground over it.
	public final void paintIcon(Component c, Graphics g, int x, int y) {
		if (background != null)
			background.paintIcon(c, g, x, y);
		if (foreground != null)
			foreground.paintIcon(c, g, x + dx, y + dy);
	}
}
