/*
 * Runs the applet end to end against a local HTTP server that serves stubs/site and stores posted
 * parts as files in a temporary directory. Each test gets its own server, saved-files directory
 * and applet host, created in the constructor. The constructor waits until both the image and the
 * annotations have loaded. The tests then check the loaded state, error dialogs for a missing file
 * and a failed save, adding a dropped picture, and the saved files.
 */
package app;

import static app.resources.Fixture.*;
import static org.junit.Assert.*;

import app.annotation.LineShape;
import app.annotation.PolygonShape;
import app.annotation.ShapeAnnotation;
import app.balloon.ui.BalloonComponent;
import app.balloon.ui.ShapeWidget;
import app.clipart.ClipartElement;
import app.resources.ImageEditorPanel;
import app.resources.ResourceManager;

import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.io.ByteArrayInputStream;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Test;
import org.w3c.dom.Element;

import stubs.AppletHost;
import stubs.SaveServer;

/** The applet started in the browser stand-in on a page of the server stand-in. */
public class ImageEditorAppletTest {
    /**
     * JUnit creates a new instance for each test method, so each test has an empty directory and
     * can count its files.
     */
    private final File saved = Files.createTempDirectory("saved").toFile();
    /**
     * Port 0 lets the system choose a free port; the tests read it back through
     * server.getAddress().getPort().
     */
    private final HttpServer server = SaveServer.start(0, new File("stubs/site"), saved);
    private final AppletHost host;
    private final ImageEditorPanel editor;

    public ImageEditorAppletTest() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("image", "sample.png");
        params.put("annotation", "sample.xml");
        params.put("save", "save");
        host = AppletHost.open(new URL("http://localhost:" + server.getAddress().getPort() + "/editor.html"), params);
        // The editor is the only component init adds to the content pane, so it is at index 0.
        editor = (ImageEditorPanel)host.applet.getContentPane().getComponent(0);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Seven elements and a width of 320 mean both loads have completed; the
                // annotations can only arrive after the image.
                return editor.getDrawArea().getComponentCount() == 7 && editor.getImageModel().getWidth() == 320;
            }
        });
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void startsWithTheImageAndAnnotationsAndTheUnlicensedMark() {
        assertEquals("320x240", editor.getImageModel().getWidth() + "x" + editor.getImageModel().getHeight());
        assertFalse(editor.hasChanges());
        Class<?>[] kinds = { ShapeWidget.class, BalloonComponent.class, PolygonShape.class, LineShape.class,
                             ShapeAnnotation.class, ShapeAnnotation.class, ClipartElement.class };
        Component[] elements = editor.getDrawArea().getComponents();
        // The check runs in reverse: i = 0 expects the last component, elements[6], to be a
        // ShapeWidget, and i = 6 expects elements[0] to be the ClipartElement.
        for (int i = 0; i < kinds.length; i++)
            assertTrue(elements[i].toString(), kinds[i].isInstance(elements[elements.length - 1 - i]));
        assertEquals("Unlicensed copy", ResourceManager.getProperty("logo"));
        Component imageArea = find(editor, JScrollPane.class).getParent();
        // The editor's preferred height ends exactly at the bottom of the image area, leaving no
        // extra space below it.
        assertEquals(imageArea.getY() + imageArea.getPreferredSize().height, editor.getPreferredSize().height);
    }

    @Test
    public void aMissingAnnotationFileAndARefusedSaveAreReported() throws Exception {
        answerDialogs(null);
        Map<String, String> params = new HashMap<String, String>();
        params.put("image", "sample.png");
        params.put("annotation", "missing.xml");
        params.put("save", "nowhere");
        final ImageEditorPanel other = (ImageEditorPanel)AppletHost.open(
            new URL("http://localhost:" + server.getAddress().getPort() + "/editor.html"), params).applet.getContentPane().getComponent(0);
        // The first dialog comes from the 404 on missing.xml. The image still loads, because the
        // image load is independent of the annotation load.
        awaitDialogs(1);
        assertTrue(Arrays.toString((Object[])dialogs.get(0)), ((Object[])dialogs.get(0))[0].toString().startsWith("HTTP Error 404"));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return other.getImageModel().getWidth() == 320;
            }
        });
        // Saving to "nowhere" gets a 404. After the second dialog the busy pane must be hidden
        // again, and nothing must be stored.
        click(other, ImageEditorPanel.secondaryApplyCommand);
        awaitDialogs(2);
        assertTrue(Arrays.toString((Object[])dialogs.get(1)), ((Object[])dialogs.get(1))[0].toString().startsWith("HTTP Error 404"));
        assertFalse(other.getRootPane().getGlassPane().isVisible());
        assertEquals(0, saved.list().length);
    }

    private static void awaitDialogs(final int count) throws InterruptedException {
        // Polls until exactly count dialogs have been recorded.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return dialogs.size() == count;
            }
        });
    }

    @Test
    public void aPictureDroppedFromThePageIsAdded() throws Exception {
        final URL picture = new URL("http://localhost:" + server.getAddress().getPort() + "/sample.png");
        // The host serves the dropped URL under the "dnd_url" stream; the final assertion expects
        // the drop to leave that stream empty.
        host.setStream("dnd_url", new ByteArrayInputStream(picture.toString().getBytes()));
        final Point inDrawArea = new Point(100, 80);
        final Point inEditor = SwingUtilities.convertPoint(editor.getDrawArea(), inDrawArea, editor);
        run(new Runnable() {
            public void run() {
                // The event's transfer methods are overridden so the drop runs without a real
                // drag-and-drop session. The data is the picture's URL as plain text.
                editor.getDropTarget().drop(new DropTargetDropEvent(editor.getDropTarget().getDropTargetContext(), inEditor,
                                                                    DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
                    public Transferable getTransferable() { return new StringSelection(picture.toString()); }
                    public void acceptDrop(int action) { }
                    public void dropComplete(boolean success) { }
                });
            }
        });
        await(new Callable<Boolean>() {
            public Boolean call() {
                return editor.getDrawArea().getComponentCount() == 8;
            }
        });
        Component dropped = editor.getDrawArea().getComponent(0);
        assertTrue(dropped instanceof ClipartElement);
        // The 320x240 picture is centred on the drop point, so its corner is (100 - 160, 80 - 120)
        // = (-60, -40). It is added at index 0.
        assertEquals(new Point(100 - 160, 80 - 120), dropped.getLocation());
        assertNull(host.getStream("dnd_url"));
    }

    @Test
    public void savePostsTheEditedImageAndTheAnnotations() throws Exception {
        answerDialogs(null);
        // A clockwise turn counts as a change, so the saved image is 240x320 and the changed part
        // reads "true".
        click(editor, "rotatecw");
        click(editor, ImageEditorPanel.secondaryApplyCommand);
        awaitDialogs(1);
        assertTrue(dialogs.toString(), dialogs.get(0).toString().startsWith("Stored"));
        BufferedImage image = ImageIO.read(new File(saved, "image.jpg"));
        assertEquals("240x320", image.getWidth() + "x" + image.getHeight());
        Element annotation = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new File(saved, "annotation.xml")).getDocumentElement();
        // Besides the image size, the saved XML must still hold the balloon and the clipart's
        // image element.
        assertEquals(1, annotation.getElementsByTagName("balloon").getLength());
        assertEquals(1, annotation.getElementsByTagName("image").getLength());
        assertEquals("true", new String(Files.readAllBytes(new File(saved, "changed").toPath())));
        assertFalse(editor.getRootPane().getGlassPane().isVisible());
    }
}
