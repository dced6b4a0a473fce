/*
 * Paints a fixed 32 by 32 icon holding an antialiased circle of the given diameter, centred in the
 * icon, with a shadow offset beneath it.
 */
package app.annotation;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * An icon showing a filled circle with a drop shadow. 
 */
final class CircleIcon implements Icon {
    private int size;
    
    public CircleIcon(int size) {
        this.size = size;
    }
    
    public final int getIconWidth() { return 32; }
    public final int getIconHeight() { return 32; }
    
    public final void paintIcon(Component c, Graphics g, int x, int y) {
        Graphics2D g2 = (Graphics2D)g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
                            RenderingHints.VALUE_ANTIALIAS_ON);
        // For size 20, dw = (32 - 20) / 2 = 6, so the circle spans 6 to 26; a size above 32 gives
        // a negative offset.
        int dw = (32 - size) / 2;
        int dh = (32 - size) / 2;
        // shadow
        g2.setColor(new Color(0x32000000, true));
        // The shadow is drawn first, 2 px right and down, so the circle painted next covers all
        // but its lower-right edge.
        g2.fillOval(x + dw + 2, y + dh + 2, size, size);
        // circle
        g2.setColor(new Color(0x747472));
        g2.fillOval(x + dw, y + dh, size, size);
    }
}
