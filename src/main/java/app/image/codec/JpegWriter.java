package app.image.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOException;
import javax.imageio.IIOImage;
import javax.imageio.IIOParamController;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageOutputStream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class JpegWriter
{
  /**
   * Makes ImageIO buffer streams in memory rather than in temporary files. The setting is
   * process-wide and takes effect when this class is first loaded.
   */
  static
  { ImageIO.setUseCache(false);
  }

  public static void writeJpeg(RenderedImage image, OutputStream out, float quality) throws IOException
  {
    ImageWriter jpegWriter = null;
    // Takes the first non-null writer found; if there is none, an IIOException is thrown before
    // any output is set.
    Iterator jpegWriters = ImageIO.getImageWritersByFormatName("JPEG");
    while(jpegWriters.hasNext())
    { Object nextObject = jpegWriters.next();
      if (nextObject != null)
      { jpegWriter = (ImageWriter)nextObject;
        break;
      } // end if
    } // end while
    if (jpegWriter == null)
    { throw new IIOException("Can't find a JPEG writer");
    } // end if

    ImageWriteParam iwParam = jpegWriter.getDefaultWriteParam();
    // When the parameters come with a controller, the quality argument is not applied.
    if (iwParam.hasController())
    { IIOParamController controller = iwParam.getController();
      if (!controller.activate(iwParam))
      {
      } // end if
    }
    else if (iwParam.canWriteCompressed())
    { iwParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
      // ImageWriteParam accepts quality only from 0.0 to 1.0; a value outside that range throws
      // IllegalArgumentException.
      iwParam.setCompressionQuality(quality);
    } // end if

    ImageOutputStream output = ImageIO.createImageOutputStream(out);
    jpegWriter.setOutput(output);
    IIOMetadata iioMetadata = jpegWriter.getDefaultImageMetadata(new ImageTypeSpecifier(image), iwParam);
    /*
     * the following code sets the X/Y resolution stored in the JFIF header
     * of the output JPEG: 96 dots per inch in both directions.
     */
    String metaDataFormat = iioMetadata.getMetadataFormatNames()[0];
    int resUnits = 1; // this specifies dots/inch
    int Xdensity = 96;
    int Ydensity = 96;
    // The density change is made on a DOM copy of the metadata and only takes effect after
    // setFromTree below. If the tree has no JPEGvariety/app0JFIF node, it is written back
    // unchanged.
    Node root = iioMetadata.getAsTree(metaDataFormat);

    NodeList metaDataNodes = ((Element)root).getElementsByTagName("JPEGvariety");
    if (metaDataNodes.getLength() > 0)
    { Element jpegvariety = (Element) metaDataNodes.item(0);
      NodeList jfifNodes = jpegvariety.getElementsByTagName("app0JFIF");
      if (jfifNodes.getLength() > 0)
      { Element jfif = (Element) jfifNodes.item(0);
        jfif.setAttribute("resUnits", ""+resUnits);
        jfif.setAttribute("Xdensity",""+Xdensity);
        jfif.setAttribute("Ydensity",""+Ydensity);
      } // end if
    } //end if

    iioMetadata.setFromTree(metaDataFormat, root);

    // Stream metadata is null; the JFIF densities travel in the image metadata. Closing the
    // image stream flushes it into out and leaves out open.
    try
    { jpegWriter.write(null, new IIOImage(image, null, iioMetadata), iwParam);
    } // end try
    finally
    { output.close();
      jpegWriter.dispose();
    } // end finally
  } // end method writeJpeg

} // end class JpegWriter
