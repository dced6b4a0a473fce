/*
 * Posts parameters to a URL through the base loader's background task, then acts on the reply
 * inside the hosting applet. setParams stores the parameters, selects multipart mode and calls
 * execute. prepareConnection then writes the request body for the current mode before the base
 * loader checks the status and reads the reply. onComplete either interprets the reply text as
 * line-based directives or shows the recorded failure.
 */
package app.crypto;

import app.imageview.BusyGlassPane;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Dimension;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public final class AppletUrlSaver extends UrlLoader {
	private Applet applet;
	private Hashtable postParams;
	/**
	 * A value of 1 sends a url-encoded body and 2 sends a multipart body. Any other value sends no
	 * body at all.
	 */
	private int mode;

	public AppletUrlSaver(Applet applet, URL url) {
		super(url);
		this.applet = applet;
	}

	public final void setParams(Hashtable postParams) {
		this.mode = 2;
		this.postParams = postParams;
		// Mode and parameters are set before execute because prepareConnection reads both when the
		// connection is opened.
		super.execute();
	}

	protected final void prepareConnection(URLConnection conn) throws IOException {
		if (mode == 1) {
			// url-encoded form post
			URLConnection httpConn = conn;
			// The body is buffered first so that Content-Length can be set from its size before
			// the output stream is opened.
			ExposedByteStream body = new ExposedByteStream();
			PrintWriter writer = new PrintWriter(body);
			if (postParams != null) {
				Enumeration e = postParams.keys();
				int count = 0;
				while (e.hasMoreElements()) {
					Object key = e.nextElement();
					Object value = postParams.get(key);
					// Pairs are joined with '&' in Hashtable enumeration order, not insertion
					// order. For example, a=1 and b="x y" give "a=1&b=x+y", because URLEncoder
					// turns spaces into '+'.
					if (count > 0) {
						writer.write('&');
					}
					writer.write(URLEncoder.encode(key.toString(), "ASCII"));
					writer.write('=');
					writer.write(URLEncoder.encode(value.toString(), "ASCII"));
					count++;
				}
			}
			// The PrintWriter buffers characters, so without this flush body.size() could be short
			// or zero.
			writer.flush();
			if (httpConn instanceof HttpURLConnection) {
				((HttpURLConnection) httpConn).setRequestMethod("POST");
			}
			httpConn.setDoOutput(true);
			httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			httpConn.setRequestProperty("Content-Length", Integer.toString(body.size()));
			OutputStream os = httpConn.getOutputStream();
			// Only the first size() bytes of the exposed buffer are valid, since the array can be
			// longer.
			os.write(body.getBuffer(), 0, body.size());
			os.flush();
			os.close();
		} else if (mode == 2) {
			// Multipart mode needs an HttpURLConnection, because the cast throws for any other
			// connection type.
			XteaCipher.postMultipart((HttpURLConnection) conn, postParams);
		}
	}

	public final void onComplete() {
		BusyGlassPane.showMessage(null);
		Object result = awaitResult();
		// A byte array means the base loader read the body. Otherwise the failure array is shown,
		// and JOptionPane stacks each of its elements on its own line.
		if (result instanceof byte[]) {
			String response = new String((byte[]) result);
			showDirectives(url, response, applet);
		} else if (failure != null) {
			JOptionPane.showMessageDialog(applet, failure, "Saving error", JOptionPane.ERROR_MESSAGE);
		}
	}

	private static void showDirectives(URL url, String doc, Applet applet) {
		// Splitting on CR and LF drops blank lines. Each remaining line is split at its first '='.
		// Known "#NAME" directives act at once, and every other line is collected into a message.
		// For example, "#SETDOCTAG=_blank" followed by "#SHOWDOCUMENT=next.html" opens next.html,
		// resolved against the posted URL, in frame _blank.
		StringTokenizer st = new StringTokenizer(doc, "\r\n");
		URL showDocument = null;
		String target = null;
		StringBuffer sb = new StringBuffer();
		String title = url.toExternalForm();
		while (st.hasMoreTokens()) {
			String line = st.nextToken().trim();
			int pos = line.indexOf('=');
			if (pos >= 0) {
				String dir = line.substring(0, pos);
				String value = line.substring(pos + 1);
				if (dir.equalsIgnoreCase("#SHOWMESSAGE")) {
					JOptionPane.showMessageDialog(applet, value, title, JOptionPane.INFORMATION_MESSAGE);
				} else if (dir.equalsIgnoreCase("#SHOWERROR")) {
					JOptionPane.showMessageDialog(applet, value, title, JOptionPane.ERROR_MESSAGE);
				} else if (dir.equalsIgnoreCase("#SHOWSTATUS")) {
					applet.getAppletContext().showStatus(value);
				} else if (dir.equalsIgnoreCase("#SETDOCTAG")) {
					target = value;
				} else if (dir.equalsIgnoreCase("#SHOWDOCUMENT")) {
					try {
						showDocument = new URL(url, value);
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
				} else if (dir.equalsIgnoreCase("#JAVASCRIPT")) {
					try {
						// JSObject is reached by reflection, so a missing class or a failed call
						// raises an exception that is caught and only printed.
						Class jso = Class.forName("netscape.javascript.JSObject");
						Method getWindow = jso.getMethod("getWindow", new Class[]{Applet.class});
						Method eval = jso.getMethod("eval", new Class[]{String.class});
						Object javascript = getWindow.invoke(null, new Object[]{applet});
						if (javascript != null) {
							eval.invoke(javascript, new Object[]{value});
						} else {
							System.err.println("Can't access javascript. (use mayscript attribute)");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Lines that contain '=' but no known directive keep their text. Lines without
					// '=' add a newline even when they are blank after trimming.
					if (line.length() > 0) {
						sb.append(line).append('\n');
					}
				}
			} else {
				if (line.length() > 0) {
					sb.append(line);
				}
				sb.append('\n');
			}
		}
		String message = sb.toString();
		// Leftover text is shown in a read-only 600x400 scrolling area as an error dialog, before
		// any document is opened.
		if (message.length() > 0) {
			JTextArea ta = new JTextArea(message);
			ta.setEditable(false);
			JScrollPane sp = new JScrollPane(ta);
			sp.setPreferredSize(new Dimension(600, 400));
			JOptionPane.showMessageDialog(applet, sp, title, JOptionPane.ERROR_MESSAGE);
		}
		// The document opens only after the whole reply is read, so the last SHOWDOCUMENT and the
		// last SETDOCTAG win, whatever their order.
		if (showDocument != null) {
			AppletContext ac = applet.getAppletContext();
			if (target != null) {
				ac.showDocument(showDocument, target);
			} else {
				ac.showDocument(showDocument);
			}
		}
	}
}
