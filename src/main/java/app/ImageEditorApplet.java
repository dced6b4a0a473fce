/*
 * Sets up an image editor from the page's parameters, loads an image and then its annotations, and
 * posts the edited result to a server URL. init reads the bundled properties, then any page
 * properties. It runs a remote status check that may set the logo property, builds the editor and
 * installs a drop target. It then starts the image load; annotations are requested only from the
 * image loader's success branch, so they are always applied to an editor that already holds its
 * image. save renders the editor and sends the image, the annotation XML and a changed flag in one
 * request; every parameter URL is resolved against the page by resolve.
 */
package app;

import app.clipart.ClipartDropTarget;
import app.crypto.AppletUrlSaver;
import app.crypto.ImageLoader;
import app.crypto.UploadPart;
import app.crypto.XmlLoader;
import app.image.codec.ImageFormat;
import app.imageview.BusyGlassPane;
import app.resources.AnnotationIO;
import app.resources.ImageEditorPanel;
import app.resources.ResourceManager;
import app.util.RemoteChecker;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.io.ByteArrayOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JOptionPane;

import org.w3c.dom.Document;

/**
 * The applet a web page names: it loads the settings, checks the licence, builds the editor,
 * loads the image and its annotations, and saves them to the page's server.
 */
public class ImageEditorApplet extends JApplet {

	private ImageEditorPanel editor;

	public void init() {
		// Bundled defaults come first, so the page's properties file loaded below can override any
		// key in them.
		ResourceManager.loadPropertiesResource("editor.properties");
		// Read before the page's settings, so that they cannot change the mark.
		String unlicensed = ResourceManager.getProperty("text.unlicensed");
		if (getParameter("properties") != null)
			ResourceManager.loadPropertiesUrl(resolve(getParameter("properties")));
		// A static shared through ResourceManager, set before the editor is constructed below.
		ResourceManager.handCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);

		// AnnotationPanel paints the logo over the annotations, so it is in every saved image.
		if (RemoteChecker.fetchStatus(getDocumentBase().toString(), getCodeBase()) != 0)
			ResourceManager.setProperty("logo", unlicensed);

		Dimension maxFrameSize = null;
		// Both max_width and max_height must be present; with only one, maxFrameSize stays null. A
		// non-numeric value throws NumberFormatException out of init.
		if (getParameter("max_width") != null && getParameter("max_height") != null)
			maxFrameSize = new Dimension(Integer.parseInt(getParameter("max_width")), Integer.parseInt(getParameter("max_height")));
		// Only the exact string "true" turns on fixed size; a missing value or "TRUE" does not.
		// The editor's apply action is routed to save here.
		editor = new ImageEditorPanel("true".equals(getParameter("fixed_size")), maxFrameSize) {
			protected void onApply() {
				save();
			}
		};
		// Color.decode reads forms such as "#F7F6AB"; a malformed value throws
		// NumberFormatException.
		if (getParameter("border_color") != null)
			editor.setBorderColor(Color.decode(getParameter("border_color")));
		getContentPane().add(editor);
		// The BusyGlassPane constructor makes this pane the one that the static showMessage calls
		// in save use.
		setGlassPane(new BusyGlassPane());
		// The apply button exists only when a save URL is given; its command is handled by the
		// editor, which is registered as its ActionListener.
		if (getParameter("save") != null) {
			AbstractButton apply = new JButton(ResourceManager.getProperty("button.apply"));
			apply.setActionCommand(ImageEditorPanel.secondaryApplyCommand);
			apply.addActionListener(editor);
			editor.add(apply, "North");
		}

		// Built only for its side effects; no reference is kept.
		new ClipartDropTarget(editor, getAppletContext());

		// Without an image parameter nothing is loaded, and the annotation is never loaded either,
		// because loadAnnotation is only reached after an image arrives.
		if (getParameter("image") != null)
			new ImageLoader(resolve(getParameter("image"))) {
				public void onComplete() {
					Object result = awaitResult();
					// A result that is not an Image while failure is null is ignored silently.
					if (result instanceof Image) {
						editor.setImage((Image)result);
						// Chained here so the annotation elements are placed over an image whose
						// size is already known.
						loadAnnotation();
					} else if (failure != null)
						JOptionPane.showMessageDialog(ImageEditorApplet.this, failure, "Loading error", JOptionPane.ERROR_MESSAGE);
				}
			}.execute();
	}

	private void loadAnnotation() {
		// No annotation parameter leaves the editor with just the image.
		if (getParameter("annotation") != null)
			new XmlLoader(resolve(getParameter("annotation"))) {
				public void onComplete() {
					Object result = awaitResult();
					if (result instanceof Document)
						editor.setElements(AnnotationIO.parseAnnotation((Document)result));
					else if (failure != null)
						JOptionPane.showMessageDialog(ImageEditorApplet.this, failure, "Loading error", JOptionPane.ERROR_MESSAGE);
				}
			}.execute();
	}

	/**
	 * Renders the image with its annotations and posts both, with whether the image changed, to
	 * the save URL. AppletUrlSaver hides the busy message and shows the server's answer.
	 */
	private void save() {
		BusyGlassPane.showMessage(ResourceManager.getProperty("text.saving"));
		try {
			// Defaults to JPEG at quality 0.85. A non-numeric quality throws inside the try, so it
			// ends up in the error dialog.
			ImageFormat format = ImageFormat.forName(getParameter("format") != null ? getParameter("format") : "JPEG");
			float quality = getParameter("quality") != null ? Float.parseFloat(getParameter("quality")) : 0.85f;
			// Rendered at the image model's size, not the on-screen size. After one clockwise
			// turn, a 320x240 image is saved as 240x320.
			byte[] image = AnnotationIO.renderToBytes(editor, editor.getImageModel().getImageSize(), format, quality);
			ByteArrayOutputStream annotation = new ByteArrayOutputStream();
			AnnotationIO.writeAnnotation(editor.getDrawArea(), annotation);
			Hashtable table = new Hashtable();
			// The part's file name is "image" followed by the format's extension.
			table.put("image", new UploadPart(image, "image" + format.getExtension(), format.getMimeType()));
			table.put("annotation", new UploadPart(annotation.toByteArray(), "annotation.xml", "text/xml"));
			// Sent as the text "true" or "false".
			table.put("changed", String.valueOf(editor.hasChanges()));
			new AppletUrlSaver(this, resolve(getParameter("save"))).setParams(table);
		} catch (Exception e) {
			// Hides the busy message before the dialog, so the applet is usable again after a
			// failure.
			BusyGlassPane.showMessage(null);
			JOptionPane.showMessageDialog(this, e.toString(), "Saving error", JOptionPane.ERROR_MESSAGE);
		}
	}

	// A URL relative to the page.
	private URL resolve(String spec) {
		try {
			return new URL(getDocumentBase(), spec);
		} catch (MalformedURLException e) {
			// Called from init, this propagates out of init; called from save, it is caught there
			// and shown as a saving error.
			throw new IllegalArgumentException(spec);
		}
	}
}
