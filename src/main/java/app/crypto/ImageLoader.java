package app.crypto;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ImageLoader extends UrlLoader {
	public ImageLoader(URL url) {
		super(url);
	}

	protected final Object parseBody(InputStream in, int size, String contentType) throws IOException {
		if (contentType != null && contentType.startsWith("image/")) {
			byte[] data = XteaCipher.readBytes(in, size);
			Image image = Toolkit.getDefaultToolkit().createImage(data);
			if (image != null) {
				return image;
			} else {
				failure = new Object[]{
						"Unknown image format", url.toExternalForm()
				};
				return null;
			}
		}
		Object[] err = new Object[]{
				"Not image Content-Type", url.toExternalForm(), ""
		};
		// The body is read even on a type mismatch so that its text can be shown. An empty body
		// leaves the message without type or text.
		byte[] data = XteaCipher.readBytes(in, size);
		if (data.length > 0) {
			if (contentType != null) {
				err[0] += ": " + contentType;
			}
			if (showErrorBody) {
				err[2] = createTextView(new String(data));
			}
		}
		failure = err;
		return null;
	}
}
