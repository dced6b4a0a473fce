/*
 * Limits the size and position of a rectangle during drags. adjustForHandle moves only the edges
 * that the active handle controls, to meet the minimum and maximum size and to stay inside a limit
 * rectangle. isWithinLimits then tests the result. The public constructor stores the empty
 * rectangle as the limit, and both methods replace it with the parent's area at origin 0,0 when a
 * parent size is given. Null fields fall back to the static defaults.
 */
package app.ui.resize;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

public final class ResizeConstraints {
   private static Dimension defaultMaxSize = new Dimension(65535, 65535);
   private static Dimension defaultMinSize = new Dimension(12, 12);
   /**
    * Fallback limit rectangle, used only when the bounds field is null.
    */
   private static Rectangle defaultBounds = new Rectangle(-32768, -32768, 65535, 65535);
   /**
    * Sentinel, compared by equals, that selects the parent's area as the limit.
    */
   private static Rectangle emptyBounds = new Rectangle();
   private boolean enabled = true;
   private Dimension minimumSize;
   private Dimension maximumSize;
   private Rectangle bounds;

   public ResizeConstraints() {
      // The minimum here is 8x8, not defaultMinSize.
      this(new Dimension(8, 8), defaultMaxSize, emptyBounds);
   }

   private ResizeConstraints(Dimension minimumSize, Dimension maximumSize, Rectangle bounds) {
      this.minimumSize = minimumSize;
      this.maximumSize = maximumSize;
      this.bounds = bounds;
   }

   public final boolean isEnabled() {
      return this.enabled;
   }

   private Dimension getMinimumSize() {
      return this.minimumSize != null ? this.minimumSize : defaultMinSize;
   }

   private Dimension getMaximumSize() {
      return this.maximumSize != null ? this.maximumSize : defaultMaxSize;
   }

   private Rectangle getBounds() {
      return this.bounds != null ? this.bounds : defaultBounds;
   }

   public final void adjustForHandle(Rectangle rect, Dimension parentSize, int handle) {
      int left = rect.x;
      int top = rect.y;
      int right = left + rect.width - 1;
      int bottom = top + rect.height - 1;
      Dimension minSize = this.getMinimumSize();
      Dimension maxSize = this.getMaximumSize();
      Rectangle limits;
      // empty bounds mean "limit to the parent's area"
      if ((limits = this.getBounds()).equals(emptyBounds) && parentSize != null) {
         limits = new Rectangle(new Point(0, 0), parentSize);
      }

      // Each value is zero unless the size is out of range. The edges each handle group controls
      // absorb it, and the opposite edges stay anchored. For handle 4, a width of 5 with minimum 8
      // gives a deficit of 3, so right grows by 3 before it is clamped to the limit's right edge.
      int excessWidth = Math.max(rect.width - maxSize.width, 0);
      int excessHeight = Math.max(rect.height - maxSize.height, 0);
      int deficitWidth = Math.max(minSize.width - rect.width, 0);
      int deficitHeight = Math.max(minSize.height - rect.height, 0);
      switch (handle) {
         case 0:
         case 7:
            left += excessWidth;
            top += excessHeight;
            left -= deficitWidth;
            top -= deficitHeight;
            left = Math.max(limits.x, left);
            top = Math.max(limits.y, top);
            break;
         case 1:
         case 2:
            right -= excessWidth;
            top += excessHeight;
            right += deficitWidth;
            top -= deficitHeight;
            right = Math.min(limits.x + limits.width - 1, right);
            top = Math.max(limits.y, top);
            break;
         case 3:
         case 4:
            right -= excessWidth;
            bottom -= excessHeight;
            right += deficitWidth;
            bottom += deficitHeight;
            right = Math.min(limits.x + limits.width - 1, right);
            bottom = Math.min(limits.y + limits.height - 1, bottom);
            break;
         case 5:
         case 6:
            left += excessWidth;
            bottom -= excessHeight;
            left -= deficitWidth;
            bottom += deficitHeight;
            left = Math.max(limits.x, left);
            bottom = Math.min(limits.y + limits.height - 1, bottom);
            break;
         // A move keeps the size and shifts the whole rectangle back inside the limits. The right
         // and bottom checks run last, so when the rectangle is larger than the limits, those
         // edges end up aligned.
         default:
            if (left < limits.x) {
               right += limits.x - left;
               left = limits.x;
            }

            if (top < limits.y) {
               bottom += limits.y - top;
               top = limits.y;
            }

            if (right > limits.x + limits.width - 1) {
               left -= right - (limits.x + limits.width - 1);
               right = limits.x + limits.width - 1;
            }

            if (bottom > limits.y + limits.height - 1) {
               top -= bottom - (limits.y + limits.height - 1);
               bottom = limits.y + limits.height - 1;
            }
      }

      // The rectangle is rebuilt in normalized form, in case an adjusted edge crossed its opposite
      // edge.
      rect.setBounds(Math.min(left, right), Math.min(top, bottom), Math.abs(right - left) + 1, Math.abs(bottom - top) + 1);
   }

   public final boolean isWithinLimits(Rectangle rect, Dimension parentSize) {
      Rectangle limits;
      if ((limits = this.getBounds()).equals(emptyBounds) && parentSize != null) {
         limits = new Rectangle(new Point(0, 0), parentSize);
      }

      // Right and bottom ends are exclusive, so a rectangle that exactly fills the limits passes.
      if (rect.x < limits.x || rect.x + rect.width > limits.x + limits.width || rect.y < limits.y || rect.y + rect.height > limits.y + limits.height) {
         return false;
      } else {
         Dimension maxSize = this.getMaximumSize();
         if (rect.width > maxSize.width || rect.height > maxSize.height) {
            return false;
         } else {
            Dimension minSize;
            // A minimum equal to defaultMinSize, compared by value, skips the minimum-size test
            // entirely.
            return (minSize = this.getMinimumSize()).equals(defaultMinSize) || rect.width >= minSize.width && rect.height >= minSize.height;
         }
      }
   }
}
