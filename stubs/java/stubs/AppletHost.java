/*
 * STAND-IN for the web browser with the Java plug-in, which cannot run here. It puts the applet
 * in a window and plays its host: the document base is the page URL, the code base the page's
 * folder, the parameters come from the arguments, showStatus and showDocument are printed, and
 * getStream/setStream keep streams in a map. It is not part of the product.
 *
 * Usage: AppletHost PAGE_URL [name=value ...] [@stream=value ...]
 */
package stubs;

import app.ImageEditorApplet;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public final class AppletHost implements AppletStub, AppletContext {
    private final URL page;
    private final Map<String, String> params;
    private final Map<String, InputStream> streams = new HashMap<String, InputStream>();
    public ImageEditorApplet applet;
    public JFrame frame;

    private AppletHost(URL page, Map<String, String> params) {
        this.page = page;
        this.params = params;
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> streams = new HashMap<String, String>();
        for (int i = 1; i < args.length; i++) {
            int pos = args[i].indexOf('=');
            if (args[i].startsWith("@"))
                streams.put(args[i].substring(1, pos), args[i].substring(pos + 1));
            else
                params.put(args[i].substring(0, pos), args[i].substring(pos + 1));
        }
        AppletHost host = open(new URL(args[0]), params);
        for (Map.Entry<String, String> stream : streams.entrySet())
            host.setStream(stream.getKey(), new ByteArrayInputStream(stream.getValue().getBytes()));
        host.frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }

    /** Shows the applet of a page in a window, as the browser does: init, then start. */
    public static AppletHost open(URL page, Map<String, String> params) throws Exception {
        final AppletHost host = new AppletHost(page, params);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                host.applet = new ImageEditorApplet();
                host.applet.setStub(host);
                host.frame = new JFrame(host.page.toString());
                host.frame.getContentPane().add(host.applet);
                host.frame.setSize(size("width", 900), size("height", 700));
                host.applet.init();
                host.frame.setVisible(true);
                host.applet.start();
            }

            private int size(String name, int fallback) {
                return host.getParameter(name) != null ? Integer.parseInt(host.getParameter(name)) : fallback;
            }
        });
        return host;
    }

    // AppletStub

    public boolean isActive() { return true; }
    public URL getDocumentBase() { return page; }

    public URL getCodeBase() {
        try {
            return new URL(page, ".");
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getParameter(String name) { return params.get(name); }
    public AppletContext getAppletContext() { return this; }
    public void appletResize(int width, int height) { }

    // AppletContext

    public AudioClip getAudioClip(URL url) { return null; }
    public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
    public Applet getApplet(String name) { return applet; }
    public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.<Applet>singletonList(applet)); }
    public void showDocument(URL url) { System.out.println("showDocument " + url); }
    public void showDocument(URL url, String target) { System.out.println("showDocument " + url + " in " + target); }
    public void showStatus(String status) { System.out.println("showStatus " + status); }

    public void setStream(String key, InputStream stream) {
        if (stream != null)
            streams.put(key, stream);
        else
            streams.remove(key);
    }

    public InputStream getStream(String key) { return streams.get(key); }
    public Iterator<String> getStreamKeys() { return streams.keySet().iterator(); }
}
