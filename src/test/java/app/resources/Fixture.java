package app.resources;

import app.image.filter.BufferedImageConsumer;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

/** Builds the editor as the applet does and drives it as a person would. */
public final class Fixture {
    /** What the dialogs answered by answerDialogs showed, in order. */
    public static final List<Object> dialogs = new ArrayList<Object>();

    /** The editor, as the applet builds it, in a shown window. */
    public static ImageEditorPanel editor(final Image image) {
        return call(new Callable<ImageEditorPanel>() {
            public ImageEditorPanel call() {
                ResourceManager.loadPropertiesResource("editor.properties");
                ResourceManager.handCursor = java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR);
                ImageEditorPanel editor = new ImageEditorPanel(false, null);
                JFrame frame = new JFrame();
                frame.getContentPane().add(editor);
                frame.setSize(900, 640);
                frame.setVisible(true);
                editor.setImage(image);
                frame.validate();
                return editor;
            }
        });
    }

    /** An image of w by h with the quarters red, green (top), blue, white (bottom). */
    public static Image quarters(int w, int h) {
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                pixels[y * w + x] = (y < h / 2 ? (x < w / 2 ? Color.RED : Color.GREEN) : (x < w / 2 ? Color.BLUE : Color.WHITE)).getRGB();
        return Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(w, h, pixels, 0, w));
    }

    /** The shown image's size and its corner colours, top-left, top-right, bottom-left, bottom-right: "40x20 RGBW". */
    public static String corners(final ImageEditorPanel editor) {
        return call(new Callable<String>() {
            public String call() throws Exception {
                Dimension size = editor.getImageModel().getImageSize();
                BufferedImage image = BufferedImageConsumer.toBufferedImage(editor.getImageModel().getScaledImage(size.width, size.height).getSource(), null);
                return size.width + "x" + size.height + " " + name(image, 0, 0) + name(image, size.width - 1, 0)
                    + name(image, 0, size.height - 1) + name(image, size.width - 1, size.height - 1);
            }
        });
    }

    private static String name(BufferedImage image, int x, int y) {
        int rgb = image.getRGB(x, y) & 0xFFFFFF;
        return rgb == 0xFF0000 ? "R" : rgb == 0x00FF00 ? "G" : rgb == 0x0000FF ? "B" : rgb == 0xFFFFFF ? "W" : "?";
    }

    /** Runs on the event thread and waits for the result. */
    public static <T> T call(final Callable<T> task) {
        final AtomicReference<Object> result = new AtomicReference<Object>();
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    try {
                        result.set(task.call());
                    } catch (Throwable e) {
                        result.set(e);
                    }
                }
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        if (result.get() instanceof Throwable)
            throw new RuntimeException((Throwable)result.get());
        return (T)result.get();
    }

    public static void run(final Runnable task) {
        call(new Callable<Object>() {
            public Object call() {
                task.run();
                return null;
            }
        });
    }

    /** Waits until a condition holds, checking it on the event thread. */
    public static void await(Callable<Boolean> condition) throws InterruptedException {
        for (int i = 0; i < 200 && !call(condition); i++)
            Thread.sleep(50);
        if (!call(condition))
            throw new AssertionError("timed out");
    }

    /** The button with an action command, also inside the pop-ups that buttons open. */
    public static AbstractButton button(Component root, String command) {
        if (root instanceof AbstractButton && command.equals(((AbstractButton)root).getActionCommand()))
            return (AbstractButton)root;
        if (root instanceof JComponent && ((JComponent)root).getClientProperty("popup_content_key") != null) {
            AbstractButton found = button((Component)((JComponent)root).getClientProperty("popup_content_key"), command);
            if (found != null)
                return found;
        }
        if (root instanceof Container)
            for (Component child : ((Container)root).getComponents()) {
                AbstractButton found = button(child, command);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Clicks a button of the editor or of its pop-ups. */
    public static void click(final Component root, final String command) {
        run(new Runnable() {
            public void run() {
                button(root, command).doClick();
            }
        });
    }

    /** Chooses the item with the command of a context menu. */
    public static void choose(final JPopupMenu menu, final String command) {
        run(new Runnable() {
            public void run() {
                for (MenuElement item : menu.getSubElements())
                    if (command.equals(((AbstractButton)item).getActionCommand()))
                        ((AbstractButton)item).doClick();
            }
        });
    }

    /** A left-button press, drag and release, the points in the component's coordinates. */
    public static void drag(final Component target, final int... points) {
        run(new Runnable() {
            public void run() {
                mouse(target, MouseEvent.MOUSE_PRESSED, points[0], points[1]);
                for (int i = 2; i < points.length; i += 2)
                    mouse(target, MouseEvent.MOUSE_DRAGGED, points[i], points[i + 1]);
                mouse(target, MouseEvent.MOUSE_RELEASED, points[points.length - 2], points[points.length - 1]);
            }
        });
    }

    /** Drags from a button of the editor and drops at (x, y) of the image, as a person does. */
    public static void dragFromButton(final AbstractButton source, final ImageEditorPanel editor, final int x, final int y) {
        run(new Runnable() {
            public void run() {
                Point drop = SwingUtilities.convertPoint(editor.getDrawArea(), x + 5, y + 5, source);
                mouse(source, MouseEvent.MOUSE_PRESSED, 5, 5);
                mouse(source, MouseEvent.MOUSE_DRAGGED, drop.x, drop.y);
                mouse(source, MouseEvent.MOUSE_EXITED, drop.x, drop.y);
                mouse(source, MouseEvent.MOUSE_RELEASED, drop.x, drop.y);
            }
        });
    }

    public static void mouse(Component target, int id, int x, int y) {
        int mask = id == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK;
        target.dispatchEvent(new MouseEvent(target, id, System.currentTimeMillis(), mask, x, y, 1, false, MouseEvent.BUTTON1));
    }

    private static DialogHandler answer;

    /**
     * Answers every option pane that opens from now on: the handler, if any, may change its
     * content, then it is closed with OK. What each showed is kept in dialogs, emptied here.
     */
    public static void answerDialogs(DialogHandler handler) {
        if (answer == null)
            Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
                public void eventDispatched(AWTEvent event) {
                    if (event.getID() == WindowEvent.WINDOW_OPENED && event.getSource() instanceof JDialog) {
                        JOptionPane pane = find((JDialog)event.getSource(), JOptionPane.class);
                        dialogs.add(pane.getMessage());
                        answer.answer(pane.getMessage());
                        pane.setValue(JOptionPane.OK_OPTION);
                    }
                }
            }, AWTEvent.WINDOW_EVENT_MASK);
        dialogs.clear();
        answer = handler != null ? handler : new DialogHandler() {
            public void answer(Object message) { }
        };
    }

    public interface DialogHandler {
        void answer(Object message);
    }

    /** The first component of a type in a tree. */
    public static <T> T find(Component root, Class<T> type) {
        List<T> found = findAll(root, type);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The components of a type in a tree, in tree order. */
    public static <T> List<T> findAll(Component root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root))
            found.add(type.cast(root));
        if (root instanceof Container)
            for (Component child : ((Container)root).getComponents())
                found.addAll(findAll(child, type));
        return found;
    }
}
