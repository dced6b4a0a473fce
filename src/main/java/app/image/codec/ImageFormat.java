/*
 * Defines a fixed set of image formats, each pairing a name with a MIME type and a file extension.
 * The constructor is private, so only the six constants here exist. Callers reach them through the
 * public JPEG field or through forName, which maps a format name to one of the constants.
 */
package app.image.codec;

public final class ImageFormat
{
  private static ImageFormat PNG = new ImageFormat("PNG", "image/png", ".png");
  public static final ImageFormat JPEG = new ImageFormat("JPEG", "image/jpeg", ".jpg");
  private static ImageFormat GIF = new ImageFormat("GIF", "image/gif", ".gif");
  private static ImageFormat BMP = new ImageFormat("BMP", "image/bmp", ".bmp");
  private static ImageFormat TIFF = new ImageFormat("TIFF", "image/tiff", ".tiff");
  private static ImageFormat UNKNOWN = new ImageFormat("UNKNOWN", "application/octet-stream", ".");

  private String name;
  private String mimeType;
  private String extension;

  private ImageFormat(String name, String mimeType, String extension)
  { this.name = name;
    this.mimeType = mimeType;
    this.extension = extension;
  } // end constructor

  public final String getMimeType()
  { return this.mimeType;
  } // end accessor

  public final String getExtension()
  { return this.extension;
  } // end accessor

  public final String getName()
  { return this.name;
  } // end accessor

  /**
   * Two formats are equal when their names match. Any other argument, null included, falls through
   * to Object identity and so compares false.
   */
  public final boolean equals(Object object)
  { if (object instanceof ImageFormat)
    { ImageFormat other = (ImageFormat)object;
      return this.name.equals(other.name);
    } //end if
    return super.equals(object);
  } // end method equals

  public final String toString()
  { return "ImageFormat." + this.name;
  } // end method toString

  /**
   * Matching ignores case and accepts both "JPG" and "JPEG". A null or unrecognised name, such as
   * "webp", returns UNKNOWN rather than throwing.
   */
  public static ImageFormat forName(String formatName)
  { if ("PNG".equalsIgnoreCase(formatName))
    { return PNG;
    }
    else if ("JPG".equalsIgnoreCase(formatName) || "JPEG".equalsIgnoreCase(formatName))
    { return JPEG;
    }
    else if ("GIF".equalsIgnoreCase(formatName))
    { return GIF;
    }
    else if ("BMP".equalsIgnoreCase(formatName))
    { return BMP;
    }
    else if ("TIFF".equalsIgnoreCase(formatName))
    { return TIFF;
    }
    else return UNKNOWN;
  } // end method forName
} // end class ImageFormat
