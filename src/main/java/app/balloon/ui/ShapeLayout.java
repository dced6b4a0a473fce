/*
 * Lays out a balloon's content widget. It maps the content's preferred size to bounds through the
 * owner, then sizes the container to those bounds plus padding. It shifts the content so that the
 * corner of those bounds sits at the container origin.
 */
package app.balloon.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

/**
 * LayoutManager responsible for laying out the contents of a BalloonComponent
 * object depending on the ShapeWidget object.
 */
final class ShapeLayout implements LayoutManager {
  private final BalloonComponent owner;

  ShapeLayout(BalloonComponent owner) {
    this.owner = owner;
  }

  // LayoutManager implementation

  public final void addLayoutComponent(String name, Component component) {}

  public final void removeLayoutComponent(Component component) {}

  public final Dimension minimumLayoutSize(Container parent) {
    return preferredLayoutSize(parent);
  }

  public final Dimension preferredLayoutSize(Container parent) {
    Dimension prefContentSize = owner.content.getPreferredSize();
    Rectangle prefContentBounds =
               BalloonComponent.boundsOf(owner, 
                                                prefContentSize);
    // Pads both width and height by 3 pixels beyond the mapped content bounds; minimumLayoutSize
    // returns this same size.
    return new Dimension(prefContentBounds.width + 2 + 1,
                         prefContentBounds.height + 2 + 1);
  }

  public final void layoutContainer(Container parent) {
    Dimension contentSize = owner.content.getPreferredSize();
    Rectangle contentBounds = BalloonComponent.boundsOf(owner, 
                                                               contentSize);
    // The content keeps its preferred size; only its position depends on the mapped bounds.
    owner.content.setSize(contentSize);
    // Negative offsets put the corner of the mapped bounds on the container origin; for bounds at
    // 21, 21 the content sits at -21, -21.
    owner.content.setLocation(-contentBounds.x, -contentBounds.y);
  }
}
