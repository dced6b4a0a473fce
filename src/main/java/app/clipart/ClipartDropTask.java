package app.clipart;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * Queued by ClipartDropTarget to wrap a dropped image in a ClipartElement that carries the raw
 * bytes and their id. It centres the element on the drop point inside the editor's draw area, then
 * selects it and switches the editor to the move tool.
 */
final class ClipartDropTask implements Runnable {
    private final Image image;
    private final byte data[];
    private final String dataId;
    private final Point location;
    private final ClipartDropTarget owner;
    
    ClipartDropTask(ClipartDropTarget owner, Image image, byte data[], String dataId, 
    		Point location) {
        this.owner = owner;
        this.image = image;
        this.data = data;
        this.dataId = dataId;
        this.location = location;
    }
    
    public final void run() {
        ImageIcon icon = new ImageIcon(image);
        // create new element
        ClipartElement elem = new ClipartElement();
        elem.setIcon(icon);
        elem.putClientProperty("clipart_data_key", data);
        elem.putClientProperty("clipart_data_id_key", dataId);
        // position: at mouse pointer, center in icon
        Dimension size = new Dimension(icon.getIconWidth(), icon.getIconHeight());
        // translate location into the draw area
        Point location = SwingUtilities.convertPoint(ClipartDropTarget.getOwner(owner), this.location,
                                                     ClipartDropTarget.getOwner(owner).getDrawArea());
        // Centring example: a 40 by 30 icon dropped at (100, 80) is placed at (80, 65).
        elem.setLocation(location.x - size.width / 2, 
                         location.y - size.height / 2);
        // select element and switch tool
        ClipartDropTarget.getOwner(owner).setElementSelected(elem, false);
        ClipartDropTarget.getOwner(owner).selectTool("move");
    }
}
