/*
 * Lays out "North" components in rows across the top of a container, with one center component
 * filling the rest. addLayoutComponent and removeLayoutComponent maintain the north list and the
 * center reference that the sizing and layout methods read. The size methods assume a single north
 * row above the center, padded by insets. layoutContainer places north components at their minimum
 * sizes from left to right, wraps them into further rows when the width runs out, and gives the
 * center all the space below the last row.
 */
package app.imageview;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.Vector;

/**
 * <code>NorthCenterLayout</code> arranges components alongside a north border or in the center of a container.
 * The center component takes up all of the space that the components on the north border do not use.
 */
public final class NorthCenterLayout implements LayoutManager
{ private int hgap;
  private int vgap;
  private Component centerComponent;
  private Vector northComponents;


  public NorthCenterLayout()
  { this.northComponents = new Vector();
  } // end constructor


  public NorthCenterLayout(int hgap, int vgap)
  { this.northComponents = new Vector();
    this.hgap = hgap;
    this.vgap = vgap;
  } // end constructor


  /**
   * A "North" component is appended only once, so adding it again keeps its first position.
   * "Center" or a null name replaces the single center component, and any other name is ignored,
   * which leaves that component unplaced.
   */
  public final void addLayoutComponent(String name, Component component)
  { if ("North".equals(name))
    { if (!this.northComponents.contains(component))
      { this.northComponents.addElement(component);
      } // end if
    }
    else if ("Center".equals(name) || name == null)
    { this.centerComponent = component;
    } // end if
  } // end method addLayoutComponent


  public final void removeLayoutComponent(Component component)
  { if (this.northComponents.contains(component))
    { this.northComponents.removeElement(component);
    } // end if
    if (component.equals(this.centerComponent))
    { this.centerComponent = null;
    } // end if
  } // end method removeLayoutComponent


  /**
   * Width is the larger of the one-row north total and the center width; height is the center
   * height plus the tallest north component, plus vgap when both exist. Example: north minimums of
   * 40x20 and 60x30 with hgap 5 give a row 105 wide and 30 high; with an 80x50 center and vgap 4,
   * the result is 105 by 84 before insets.
   */
  public final Dimension minimumLayoutSize(Container container)
  { Dimension minimumSize = (this.centerComponent != null) ? this.centerComponent.getMinimumSize(): (new Dimension());
    int northSumWidth = 0;
    int northMaxHeight = 0;
    for(int count = 0; count < this.northComponents.size(); count++)
    { Component northComponent = (Component)this.northComponents.elementAt(count);
      Dimension componentSize = northComponent.getMinimumSize();
      if (count > 0)
      { northSumWidth += this.hgap;
      } // end if
      northSumWidth += componentSize.width;
      if (northMaxHeight < componentSize.height)
      { northMaxHeight = componentSize.height;
      } // end if
    } // end for
    int southSumWidth = 0;
    int southMaxHeight = 0;
    for(int count = 0; count < this.northComponents.size(); count++)
    { Component southComponent = (Component)this.northComponents.elementAt(count);
      Dimension componentSize = southComponent.getMinimumSize();
      if (count > 0)
      { southSumWidth += this.hgap;
      } // end if
      southSumWidth += componentSize.width;
      if (southMaxHeight < componentSize.height)
      { southMaxHeight = componentSize.height;
      } //end if
    } // end for
    minimumSize.width = Math.max(northSumWidth, Math.max(southSumWidth, minimumSize.width));
    minimumSize.height += northMaxHeight;
    if (this.centerComponent != null && this.northComponents.size() > 0)
    { minimumSize.height += this.vgap;
    } //end if
    Insets insets = container.getInsets();
    minimumSize.width += insets.left + insets.right;
    minimumSize.height += insets.top + insets.bottom;
    return minimumSize;
  } // end method minimumLayoutSize


  /**
   * Uses the same sums as the minimum size, taken over preferred sizes, although layoutContainer
   * still places north components at their minimum sizes.
   */
  public final Dimension preferredLayoutSize(Container container)
  { Dimension preferredSize = (this.centerComponent != null) ? this.centerComponent.getPreferredSize() : (new Dimension());
    int northSumWidth = 0;
    int northMaxHeight = 0;
    for(int count = 0; count < this.northComponents.size(); count++)
    { Component northComponent = (Component)this.northComponents.elementAt(count);
      Dimension componentSize = northComponent.getPreferredSize();
      if (count > 0)
      { northSumWidth += this.hgap;
      } //end if
      northSumWidth += componentSize.width;
      if (northMaxHeight < componentSize.height)
      { northMaxHeight = componentSize.height;
      } //end if
    } // end for
    int southSumWidth = 0;
    int southMaxHeight = 0;
    for(int count = 0; count < this.northComponents.size(); count++)
    { Component southComponent = (Component)this.northComponents.elementAt(count);
      Dimension componentSize = southComponent.getPreferredSize();
      if (count > 0)
      { southSumWidth += this.hgap;
      } // end if
      southSumWidth += componentSize.width;
      if (southMaxHeight < componentSize.height)
      { southMaxHeight = componentSize.height;
      } // end if
    } // end for
    preferredSize.width = Math.max(northSumWidth, Math.max(southSumWidth, preferredSize.width));
    preferredSize.height += northMaxHeight;
    if (this.centerComponent != null && this.northComponents.size() > 0)
    { preferredSize.height += this.vgap;
    } // end if
    Insets insets = container.getInsets();
    preferredSize.width += insets.left + insets.right;
    preferredSize.height += insets.top + insets.bottom;
    return preferredSize;
  } // end method preferredLayoutSize


  public final void layoutContainer(Container container)
  { Insets insets = container.getInsets();
    int totalWidth = container.getWidth() - insets.left - insets.right;
    int totalHeight = container.getHeight() - insets.top - insets.bottom;

    //do the northern components
    int currentX = insets.left;
    int currentY = insets.top;
    int currentHeight = 0;
    // currentHeight tracks the tallest component in the current row, so the next row starts below
    // it.
    for(int count = 0; count < this.northComponents.size(); count++)
    { Component northComponent = (Component)this.northComponents.elementAt(count);
      Dimension componentSize = northComponent.getMinimumSize();
      // A component wraps when it would cross the right inset. Example: with an inner width of
      // 100, hgap 5 and widths 40, 50 and 30, the first two go at x 0 and 45; then 100 plus 30
      // overflows, so the third starts a new row at x 0, one row height plus vgap lower. The first
      // component never gets vgap added above it.
      if ((currentX + componentSize.width) > insets.left + totalWidth)
      { currentX = insets.left;
        currentY += currentHeight;
        if (count > 0)
        { currentY += this.vgap;
        } // end if
        currentHeight = 0;
      } // end if
      // Once a row would start at or below the bottom inset, layout stops, and neither the
      // remaining north components nor the center are positioned in this pass.
      if (currentY >= insets.top + totalHeight)
      { return;
      } // end if
      northComponent.setBounds(currentX, currentY, componentSize.width, componentSize.height);
      if (currentHeight < componentSize.height)
      { currentHeight = componentSize.height;
      } // end if
      currentX += componentSize.width + this.hgap;
    } // end for

    // do the centre component
    if (this.centerComponent != null)
    { currentY += currentHeight + (this.northComponents.size() > 0 ? this.vgap : 0);
      // The center takes the full inner width and whatever height is left below the last row and
      // its gap; with no height left, it is not resized.
      currentHeight = insets.top + totalHeight - currentY;
      if (currentHeight > 0)
      { this.centerComponent.setBounds(insets.left, currentY, totalWidth, currentHeight);
      } // end if
    } // end if
  } // end method layoutContainer
} // end class NorthCenterLayout
