package app.imageview;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

// Utility methods used in the rest of the application
public class ComponentUtils {
	public ComponentUtils() {
	}
	
	// Compute dimensions of an image to fit in range.
	public static Dimension fitDimension(int image_w, int image_h, int max_w, int max_h) {
		// The scale only shrinks and never enlarges. Example: 800x600 into 400x400 gives scale 0.5
		// and 400x300.
		double scale = 1.0;
		if (image_w > max_w)
			scale = (double)max_w / image_w;
		if (image_h > max_h)
			scale = Math.min(scale, (double)max_h / image_h);
		// Floor keeps the result from exceeding the limits after rounding.
		return new Dimension((int)Math.floor(scale * image_w), (int)Math.floor(scale * image_h));
	}
	
	// Modify a point to meet a slope criterion.
	
	// The functions here use the following flags:
	//      1 = snap to the nearest of horizontal, 45 degrees and vertical.
	//      2 = enforce 45 degrees.
	public static void snapPoint(Point origin, Point point, int slope_class) {
		// The point is changed in place; origin stays the same.
		int dx = point.x - origin.x;
		int dy = point.y - origin.y;
		
		// Integer products avoid division: with dx 0 both tests fail and the point snaps vertical.
		if (slope_class == 1) {                 // Nearest of 0, 45 and 90 degrees
			// Choose the line by the angle of the point around the origin.
			if (100 * Math.abs(dy) < 58 * Math.abs(dx)) // Less than 30 degrees.
				point.y = origin.y;
			else if (100 * Math.abs(dy) < 173 * Math.abs(dx))   // Less than 60 degrees.
				project45(origin, point, dx, dy);
			else
				point.x = origin.x;
		} else if (slope_class == 2) {      // 45 degrees
			project45(origin, point, dx, dy);
		}
	}
	
	// Project a point to a 45-degrees line
	private static void project45(Point origin, Point point, int dx, int dy) {
		// 0.71 approximates cos 45°, so the diagonal keeps roughly the original length. Example:
		// dx 3, dy 4 gives length 5 and offsets of ±4. A zero delta takes the negative sign.
		int signed_delta = (int)Math.round(0.71 * Math.sqrt(dx * dx + dy * dy));
		point.x = origin.x + (dx > 0 ? signed_delta : -signed_delta);
		point.y = origin.y + (dy > 0 ? signed_delta : -signed_delta);
	}
	
	//***********************************************************************************
	// Color and string handling
	
	// Convert a byte array to a hexadecimal string.
	public static String toHex(byte[] array) {
		// Two hex digits per byte.
		StringBuffer hex = new StringBuffer(array.length << 1);
		for (int i = 0; i < array.length; i++) {
			// Integer.toHexString does not pad, so add leading zeros.
			String str = Integer.toHexString(array[i] & 0xFF);
			for (int n = str.length(); n < 2; n++)
				hex.append('0');
			hex.append(str);
		}
		return hex.toString();
	}
	
	// Represent a color using HTML syntax.
	public static String colorToHex(Color color) {
		// Null gives an empty string.
		if (color == null)
			return "";
		// Holds only the alpha. Below 255 the result is #AARRGGBB, otherwise #RRGGBB; Color(255,
		// 0, 0, 128) gives "#80FF0000".
		int argb = color.getAlpha();
		if (argb < 255) {
			byte[] channels = {(byte)argb, (byte)color.getRed(), (byte)color.getGreen(), (byte)color.getBlue()};
			return '#' + toHex(channels).toUpperCase();
		} else {
			byte[] channels = {(byte)color.getRed(), (byte)color.getGreen(), (byte)color.getBlue()};
			return '#' + toHex(channels).toUpperCase();
		}
	}
	
	// Parse a color from its hexadecimal representation.
	public static Color hexToColor(String hex) {
		// Null input throws. A malformed hex throws NumberFormatException.
		String s = hex.trim();
		
		// Check if the alpha channel is included.
		if (s.length() == 9 && s.charAt(0) == '#')
			return new Color(Integer.parseInt(s.substring(3, 5), 16), Integer.parseInt(s.substring(5, 7), 16), Integer.parseInt(s.substring(7, 9), 16), Integer.parseInt(s.substring(1, 3), 16));
		// Both 9-character "#AARRGGBB" and 10-character "0xAARRGGBB" keep the alpha; anything else
		// goes to Color.decode, which yields an opaque color.
		if (s.length() == 10 && s.toUpperCase().startsWith("0X"))
			return new Color(Integer.parseInt(s.substring(4, 6), 16), Integer.parseInt(s.substring(6, 8), 16), Integer.parseInt(s.substring(8, 10), 16), Integer.parseInt(s.substring(2, 4), 16));
		
		// Decode the string.
		return Color.decode(s);
	}
	
	//***********************************************************************************
	// Miscellaneous component utils
	
	// Find the index of a component with respect to its parent.
	public static int indexOfComponent(Component component) {
		final Container parent = component.getParent();
		if (parent != null) {
			final int max = parent.getComponentCount();
			for (int i = 0; i < max; i++) {
				if (component == parent.getComponent(i))
					return i;
			}
		}
		// -1 if there is no parent or the component is not among its children.
		return -1;
	}
	
	// Create an ARGB image with the graphics of the component.
	public static BufferedImage captureImage(Component component, int type) {
		// The component must have nonzero width and height, since BufferedImage rejects zero
		// sizes.
		BufferedImage buffer = new BufferedImage(component.getWidth(), component.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics pg = buffer.getGraphics();
		pg.setClip(0, 0, buffer.getWidth(), buffer.getHeight());
		try {
			// Fill with transparent white first, so areas the component leaves unpainted stay
			// transparent.
			pg.setColor(new Color(255, 255, 255, 0));
			pg.fillRect(0, 0, buffer.getWidth(), buffer.getHeight());
			pg.setColor(Color.BLACK);
			component.print(pg);
		} finally {
			pg.dispose();
		}
		return buffer;
	}
	
	//***********************************************************************************
	// Font handling
	
	// Save a font logically.
	public static String fontToString(Font font) {
		// Create simplified names for styles
		int style = 0;
		// bold sets bit 1 and italic bit 2, giving 0 to 3 as an index into styleNames.
		if (font.isBold())
			style |= 1;
		if (font.isItalic())
			style |= 2;
		String[] styleNames = {"plain", "bold", "italic", "bolditalic"};
		
		// Dump the default properties first.
		int pointSize = font.getSize();
		String face = font.getFamily();
		StringBuffer fontDescriptor = new StringBuffer();
		// Form family-style-size, for example "Serif-bolditalic-14".
		fontDescriptor.append(face).append('-').append(styleNames[style]).append('-').append(pointSize);
		return fontDescriptor.toString();
	}
	
	//***********************************************************************************
	// Button group handling
	
	// Search for a radio button with the requested action command.
	public static AbstractButton findButton(ButtonGroup group, String command) {
		// A null command finds nothing; with duplicate commands the first button in the group
		// wins.
		if (command != null) {
			Enumeration buttons = group.getElements();
			while (buttons.hasMoreElements()) {
				AbstractButton button = (AbstractButton)buttons.nextElement();
				if (command.equals(button.getActionCommand()))
					return button;
			}
		}
		return null;
	}
	
	// Select a member of the button group and fire an ActionEvent.
	public static void clickButton(ButtonGroup group, String command) {
		final AbstractButton button = findButton(group, command);
		// doClick selects the button and fires its action listeners as a user click would.
		if (button != null)
			button.doClick();
	}
	//***********************************************************************************
	// Constructor
	
	// Thread of an asynchronous task
	private Thread thread;
	
	// Create an instance to wrap the specified thread.
	ComponentUtils(Thread thread)         { this.thread = thread;   }
	
	//***********************************************************************************
	// Thread operations
	
	// Get the thread to which the current object refers.
	synchronized Thread getThread()       { return thread;          }
	
	// Notify that the thread has finished.
	synchronized void clearThread()       { this.thread = null;     }
}
