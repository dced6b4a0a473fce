/*
 * Paints a fixed 13 by 45 pixel grip: a gray bar three pixels wide, inset five pixels from each
 * side, with a one-pixel white line down its third column.
 */
package app.resources;

final class GripIcon implements javax.swing.Icon {

    GripIcon(ImageEditorPanel panel) {}

    public final int getIconWidth() {
        return 13;
    }

    public final int getIconHeight() { 
        return 45;
    }

    public final void paintIcon(java.awt.Component c,
                                java.awt.Graphics g,
                                int x,
                                int y) {
        g.setColor(new java.awt.Color(147,147,143));
        g.fillRect(x+5, y,getIconWidth()-5-5, getIconHeight());
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(x+5+2, y,1, getIconHeight());
    }

}
