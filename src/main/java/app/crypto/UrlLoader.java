/*
 * Fetches a URL as the work of an async task and turns the reply into a result object or a failure
 * record. compute opens the connection and lets prepareConnection send a request body. For HTTP it
 * checks the status, then hands the body stream to parseBody, and subclasses override both hooks.
 * Every error returns null and leaves a message array in failure.
 */
package app.crypto;

import app.imageview.AsyncTask;

import java.awt.Dimension;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

public class UrlLoader extends AsyncTask {
	protected URL url;
	/**
	 * Holds null until an error is recorded, and then holds an Object[] of lines for a dialog.
	 */
	protected Object failure;
	protected boolean showErrorBody = true;

	public UrlLoader(URL url) {
		this.url = url;
	}

	public final Object compute() {
		URLConnection conn;
		try {
			conn = url.openConnection();
			prepareConnection(conn);
		} catch (IOException e) {
			failure = new Object[]{"Failed to connect", url.toExternalForm(), e.getMessage()};
			return null;
		}
		if (conn instanceof HttpURLConnection) {
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			try {
				int response = httpConn.getResponseCode();
				// Any status other than 200 counts as an error, including 204 and any redirect
				// that was not followed.
				if (response != HttpURLConnection.HTTP_OK) {
					String msg = httpConn.getResponseMessage();
					if (msg == null) {
						msg = "";
					}
					Object[] err = new Object[]{
							"HTTP Error " + response + " " + msg,
							"at " + url.toExternalForm(),
							""
					};
					String ctype = httpConn.getContentType();
					// The error body is read only for text/ content types with showErrorBody set,
					// and getErrorStream may return null.
					if (showErrorBody && ctype != null && ctype.startsWith("text/")) {
						InputStream errorInput = httpConn.getErrorStream();
						if (errorInput != null) {
							try {
								int size = httpConn.getContentLength();
								byte[] sText = XteaCipher.readBytes(errorInput, size);
								err[2] = createTextView(new String(sText));
							} finally {
								errorInput.close();
							}
						}
					}
					failure = err;
					return null;
				}
			} catch (IOException e) {
				failure = new Object[]{
						"Failed to get the response", url.toExternalForm(), e.getMessage()
				};
				return null;
			}
		}
		// Non-HTTP connections such as file: URLs skip the status check entirely.
		return readBody(conn);
	}

	private Object readBody(URLConnection conn) {
		try {
			// Content length is -1 when the size is unknown, and readBytes then reads to the end
			// of the stream.
			int size = conn.getContentLength();
			String contentType = conn.getContentType();

			InputStream in = conn.getInputStream();
			try {
				return parseBody(in, size, contentType);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			failure = new Object[]{
					"Failed to read the response", url.toExternalForm(), e.getMessage()
			};
			return null;
		}
	}

	/**
	 * By default the raw body bytes are returned as the result.
	 */
	protected Object parseBody(InputStream in, int size, String contentType) throws IOException {
		return XteaCipher.readBytes(in, size);
	}

	protected void prepareConnection(URLConnection conn) throws IOException {
	}

	public static Object createTextView(String text) {
		JEditorPane ep = new JEditorPane("text/plain", text);
		ep.setEditable(false);
		JScrollPane sp = new JScrollPane(ep);
		sp.setPreferredSize(new Dimension(600, 400));
		return sp;
	}

}
