package app.imageview;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.SwingUtilities;

/**
 * <code>HoverMotionListener</code> listens for mouse movements.  When the mouse
 * leaves both the active component and its pop-up content, the pop-up is hidden.
 *
 * @see app.imageview.PopupManager#hidePopup()
 */
final class HoverMotionListener extends MouseMotionAdapter
{ public final void mouseMoved(MouseEvent event)
  { if (PopupManager.getActiveComponent() != null)
    { if (PopupManager.getActiveComponent().isShowing())
      { Point location = SwingUtilities.convertPoint(event.getComponent(), event.getX(), event.getY(), PopupManager.getActiveComponent());
        // The pointer is converted into the active component's coordinates. The popup stays up
        // while the pointer is over that component.
        if (PopupManager.getActiveComponent().contains(location))
        { return;
        } // end if
      } // end if
      // The content is dereferenced, so getPopupContent must not return null for the active
      // component.
      Component content = PopupManager.getPopupContent(PopupManager.getActiveComponent());
      if (content.isShowing())
      { Point point = event.getPoint();
        point = SwingUtilities.convertPoint(event.getComponent(), point, content);
        if (content.contains(point))
        { return;
        } // end if
      } //end if
      // The popup is hidden only when the pointer is over neither the active component nor its
      // showing content.
      PopupManager.hidePopup();
    } // end if
  } // end method mouseMoved
} // end class HoverMotionListener
