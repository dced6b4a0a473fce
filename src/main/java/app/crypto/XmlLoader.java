/*
 * Parses the response body into a DOM Document with external general and parameter entities,
 * external DTD loading and entity expansion turned off. A parse or configuration error records a
 * three-part failure message and returns null.
 */
package app.crypto;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class XmlLoader extends UrlLoader {
	public XmlLoader(URL url) {
		super(url);
	}

	protected final Object parseBody(InputStream in, int size, String contentType) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities or DTDs
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// If the parser does not support one of these features, setFeature throws
			// ParserConfigurationException, which is reported through failure.
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// Entity references stay as nodes in the tree instead of being replaced by their text.
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			return builder.parse(in);
		} catch (SAXException e) {
			failure = new Object[]{
					"XML error ", e.getMessage(), url.toExternalForm()
			};
		} catch (ParserConfigurationException e) {
			failure = new Object[]{
					"XML Parser Configuration Exception", e.getMessage(), url.toExternalForm()
			};
		}
		return null;
	}
}
