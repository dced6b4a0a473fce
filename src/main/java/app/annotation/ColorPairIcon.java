/*
 * Paints a fixed 32 by 32 icon: a 20 by 20 square in the first colour, a 7 px band of the second
 * colour across its middle, and a two-tone one-pixel frame.
 */
package app.annotation;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Represents main/secondary colors in a single icon.
 */
final class ColorPairIcon implements Icon {
    private Color color1;
    private Color color2;
    
    public ColorPairIcon(Color color1, Color color2) {
        this.color1 = color1;
        this.color2 = color2;
    }
    
    public final int getIconWidth() { return 32; }
    public final int getIconHeight() { return 32; }
    
    public final void paintIcon(Component c, Graphics g, int x, int y) { 
        g.setColor(color1);               // fill square with color1
        g.fillRect(x+6, y+6, 20, 20); 
        g.setColor(color2);               // fill middle band with color2
        // The band starts 7 px into the 20 px square and is 7 px high, leaving 7 px of color1
        // above it and 6 px below.
        int offs = 7;
        g.fillRect(x+6, y+6+offs, 20, 7);
        
        // top and left border
        g.setColor(new Color(0xADADAD));
        g.drawLine(x+7, y+5, x+24, y+5); 
        // A drawLine from a point to itself sets one pixel; these single pixels shape the frame's
        // corners.
        g.drawLine(x+6, y+6, x+6, y+6); 
        g.drawLine(x+5, y+7, x+5, y+24);
        g.drawLine(x+25, y+6, x+25, y+6);
        g.drawLine(x+6, y+25, x+6, y+25);
        // bottom and right border
        g.setColor(new Color(0xE7E7E7));
        g.drawLine(x+7, y+26, x+24, y+26);
        g.drawLine(x+25, y+25, x+25, y+25);
        g.drawLine(x+26, y+7, x+26, y+24);
    }
}
