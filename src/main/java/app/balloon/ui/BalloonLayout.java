package app.balloon.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

/**
 * Layout manager for shape widgets.
 * <p>
 * Visible children fill the bounds fitted in the shape, less the margins.
 */
public final class BalloonLayout implements LayoutManager {

  /** The margins for the components in this layout. */
  private int marginX, marginY;

  /** Constructs a new balloon layout with no margins. */
  public BalloonLayout() {
    this(0, 0);
  }

  /**
   * Constructs a new balloon layout with a given margins.
   * 
   * @see #setMargins(int,int)
   */
  public BalloonLayout(int margx, int margy) {
    setMargins(margx, margy);
  }

  /** Sets the layout margins. */
  public final void setMargins(int mx, int my) {
    this.marginX = mx;
    this.marginY = my;
  }

  /** NOP. */
  public final void addLayoutComponent(String name, Component comp) {
  }

  /** NOP. */
  public final void removeLayoutComponent(Component comp) {
  }

  /** Minimum and preferred size are the same. */
  public final Dimension minimumLayoutSize(Container parent) {
    return preferredLayoutSize(parent);
  }

  /** Gets the preferred size. */
  public final Dimension preferredLayoutSize(Container parent) {
    // A aggregation of the sizes of its parts, that we return after adjusting for the margins.
    Dimension dim = new Dimension(1, 1);
    // Starting at 1 by 1 keeps an empty container above zero size. The loop then takes the largest
    // preferred width and height over all children, visible or not.
    for(int i = 0, n = parent.getComponentCount(); i < n; i++){
      Dimension s = parent.getComponent(i).getPreferredSize();
      dim.width = Math.max(dim.width, s.width); 
      dim.height = Math.max(dim.height, s.height); 
    }
    // Margins count on both sides. An 80 by 30 child with margins 5 and 3 gives 90 by 36, before
    // shape scaling and the shadow offset.
    dim.width += marginX << 1;
    dim.height += marginY << 1;
    Rectangle rect = ((ShapeWidget)parent).getScaledBounds(dim.width, dim.height);
    return new Dimension(rect.width + ShapeWidget.getShadowOffset((ShapeWidget)parent), rect.height + ShapeWidget.getShadowOffset((ShapeWidget)parent));
  }

  /** Lays components in a balloon layout. */
  public final void layoutContainer(Container parent) {
    // The shadow offset is removed before fitting, matching what preferredLayoutSize adds.
    Rectangle bounds =
      ((ShapeWidget) parent).getFittedBounds(parent.getWidth() - ShapeWidget.getShadowOffset((ShapeWidget)parent),
        parent.getHeight() - ShapeWidget.getShadowOffset((ShapeWidget)parent));
    bounds.x += marginX;
    bounds.y += marginY;
    bounds.width -= marginX << 1;
    bounds.height -= marginY << 1;
    // Every visible child gets the same bounds, so the children overlap; hidden children keep
    // their old bounds.
    for(int i = 0, n = parent.getComponentCount(); i < n; i++){
      Component comp = parent.getComponent(i);
      if(comp.isVisible())
        comp.setBounds(bounds);
    }
  }
}
