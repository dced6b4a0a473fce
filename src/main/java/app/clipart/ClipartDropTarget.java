/*
 * Accepts copy drags onto the editor panel. On drop, it reads URL text from the applet context
 * stream named dnd_url, fetches the bytes at that URL, computes their MD5 hex id and builds an
 * image from them. A ClipartDropTask is then queued to place the image at the drop point. The
 * stream is cleared once read, so a stored URL serves one drop, and with no applet context every
 * drag is rejected.
 */
package app.clipart;

import app.crypto.XteaCipher;
import app.resources.ImageEditorPanel;
import app.resources.ResourceManager;

import java.applet.AppletContext;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.SwingUtilities;

/**
 * Drop target that loads the image whose URL is stored in the applet
 * context under "dnd_url" and adds it to the {@link ImageEditorPanel}.
 */
public final class ClipartDropTarget extends DropTargetAdapter {
    /** The editor panel to add images to. */
    private ImageEditorPanel owner;
    /** The applet context to fetch from, or null to disable fetching. */
    private AppletContext context;

    public ClipartDropTarget(ImageEditorPanel owner, AppletContext context) {
        this.owner = owner;
        this.context = context;
        // The DropTarget constructor attaches itself to owner, so drop events arrive without
        // keeping a reference here.
        new DropTarget(owner, this);
    }

    public final void dragEnter(DropTargetDragEvent e) {
        // The transferable's content plays no part in accepting the drag; only copy permission and
        // a non-null context decide.
        if (((e.getSourceActions() & DnDConstants.ACTION_COPY) != 0)
            && (context != null)) {
            e.acceptDrag(e.getDropAction());
        } else {
            e.rejectDrag();
        }
    }

    public final void dragOver(DropTargetDragEvent e) {
        // Re-running the entry check keeps acceptance the same while the pointer moves or the drop
        // action changes.
        dragEnter(e);
    }

    public final void dropActionChanged(DropTargetDragEvent e) {
        dragEnter(e);
    }

    public final void drop(DropTargetDropEvent e) {
        try {
            e.acceptDrop(e.getDropAction());
            Transferable iface;
            if ((iface = e.getTransferable()) != null) {
                Point loc = e.getLocation();
                String key = "dnd_url";
                if (context != null) {
                    InputStream is;
                    if ((is = context.getStream(key)) != null) {
                        try {
                            String urlText = new String(XteaCipher.readAll(is));
                            // Clearing the stream right after reading means a later drop without a
                            // new URL finds no stream and places nothing.
                            context.setStream(key, null);
                            URL url = new URL(urlText);
                            byte[] data = XteaCipher.fetchBytes(url);
                            // The raw bytes and their MD5 id go with the image so the placed
                            // element carries the same client properties as palette clipart.
                            String dataId = ResourceManager.md5Hex(data);
                            Image image = Toolkit.getDefaultToolkit().createImage(data);
                            // Component changes are deferred to the event dispatch thread; loc is
                            // still in owner's coordinates and is converted by the task.
                            SwingUtilities.invokeLater(
                                new ClipartDropTask(this, image, data, dataId, loc));
                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                            // An IOException from reading, from a malformed URL or from fetching
                            // ends the drop as failed, with no task queued.
                            e.dropComplete(false);
                            return;
                        }
                    }
                }
                // The drop is reported complete even when no context or no stream added nothing.
                e.dropComplete(true);
                return;
            }
        } catch (Exception ioe) {
            ioe.printStackTrace();
        }
        e.rejectDrop();
    }

    /**
     * Package-level accessor that lets ClipartDropTask reach the private editor panel.
     */
    static ImageEditorPanel getOwner(ClipartDropTarget target) {
        return target.owner;
    }
}
