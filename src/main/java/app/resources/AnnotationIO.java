/*
 * Converts between a container of annotation components and an XML document whose root element is
 * annotation, and renders an annotated image to encoded bytes. Saving runs writeAnnotation, which
 * calls buildDocument to map each supported child to an element and to gather clipart bytes into
 * Base64 image elements, then prints the tree through writeNode with its own escaping. Loading
 * runs parseAnnotation, which calls loadImages first so clipart elements can find their bytes by
 * idref wherever the image elements sit, and then builds one component per recognised element.
 * Children are written back to front and read by inserting at the front, so a save and reload
 * keeps the container's order.
 */
package app.resources;

import app.annotation.AbstractAnnotation;
import app.annotation.LineShape;
import app.annotation.PolygonShape;
import app.balloon.ui.BalloonComponent;
import app.balloon.ui.ShapeWidget;
import app.clipart.ClipartElement;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.RectangularShape;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class AnnotationIO {

    /**
     * Parses an annotation document into the components it describes.
     */
    public static Component[] parseAnnotation(Document doc)
    {
        final Element root = doc.getDocumentElement();
        final Vector vector = new Vector();

        // The root must be an annotation element; any other root throws IllegalArgumentException
        // before any component is built.
        if (!"annotation".equals(root.getTagName())) {
            throw new IllegalArgumentException("not annotation file");
        }
        // Load the images - they may be used!
        Hashtable imagesTable = loadImages(root);

        // Handle the rest of children
        final NodeList children = root.getChildNodes();
        // Only direct children of the root are visited. Whitespace text and other non-element
        // nodes are skipped, and image elements match no branch below, so they leave comp null and
        // produce no component.
        for (int i = 0; i < children.getLength(); i++) {
            final Node child;
            if (!((child = children.item(i)) instanceof Element)) {
                continue;
            }
            final Element element = (Element)child;

            String elementName = element.getTagName();
            JComponent comp = null;
            if ("shapedtext".equals(elementName)) {
                // SHAPED TEXT
                // The id is the create_balloon_key value the writer stored and chooses which
                // balloon is created. The cast assumes such an id yields a ShapeWidget.
                ShapeWidget sw = (ShapeWidget)app.balloon.ui.BalloonPalette.createBalloon(
                    element.getAttribute("id"));
                // Text, colours, font and anchor follow the attributes buildDocument writes for
                // shapedtext. The integer attributes are trimmed and parsed without a guard, so a
                // missing or malformed cx or cy throws NumberFormatException out of the whole
                // parse.
                sw.getTextArea().setText(getTextContent(element));
                sw.setStyle(parseStyle(element));
                sw.setFont(Font.decode(element.getAttribute("font")));
                sw.setAnchor(Integer.parseInt(element.getAttribute("cx").trim()), 
                             Integer.parseInt(element.getAttribute("cy").trim()));
                comp = sw;
            } else if ("balloon".equals(elementName)) {
                // BALLOON
                BalloonComponent bc = (BalloonComponent)app.balloon.ui.BalloonPalette.createBalloon(
                    element.getAttribute("id"));
                // Same pattern as shapedtext, but the text lives in the balloon's content area,
                // and the geometry is an origin (tx, ty) plus an arrow angle and a visible arrow
                // length parsed as floats, matching the float strings the writer emits, such as
                // 45.0.
                bc.getContent().getTextArea().setText(getTextContent(element));
                bc.setColors(parseStyle(element));
                bc.setFont(Font.decode(element.getAttribute("font")));
                bc.setOrigin(Integer.parseInt(element.getAttribute("tx").trim()), 
                                  Integer.parseInt(element.getAttribute("ty").trim()));
                bc.setAngle(Float.parseFloat(element.getAttribute("arrowAngle").trim()));
                bc.setLength(Float.parseFloat(element.getAttribute("visibleArrowLength").trim()));
                comp = bc;
            } else if ("marker".equals(elementName)
                       || "line".equals(elementName)
                       || "rect".equals(elementName)
                       || "ellipse".equals(elementName)) {
                // MARKERS AND THE LIKE
                final float strokeWidth;
                final Color color;
                Color dashed = null;
                // Stroke width and line colour are required for all four shape kinds. The dashed
                // colour is optional: an absent dashed-color attribute reads as an empty string
                // and leaves dashed null.
                strokeWidth = Float.parseFloat(element.getAttribute("stroke-width").trim());
                color = app.imageview.ComponentUtils.hexToColor(element.getAttribute("color"));
                String dashedColor;
                if ((dashedColor = element.getAttribute("dashed-color")).length() > 0) {
                    dashed = app.imageview.ComponentUtils.hexToColor(dashedColor);
                }
                if ("marker".equals(elementName)) {
                    Polygon points = parsePoints(element.getAttribute("points"));
                    comp = new PolygonShape(points, strokeWidth, color, dashed);
                } else if ("line".equals(elementName)) {
                    comp = new LineShape(Integer.parseInt(element.getAttribute("x1").trim()),
                                         Integer.parseInt(element.getAttribute("y1").trim()),
                                         Integer.parseInt(element.getAttribute("x2").trim()),
                                         Integer.parseInt(element.getAttribute("y2").trim()),
                                         strokeWidth, color, dashed);
                } else if ("rect".equals(elementName)) {
                    // rect becomes a Rectangle and ellipse an Ellipse2D.Float; buildDocument picks
                    // the element name from exactly these shape classes, so the kind survives a
                    // save and reload.
                    comp = new app.annotation.ShapeAnnotation(new Rectangle(Integer.parseInt(element.getAttribute("x").trim()),
                                                                            Integer.parseInt(element.getAttribute("y").trim()),
                                                                            Integer.parseInt(element.getAttribute("width").trim()),
                                                                            Integer.parseInt(element.getAttribute("height").trim())),
                                                      strokeWidth, color, dashed);
                } else if ("ellipse".equals(elementName)) {
                    comp = new app.annotation.ShapeAnnotation(new Ellipse2D.Float(Integer.parseInt(element.getAttribute("x").trim()),
                                                                                  Integer.parseInt(element.getAttribute("y").trim()),
                                                                                  Integer.parseInt(element.getAttribute("width").trim()),
                                                                                  Integer.parseInt(element.getAttribute("height").trim())),
                                                      strokeWidth, color, dashed);
                }
            } else if ("clipart".equals(elementName)) {
                // CLIPART
                String idref;
                byte[] data;
                // The clipart refers to an image element by id. A missing idref reads as an empty
                // string, which loadImages never stores, so such clipart is reported and skipped.
                idref = element.getAttribute("idref");
                if ((data = (byte[])imagesTable.get(idref)) != null) {
                    Image img = Toolkit.getDefaultToolkit().createImage(data);
                    ClipartElement el = new ClipartElement();
                    // The id and the raw bytes are kept as client properties because buildDocument
                    // reads them back to write the image element again on save.
                    el.putClientProperty("clipart_data_id_key", idref);
                    el.putClientProperty("clipart_data_key", data);
                    el.setIcon(new ImageIcon(img));
                    el.setLocation(Integer.parseInt(element.getAttribute("x").trim()),
                                   Integer.parseInt(element.getAttribute("y").trim()));
                    String angle;
                    // The angle is optional, and the writer omits it when it is 0. A non-numeric
                    // value is reported, and the clipart is still added without calling
                    // setRotation.
                    if ((angle = element.getAttribute("angle")).length() > 0) {
                        try {
                            el.setRotation(Integer.parseInt(angle));
                        } catch (NumberFormatException nfe) {
                            System.err.println("invalid angle " + angle);
                        }
                    }
                    comp = el;
                } else {
                    System.err.println("can't find image having id=" + idref);
                }
            }
            if (comp != null) {
                // Inserting at the front reverses document order. Since buildDocument writes
                // children from the last index down, a container holding A, B, C is written C, B,
                // A and read back as A, B, C.
                vector.insertElementAt(comp, 0);
            }
        }
        return (Component[])vector.toArray(new Component[vector.size()]);
    }

    /**
     * Collects the decoded data of all image elements, keyed by their id.
     */
    private static Hashtable loadImages(Element root)
    {
        // load all the img elements
        final NodeList images = root.getElementsByTagName("image");
        // getElementsByTagName finds image elements at any depth and in document order, not only
        // direct children of the root.
        final Hashtable result = new Hashtable(images.getLength());
        Element image;
        for (int i = 0; i < images.getLength(); i++) {
            String id;
            // Images without an id cannot be referenced by idref, so they are warned about and
            // dropped.
            if ((id = (image = (Element)images.item(i)).getAttribute("id")).length() > 0) {
                String data;
                if ((data = getTextContent(image)) != null) {
                    // Hashtable.put returns the previous value, so a repeated id is detected; the
                    // later image's bytes replace the earlier ones.
                    if (result.put(id, app.util.Base64.decode(data)) != null) {
                        System.err.println("Warning: duplicate image tag id");
                    }
                } else {
                    System.err.println("Warning: image tag without data");
                }
            } else {
                System.err.println("Warning: image tag without id");
            }
        }
        return result;
    }

    /**
     * Each colour attribute goes through Color.decode, which parses it with Integer.decode, so a
     * missing attribute or an unparseable value throws NumberFormatException. The constructor
     * takes background, outline and text in that order.
     */
    private static app.balloon.ui.BalloonColors parseStyle(Element element)
    {
        Color text = Color.decode(element.getAttribute("text_color"));
        Color outline = Color.decode(element.getAttribute("outline_color"));
        Color background = Color.decode(element.getAttribute("background_color"));
        return new app.balloon.ui.BalloonColors(background, outline, text);
    }

    /**
     * Returns the data of the element's first child only when that child is a text node, and null
     * otherwise, including for an element with no children.
     */
    private static String getTextContent(Element element)
    {
        final Node node;
        if ((node = element.getFirstChild()) instanceof Text) {
            return ((Text)node).getData();
        }
        return null;
    }

    /**
     * Builds the DOM first, then prints it by hand through writeNode. The caller keeps ownership
     * of out, which is flushed but not closed.
     */
    public static void writeAnnotation(Container target, OutputStream out)
        throws UnsupportedEncodingException,
               ParserConfigurationException
    {
        // One constant names the charset for both the PrintStream's encoding and the XML
        // declaration, so the bytes match what the header declares.
        final String characterSet = "UTF-8";
        final PrintStream print = new PrintStream(out, false, characterSet);
        Document doc = buildDocument(target);

        print.println("<?xml version=\"1.0\" encoding=\""+characterSet+"\"?>");
        writeNode(doc.getDocumentElement(),print);
        // The PrintStream was created without autoflush, so this flush is needed for the buffered
        // output to reach out.
        print.flush();
    }

    private static Document buildDocument(Container target)
        throws ParserConfigurationException
    {
        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        final DocumentBuilder builder = factory.newDocumentBuilder();
        final Document doc = builder.newDocument();
        Element root = doc.createElement("annotation"), e;
        root.setAttribute("width", ""+target.getWidth());
        root.setAttribute("height", ""+target.getHeight());
        doc.appendChild(root);

        Component child;
        // Clipart bytes are gathered here by id while the children are visited, then written once
        // per id after all components.
        Hashtable images = new Hashtable();

        // Children are visited from the highest index down, which parseAnnotation undoes by
        // inserting each parsed component at the front.
        for (int i = target.getComponentCount() - 1; i >= 0; i--) {
            if ((child = target.getComponent(i)) instanceof ShapeWidget) {    
                e = doc.createElement("shapedtext");
                ShapeWidget sw = (ShapeWidget)child;
                // The create_balloon_key client property is written as id, which parseAnnotation
                // passes to BalloonPalette.createBalloon to recreate the widget.
                String id = (String)(sw.getClientProperty("create_balloon_key"));
                Point anchor = sw.getAnchor();
                String text = sw.getTextArea().getText();
                app.balloon.ui.BalloonColors style = sw.getStyle();
                e.setAttribute("id", id);
                e.setAttribute("cx", ""+anchor.x);
                e.setAttribute("cy", ""+anchor.y);
                e.setAttribute("text_color", app.imageview.ComponentUtils.colorToHex(style.labelColor));
                e.setAttribute("background_color", app.imageview.ComponentUtils.colorToHex(style.background));
                e.setAttribute("outline_color", app.imageview.ComponentUtils.colorToHex(style.border));
                e.setAttribute("font", app.imageview.ComponentUtils.fontToString(sw.getTextArea().getFont()));
                e.appendChild(doc.createTextNode(text));
            } else if (child instanceof BalloonComponent) {
                e = doc.createElement("balloon");
                BalloonComponent bc = (BalloonComponent)child;
                e.setAttribute("id", (String)bc.getClientProperty("create_balloon_key"));
                Point origin = bc.getOrigin();
                e.setAttribute("tx", ""+origin.x);
                e.setAttribute("ty", ""+origin.y);
                e.setAttribute("arrowAngle", ""+bc.getAngle());
                e.setAttribute("visibleArrowLength", ""+bc.getLength());
                String text = bc.getContent().getTextArea().getText();
                e.appendChild(doc.createTextNode(text));
                app.balloon.ui.BalloonColors style = bc.getColors();
                e.setAttribute("text_color", app.imageview.ComponentUtils.colorToHex(style.labelColor));
                e.setAttribute("background_color", app.imageview.ComponentUtils.colorToHex(style.background));
                e.setAttribute("outline_color", app.imageview.ComponentUtils.colorToHex(style.border));
                e.setAttribute("font", app.imageview.ComponentUtils.fontToString(bc.getContent().getTextArea().getFont()));
            } else if (child instanceof ClipartElement) {
                e = doc.createElement("clipart");
                ClipartElement clel = (ClipartElement)child;
                e.setAttribute("x", ""+clel.getX());
                e.setAttribute("y", ""+clel.getY());
                int angle;
                // A rotation of 0 is left out, and parseAnnotation skips setRotation when the
                // attribute is absent.
                if ((angle = clel.getRotation()) != 0) {
                    e.setAttribute("angle", Integer.toString(angle));
                }
                Object data, id;
                data = clel.getClientProperty("clipart_data_key");
                id = clel.getClientProperty("clipart_data_id_key");
                // Both client properties set by parseAnnotation must be present. Otherwise the
                // clipart element is still appended but without idref, and reading it back finds
                // no image and drops it.
                if (id != null && data != null) {
                    // Several cliparts that share an id produce one image element; a later put for
                    // the same id replaces the stored bytes.
                    images.put(id, data);
                    e.setAttribute("idref", ""+id);
                } else {
                    System.err.println("no data or id in clipart");
                }
            } else if (child instanceof AbstractAnnotation) {
                Element el;
                AbstractAnnotation aa = (AbstractAnnotation)child;
                if (aa instanceof PolygonShape) {
                    PolygonShape ps = (PolygonShape)aa;
                    el = doc.createElement("marker");
                    el.setAttribute("points", formatPoints(ps.getPolygon()));
                } else if (aa instanceof LineShape) {
                    LineShape ls = (LineShape)aa;
                    final int[] coordinates = ls.getCoordinates();
                    el = doc.createElement("line");
                    el.setAttribute("x1", Integer.toString(coordinates[0]));
                    el.setAttribute("y1", Integer.toString(coordinates[1]));
                    el.setAttribute("x2", Integer.toString(coordinates[2]));
                    el.setAttribute("y2", Integer.toString(coordinates[3]));
                } else if (aa instanceof app.annotation.ShapeAnnotation) {
                    app.annotation.ShapeAnnotation sa = (app.annotation.ShapeAnnotation)aa;
                    RectangularShape shape = sa.getShape();
                    if (shape instanceof Rectangle) {
                        el = doc.createElement("rect");
                    } else if (shape instanceof Ellipse2D) {
                        el = doc.createElement("ellipse");
                    } else {
                        // Any other RectangularShape throws, which aborts the whole write, since
                        // the reader only knows rect and ellipse.
                        throw new IllegalArgumentException("invalid rectangular shape "
                                                           + shape.getClass().getName());
                    }
                    // Bounds are rounded to whole pixels because the reader parses them as
                    // integers; for example, an x of 12.5 is written as 13.
                    int x = (int)Math.round(shape.getX());
                    int y = (int)Math.round(shape.getY());
                    int w = (int)Math.round(shape.getWidth());
                    int h = (int)Math.round(shape.getHeight());
                    el.setAttribute("x", Integer.toString(x));
                    el.setAttribute("y", Integer.toString(y));
                    el.setAttribute("width", Integer.toString(w));
                    el.setAttribute("height", Integer.toString(h));
                } else {
                    throw new IllegalArgumentException("invalid drawn element "
                                                       + aa.getClass().getName());
                }
                // The float is written by string concatenation, for example 2.0, which
                // Float.parseFloat reads back.
                el.setAttribute("stroke-width", "" + aa.getStrokeWidth());
                Color[] colors = aa.getColors();
                // colors[0] is the required line colour and colors[1] the optional dashed colour.
                // A null second entry omits dashed-color, which the reader maps back to null.
                el.setAttribute("color", app.imageview.ComponentUtils.colorToHex(colors[0]));
                if (colors[1] != null) {
                    el.setAttribute("dashed-color", app.imageview.ComponentUtils.colorToHex(colors[1]));
                }
                e = el;
            } else {
                continue;
            }
            root.appendChild(e);
        }
        // Image elements follow all components; their position does not matter to loadImages,
        // which searches the whole document. Hashtable enumeration order is not defined, so the
        // order of the images may vary between saves.
        for (Enumeration i = images.keys(); i.hasMoreElements(); ) {
            Object key = i.nextElement();
            Text data_node = doc.createTextNode(
                app.util.Base64.encode((byte[])images.get(key)));
            Element ientry = doc.createElement("image");
            ientry.setAttribute("id", key.toString());
            ientry.appendChild(data_node);
            root.appendChild(ientry);
        }
        return doc;
    }

    /**
     * Serializes a node and its subtree as XML text: the element name, then attributes in double
     * quotes, then the children, or a self-closing tag when there are none.
     */
    public static void writeNode(Node l_node, PrintStream writer) {
        writer.print("<"+l_node.getNodeName());

        final NamedNodeMap l_map;
        // getAttributes returns null for nodes that are not elements, so the attribute loop runs
        // only for elements.
        if ((l_map = l_node.getAttributes()) != null) {
            Node l_mapItem;
            for (int i = 0, l_length = l_map.getLength(); i < l_length; i++) {
                l_mapItem = l_map.item(i);
                // The ampersand is replaced first; otherwise the &lt; produced for a < would turn
                // into &amp;lt;.
                String l_attrValue = l_mapItem.getNodeValue();
                // mask the same characters as in text content
                l_attrValue = replaceAllOccurrences(l_attrValue,"&", "&amp;");
                l_attrValue = replaceAllOccurrences(l_attrValue,"<", "&lt;");
                l_attrValue = replaceAllOccurrences(l_attrValue,">", "&gt;");
                l_attrValue = replaceAllOccurrences(l_attrValue,"'", "&apos;");
                l_attrValue = replaceAllOccurrences(l_attrValue,"\"", "&quot;");
                // Values are enclosed in double quotes, which is why the quote character must be
                // escaped; for example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
                writer.print(" "+l_mapItem.getNodeName()+"=\""+l_attrValue+"\"");
            }
        }
        Node l_childNode;
        // An element with no children is written as <name/>, while one with an empty text child
        // still gets an explicit closing tag.
        if ((l_childNode = l_node.getFirstChild()) != null) {
            writer.print(">");
            while (l_childNode != null) {
                if (l_childNode instanceof Text) {
                    Text l_text = (Text)l_childNode;
                    String l_value = l_text.getData();
                    // mask some characters
                    l_value = replaceAllOccurrences(l_value,"&", "&amp;");
                    l_value = replaceAllOccurrences(l_value,"<", "&lt;");
                    l_value = replaceAllOccurrences(l_value,">", "&gt;");
                    l_value = replaceAllOccurrences(l_value,"'", "&apos;");
                    l_value = replaceAllOccurrences(l_value,"\"", "&quot;");
                    writer.print(l_value);
                }
                else {
                    writeNode(l_childNode,writer);
                }
                l_childNode = l_childNode.getNextSibling();
            }
            writer.print("</"+l_node.getNodeName()+">");
        }
        else {
            writer.print("/>");
        }
    }

    /**
     * Replaces non-overlapping occurrences of pattern from left to right. A null input gives null,
     * a null or empty pattern returns the input unchanged, and a null replacement deletes each
     * match.
     */
    public static String replaceAllOccurrences(String in, String pattern, String replace)
    {
        if (in == null)
        {
            return null;
        }
        else if ((pattern == null) || (pattern.length() == 0))
        {
            return in;
        }
        if (replace == null)
        {
            replace = "";
        }

      StringBuffer l_buffer = new StringBuffer();

      for (int i = 0; i < in.length(); i++)
        {
          boolean l_match = true;

          // check if occurrence of pattern
          for (int j = 0; l_match && j < pattern.length(); j++)
            {
              // The bounds check makes a partial match at the end of the input count as no match,
              // instead of reading past the end.
              if (!(i+j < in.length() && in.charAt(i+j) == pattern.charAt(j)))
                l_match = false;
            }
          if (l_match)
            {
              l_buffer.append(replace);
              // Jumping to the last matched character, with the loop's i++ then moving past it,
              // keeps matches from overlapping: "aaa" with pattern "aa" and replacement "b" gives
              // "ba".
              i = i + pattern.length() - 1;
            }
          else
            {
              l_buffer.append(in.charAt(i));
            }
        }

      return l_buffer.toString();
    }

    /**
     * Writes the vertices as one flat comma list of x,y pairs: a triangle (0,0), (10,0), (5,8)
     * becomes 0,0,10,0,5,8, and an empty polygon becomes an empty string.
     */
    public static String formatPoints(Polygon polygon)
    {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < polygon.npoints; i++) {
            if (i > 0) {
                b.append(',');
            }
            b.append(polygon.xpoints[i]);
            b.append(',');
            b.append(polygon.ypoints[i]);
        }
        return b.toString();
    }

    public static Polygon parsePoints(String points)
    {
        Polygon polygon = new Polygon();
        // StringTokenizer drops empty tokens, so repeated or trailing commas are ignored.
        // Surrounding spaces are trimmed before Integer.parseInt, which throws on anything else.
        StringTokenizer tokenizer = new StringTokenizer(points, ",");
        String s;
        int x, y;
        while (tokenizer.hasMoreTokens()) {
            x = Integer.parseInt((tokenizer.nextToken()).trim());
            // An x without a following y is dropped: 0,0,10,0,5 yields two points.
            if (tokenizer.hasMoreTokens()) {
                s = tokenizer.nextToken();
                y = Integer.parseInt(s.trim());
                polygon.addPoint(x, y);
            }
        }
        return polygon;
    }

    /**
     * Renders the image with its annotations at the size niw and encodes it. The image model is
     * scaled into a buffer, the draw area is painted over it, and the result goes through the JPEG
     * writer or ImageIO.
     */
    public static byte[] renderToBytes(ImageEditorPanel model,
                                       Dimension niw,
                                       app.image.codec.ImageFormat format,
                                       float quality)
        throws IOException, InterruptedException
    {
        app.imageview.RotatableImageView backing = model.getImageModel();
        Image imageModel = backing.getScaledImage(niw.width, niw.height);
        // JPEG has no alpha channel, so that format gets an RGB buffer; all other formats keep
        // alpha with ARGB.
        final BufferedImage image =
            new BufferedImage(niw.width, niw.height,
                              (format == app.image.codec.ImageFormat.JPEG
                               ? BufferedImage.TYPE_INT_RGB
                               : BufferedImage.TYPE_INT_ARGB));
        // copy the scaled image into the buffer
        app.image.filter.BufferedImageConsumer.toBufferedImage(imageModel.getSource(), image);
        Graphics2D g = image.createGraphics();
        AffineTransform scale;
        // The annotations are scaled by the ratio of the output size to the view size. For
        // example, a view of 800 by 600 rendered at 400 by 300 gives a factor of 0.5, which moves
        // an annotation at (200, 100) to (100, 50).
        if (image.getWidth() != backing.getWidth() || image.getHeight() != backing.getHeight()) {
            scale =
                AffineTransform.getScaleInstance((double)image.getWidth()/backing.getWidth(),
                                                 (double)image.getHeight()/backing.getHeight());
            g.transform(scale);
        }
        model.getDrawArea().print(g);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream(2 << 10);
        if (format == app.image.codec.ImageFormat.JPEG) {
            app.image.codec.JpegWriter.writeJpeg(image, out, quality);
        } else {
            // ImageIO.write returns false when no writer exists for the format name; in that case
            // nothing is written and the returned array is empty.
            ImageIO.write(image, format.getName(), out);
        }
        return out.toByteArray();
    }
}
