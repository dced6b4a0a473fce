/*
 * Holds shared settings as a static Properties chain and builds UI resources from it. Images are
 * looked up as class resources under the "imagedir" property, and buttons, cursors and tooltips
 * are made from those images and from "button.<name>" properties. Colors are decoded from
 * properties. An MD5 digest created once is shared behind a synchronized method.
 */
package app.resources;

import app.imageview.CombinedIcon;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.border.LineBorder;

public class ResourceManager {

  public static void loadPropertiesResource(String resourceName) {
    InputStream in = ResourceManager.class.getResourceAsStream(resourceName);
    if(in == null) {
      System.err.println(resourceName + " not found");
      return;
    }
    try {
      try { readProperties(in); }
      finally { in.close(); }
    } catch(IOException ioe) { ioe.printStackTrace(); }
  }

  // loads a properties file from a URL
  
  public static void loadPropertiesUrl(URL propertyFile) {
    try {
      InputStream in = propertyFile.openStream();
      try { readProperties(in); }
      finally { in.close(); }
    } catch(IOException ioe) { ioe.printStackTrace(); }
  }
  
  // read the properties from an InputStream

  private static void readProperties(InputStream in) throws IOException {
    // Each load wraps the current settings as defaults, so a key from a later file overrides an
    // earlier one while keys missing from it still fall back to earlier loads.
    Properties newProps = new Properties(settings);
    newProps.load(in);
    settings = newProps;
  }

  public static void setProperty(String name, String value) {
    if(settings != null)
      settings.setProperty(name, value);
  }

  public static String getProperty(String name) {
    return (settings != null) ? settings.getProperty(name) : null;
  }

  // cursor support

  public static Cursor createCursor(String cursorFile, int hotspotX, int hotspotY) {
    // Returns null if the image can't be found, or if the toolkit reports a zero best cursor size.
    ImageIcon cursorImage = loadImage(cursorFile, true);
    if(cursorImage != null) {
      Toolkit kit = Toolkit.getDefaultToolkit();
      Dimension d = kit.getBestCursorSize(32,32);
      if(d.width > 0 && d.height > 0)
        return kit.createCustomCursor(cursorImage.getImage(), new Point(hotspotX, hotspotY), cursorFile);
    }
    return null;
  }

  public static ImageIcon loadImageIcon(String name) {
    ImageIcon icon = loadImage(name, true);
    return icon;
  }
  private static ImageIcon loadImage(String name, boolean required) {
    // The image directory comes from settings, so image loading depends on a properties load that
    // sets "imagedir".
    name = getProperty("imagedir")+"/"+name;
    URL url = ResourceManager.class.getResource(name);
    if(url != null) {
      ImageIcon icon = new ImageIcon(url);
      int status = icon.getImageLoadStatus();
      // An incomplete load is only reported, and the icon is still returned.
      if((status & MediaTracker.COMPLETE) != MediaTracker.COMPLETE)
        System.err.println("can't load image "+url.toExternalForm());
      return icon;
    } else if(required)
      System.err.println("can't find image "+name);
    return null;
  }

  // button support

  public static AbstractButton createButton(String name) {
    return createIconButton(name, 0);
  }
  public static AbstractButton createIconButton(String name, int mode) {
    // For the name "crop" the icon is "crop_icon.png" and the tooltip comes from "button.crop".
    String imageFile = name+"_icon"+".png";
    AbstractButton button = createStyledButton(mode, loadImage(imageFile, true));
    button.setToolTipText(getProperty("button."+name));
    // Mode bits combine, so a mode of 3 (TOGGLE | DISABLED_ICON) yields a toggle button with both
    // disabled icons.
    if((mode & DISABLED_ICON) != 0) {
      String iconFile = name+"_disabled"+".png";
      ImageIcon image = loadImage(iconFile, true);
      button.setDisabledIcon(new CombinedIcon(null, image, 2, 2));
      if((mode & TOGGLE) != 0)
        button.setDisabledSelectedIcon(new CombinedIcon(pressedIcon, image, 3, 3));
    }
    return button;
  }
  public static AbstractButton createStyledButton(int buttonType, Icon buttonIcon) {
    boolean isToggle = (buttonType & TOGGLE) != 0;
    AbstractButton button;
    if(isToggle)
      button = new JToggleButton();
    else
      button = new JButton();

    button.setBorder(new LineBorder(Color.BLACK, 0));
    button.setBorderPainted(false);
    button.setContentAreaFilled(false);
    button.setFocusPainted(false);

    final String baseNormal = "button_normal.png";
    final String rollover = "button_rollover.png";
    final String pressed = "button_pressed.png";

    // Background images are cached in static fields on the first call, and a failed load leaves a
    // field null, so it is retried on the next call.
    if(normalIcon == null)
      normalIcon = loadImage(baseNormal, true);
    if(rolloverIcon == null)
      rolloverIcon = loadImage(rollover, true);
    if(pressedIcon == null)
      pressedIcon = loadImage(pressed, true);

    if(buttonIcon != null) {
      button.setIcon(new CombinedIcon(normalIcon, buttonIcon, 2, 2));
      button.setRolloverIcon(new CombinedIcon(rolloverIcon, buttonIcon, 2, 2));
      CombinedIcon pressedCombo = new CombinedIcon(pressedIcon, buttonIcon, 3, 3);
      button.setPressedIcon(pressedCombo);
      // A selected toggle shows the same combination as a pressed button.
      if(isToggle)
        button.setSelectedIcon(pressedCombo);
    }
    return button;
  }

  // tool button support

  public static AbstractButton createToolButton(String name, boolean toggle) {
    String imageFile, rollover, pressed;

    final AbstractButton button = toggle ? (AbstractButton)new JToggleButton() : new JButton();

    button.setBorder(new LineBorder(Color.BLACK, 0));
    button.setBorderPainted(false);
    button.setContentAreaFilled(false);
    button.setFocusPainted(false);

    button.setToolTipText(getProperty("button."+name));

    imageFile = name+"_icon"+".png";

    // Only the main icon is required and falls back to the name as text; the rollover and pressed
    // images are optional and give no message when missing.
    ImageIcon image = loadImage(imageFile, true);
    if(image != null)
      button.setIcon(image);
    else
      button.setText(name);

    rollover = name+"_rollover"+".png";

    image = loadImage(rollover, false);
    if(image != null)
      button.setRolloverIcon(image);

    pressed = name+"_pressed"+".png";

    image = loadImage(pressed, false);
    if(image != null) {
      button.setPressedIcon(image);
      button.setSelectedIcon(image);
    }
    return button;
  }

  /** color support **/

  public static Color getColor(String name, Color defaultValue) {
    String color = getProperty(name);
    if(color != null) {
      // Color.decode accepts decimal, octal and hex forms, so "#ff0000" yields red; text it can't
      // parse gives the default after a message.
      try { return Color.decode(color); }
      catch(NumberFormatException nfe) {
        System.err.println("invalid resource color "+name+"="+color);
        return defaultValue;
      }
    } else
      return defaultValue;
  }

  /* MD5 hex digest support */

  public synchronized static String md5Hex(byte[] key) {
    // The digest object is shared, so the method is synchronized and resets the digest before each
    // use.
    md5Digest.reset();
    md5Digest.update(key);
    byte[] buf = md5Digest.digest();
    StringBuffer hexStr = new StringBuffer(buf.length<<1);
    for(int i=0; i<buf.length; i++) {
        // Masking with 0xFF keeps negative bytes from sign-extending, and the loop below pads to
        // two digits, so byte 0x0A becomes "0a".
        String hex = Integer.toHexString(buf[i]&0xFF);
        int len = hex.length();
        for(int j=len; j<2; j++)
            hexStr.append('0');
        hexStr.append(hex);
    }
    return hexStr.toString();
  }
  static {
    try { md5Digest = MessageDigest.getInstance("MD5"); }
    catch(NoSuchAlgorithmException nse) { nse.printStackTrace(); }
  }
  private static MessageDigest md5Digest;

  public static final int TOGGLE = 0x01,
                          DISABLED_ICON = 0x02;
  
  public static Cursor handCursor;
  private static Properties settings = new Properties();
  private static Icon normalIcon, rolloverIcon, pressedIcon;
}
