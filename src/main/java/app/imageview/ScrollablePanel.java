package app.imageview;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

// Panel to be placed in a scroll pane.
public final class ScrollablePanel extends JPanel implements Scrollable {
	// Scroll flags: 1 = track viewport width, 2 = track viewport height,
	// 4 = do not stretch to a viewport larger than the preferred size
	private int scrollFlags = 0;
	
	// Scrollable panel with default settings.
	public ScrollablePanel() {
		super();
	}
	
	// Scrollable panel with a custom layout manager.
	public ScrollablePanel(LayoutManager manager) {
		super(manager);
	}
	
	// Modify scrolling behavior; revalidate only if the flags changed.
	public final void setScrollFlags(int scrollFlags) {
		// Compared before assigning, so an unchanged value skips revalidate.
		final boolean modified = scrollFlags != this.scrollFlags;
		this.scrollFlags = scrollFlags;
		if (modified)
			revalidate();
	}
	
	// Get the current scroll flags.
	public final int getScrollFlags() {
		return scrollFlags;
	}
	
	//***********************************************************************************
	// Sizing logic
	
	public final Dimension getPreferredSize() {
		// Check if the client wanted something else.
		final Dimension computedPreferredSize = super.getPreferredSize();
		// An explicitly set preferred size is returned as is.
		if (isPreferredSizeSet())
			return computedPreferredSize;
		
		// Shrink the preferred size to fit the maximum size, keeping its aspect ratio
		final Dimension maximumSize = getMaximumSize();
		// With the default unbounded maximum nothing shrinks; a set maximum of 400x400 turns
		// 800x600 into 400x300.
		return ComponentUtils.fitDimension(computedPreferredSize.width, computedPreferredSize.height, maximumSize.width, maximumSize.height);
	}
	
	/**
	 * Unbounded unless a maximum size was set, so getPreferredSize shrinks only when the client
	 * asks.
	 */
	public final Dimension getMaximumSize() {
		// Check if the client wanted something else.
		if (isMaximumSizeSet())
			return super.getMaximumSize();
		
		// Return the maximum possible size
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}
	
	//***********************************************************************************
	// Scrollable implementation
	
	public final Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}
	
	public final boolean getScrollableTracksViewportWidth() {
		final Container parent;
		// Without flag 4, the panel stretches to the viewport's width whenever the viewport is
		// wider than the preferred size, leaving no empty margin.
		if ((scrollFlags & 4) == 0 && (parent = getParent()) != null) {
			final Dimension p_size = getPreferredScrollableViewportSize();
			final Dimension parent_size = parent.getSize();
			if (p_size.width < parent_size.width)
				return true;
		}
		// Flag 1 tracks the width in every case, so no horizontal scrolling happens.
		if ((scrollFlags & 1) != 0)
			return true;
		return false;
	}
	
	public final boolean getScrollableTracksViewportHeight() {
		final Container parent;
		// The same rule as for width, applied to height with flag 2.
		if ((scrollFlags & 4) == 0 && (parent = getParent()) != null) {
			final Dimension p_size = getPreferredScrollableViewportSize();
			final Dimension parent_size = parent.getSize();
			if (p_size.height < parent_size.height)
				return true;
		}
		if ((scrollFlags & 2) != 0)
			return true;
		return false;
	}
	
	public final int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		// Scroll one pixel per unit step.
		return 1;
	}
	
	public final int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		// Scroll by one visible width or height.
		if (orientation == SwingConstants.HORIZONTAL)
			return visibleRect.width;
		if (orientation == SwingConstants.VERTICAL)
			return visibleRect.height;
		// Any other orientation value scrolls by one pixel.
		return 1;
	}
}
