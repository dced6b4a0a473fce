package app.resources;

import app.imageview.ScrollablePanel;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;

/***********************************************************
 * PREFERRED SIZE ADAPTER
 * When the first component is added to the container, the
 * viewer's preferred size is fixed at its current size and
 * its scroll flags are cleared; both are restored once the
 * container is empty again.
 */
final class PreferredSizeAdapter extends ContainerAdapter {

  public final void componentAdded(ContainerEvent evt) {
      Container source = evt.getContainer();
      // A count of 1 after an add means the first component. Saving only then keeps later adds
      // from overwriting the saved values.
      if(source.getComponentCount() == 1) {
          // Null is saved when no explicit size was set, so restoring null returns to the computed
          // preferred size.
          savedPreferredSize = target.isPreferredSizeSet() ? 
                  target.getPreferredSize() : null;
          Dimension d = target.getSize();
          target.setPreferredSize(d);
          savedMode = target.getScrollFlags();
          target.setScrollFlags(0);
      }
  }
  public final void componentRemoved(ContainerEvent evt) {
      Container source = evt.getContainer();
      // Restored only when the last component leaves. A removal without a prior first add restores
      // null and 0.
      if(source.getComponentCount() == 0) {
          target.setPreferredSize(savedPreferredSize);
          target.setScrollFlags(savedMode);
      }
  }

  public PreferredSizeAdapter(ScrollablePanel viewer) {
    this.target = viewer;
  }
  private ScrollablePanel target;
  private int savedMode;
  private Dimension savedPreferredSize;
}
