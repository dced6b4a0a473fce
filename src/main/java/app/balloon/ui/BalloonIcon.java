/*
 * Paints a fixed 32 by 32 icon: a 20 pixel square in the background color, a serifed T in the
 * border color, then a one pixel frame, darker on the top and left and lighter on the bottom and
 * right.
 */
package app.balloon.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An icon which paints a filled square with a letter T in a sunken frame.
 */
final class BalloonIcon implements Icon {
	
	private Color background;
	private Color border;
	
	/** Creates a new balloon icon. */
	public BalloonIcon(Color background, Color border) {
		this.background = background;
		this.border = border;
	}
	
	public final int getIconWidth() {
		return 32;
	}
	
	public final int getIconHeight() {
		return 32;
	}
	
	public final void paintIcon(Component c, Graphics g, int x, int y) {
		g.setColor(background);
		g.fillRect(x + 6, y + 6, 20, 20);
		g.setColor(border);
		// The bar runs x 11 to 21 with short drops at both ends; the stem is 3 pixels wide, rows
		// 13 to 20, with a foot at row 21.
		g.fillRect(x + 11, y +    11, 11, 2);
		g.drawLine(x + 11, y +    11, x + 11, y + 13);
		g.drawLine(x + 21, y +    11, x + 21, y + 13);
		g.fillRect(x + 15, y +    13, 3, 8);
		g.drawLine(x + 14, y +    21, x + 18, y + 21);
		g.setColor(new Color(0xadadad));
		// Single pixels at (6,6), (25,6) and (6,25) round the frame's corners.
		g.drawLine(x + 7, y + 5, x + 24, y + 5);
		g.drawLine(x + 6, y + 6, x + 6, y + 6);
		g.drawLine(x + 5, y + 7, x + 5, y + 24);
		g.drawLine(x + 25, y + 6, x + 25, y + 6);
		g.drawLine(x + 6, y + 25, x + 6, y + 25);
		g.setColor(new Color(0xe7e7e7));
		g.drawLine(x + 7, y + 26, x + 24, y + 26);
		g.drawLine(x + 25, y+25, x + 25, y + 25);
		g.drawLine(x + 26, y + 7, x + 26, y + 24);
	}
}
