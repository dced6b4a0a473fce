package app.imageview;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * <code>DontEnlargeLayout</code> fits the child added with the constraint "DONT_ENLARGE" into
 * the container, keeping its aspect ratio and never making it larger than its preferred size.
 */
public final class DontEnlargeLayout implements LayoutManager
{ private Component child;

  public final void addLayoutComponent(String name, Component component)
  { if ("DONT_ENLARGE".equals(name))
    { this.child = component;
    } // end if
  } // end method addLayoutComponent

  public final void removeLayoutComponent(Component component)
  { if (component == this.child)
    { this.child = null;
    } // end if
  } // end method removeLayoutComponent

  /**
   * The child's preferred size plus the container's insets.
   */
  public final Dimension preferredLayoutSize(Container container)
  { Dimension size = (this.child != null) ? this.child.getPreferredSize() : new Dimension();
    Insets insets = container.getInsets();
    return new Dimension(size.width + insets.left + insets.right, size.height + insets.top + insets.bottom);
  } // end method preferredLayoutSize

  public final Dimension minimumLayoutSize(Container container)
  { return preferredLayoutSize(container);
  } // end method minimumLayoutSize

  public final void layoutContainer(Container container)
  { if (this.child != null)
    { Insets insets = container.getInsets();
      Dimension preferred = this.child.getPreferredSize();
      Dimension size = ComponentUtils.fitDimension(preferred.width, preferred.height,
          container.getWidth() - insets.left - insets.right, container.getHeight() - insets.top - insets.bottom);
      this.child.setBounds(insets.left, insets.top, size.width, size.height);
    } // end if
  } // end method layoutContainer
} // end class DontEnlargeLayout
