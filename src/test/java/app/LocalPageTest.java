/*
 * Opens the applet on a page loaded from a local file with only an image parameter, waits for the
 * image, and checks that the logo property stays unset.
 */
package app;

import static app.resources.Fixture.*;
import static org.junit.Assert.*;

import app.resources.ImageEditorPanel;
import app.resources.ResourceManager;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.Test;

import stubs.AppletHost;

/** On a page with no host, a local file, the editor runs unmarked. */
public class LocalPageTest {
    @Test
    public void aLocalPageRunsWithoutTheMark() throws Exception {
        AppletHost host = AppletHost.open(new File("stubs/site/editor.html").toURI().toURL(),
                                          Collections.singletonMap("image", "sample.png"));
        final ImageEditorPanel editor = (ImageEditorPanel)host.applet.getContentPane().getComponent(0);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return editor.getImageModel().getWidth() == 320;
            }
        });
        // With a file URL as the document base, the status check did not lead init to set the
        // unlicensed text as the logo.
        assertNull(ResourceManager.getProperty("logo"));
    }
}
