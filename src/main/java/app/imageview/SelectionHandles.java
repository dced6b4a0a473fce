package app.imageview;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

// Component drawing a rectangle with handles at its corners and edges
public final class SelectionHandles extends JComponent {
	// SelectionHandles can receive the keyboard focus
	public final boolean isFocusable() {
		return true;
	}
	
	// Paint XOR handles
	public final void paint(Graphics g) {
		g.setColor(Color.WHITE);
		// XOR against black inverts the pixels below, so handles stay visible on any background.
		g.setXORMode(Color.BLACK);
		Dimension size = getSize();
		// 4-pixel handles inset 1 pixel from the edges. At width 100 the middle handle starts at x
		// 48 and the right one at x 95.
		int hSize = 4;
		
		// Fill the corner and edge handles
		g.fillRect(1, 1, hSize, hSize);
		g.fillRect((size.width - hSize) / 2, 1, hSize, hSize);
		g.fillRect(size.width - 1 - hSize, 1, hSize, hSize);
		g.fillRect(1, (size.height - hSize) / 2, hSize, hSize);
		g.fillRect(size.width - 1 - hSize, (size.height - hSize) / 2, hSize, hSize);
		g.fillRect(1, size.height - 1 - hSize, hSize, hSize);
		g.fillRect((size.width - hSize) / 2, size.height - 1 - hSize, hSize, hSize);
		g.fillRect(size.width - 1 - hSize, size.height - 1 - hSize, hSize, hSize);
		
		// Lastly outline the rectangle.
		g.drawRect(0, 0, size.width - 1, size.height - 1);
		// Restore normal painting so later drawing with this Graphics is not XORed.
		g.setPaintMode();
	}
}
