package app.resources;

/**
 * Stateless layout: each visible Placeable child gets its preferred size at getPreferredLocation,
 * and other children are left untouched. The container reports zero preferred and minimum size.
 */
public final class ComponentLayout implements java.awt.LayoutManager {

    public static ComponentLayout INSTANCE = new ComponentLayout();

    public final void addLayoutComponent(String str, java.awt.Component comp) {}

    public final void removeLayoutComponent(java.awt.Component comp) {}

    public final java.awt.Dimension preferredLayoutSize(final java.awt.Container parent) {
        return new java.awt.Dimension(0,0);
    }

    public final java.awt.Dimension minimumLayoutSize(final java.awt.Container parent) {
        return preferredLayoutSize(parent);
    }

    public final void layoutContainer(final java.awt.Container parent) {
        int i;
        java.awt.Component each;
        Placeable pl;
        for (i = 0; i < parent.getComponentCount(); i++) {
            if ((each = parent.getComponent(i)).isVisible() && each instanceof Placeable) {
                pl = (Placeable)each;
                pl.setSize(pl.getPreferredSize());
                pl.setLocation(pl.getPreferredLocation());
            }
        }
    }
}
