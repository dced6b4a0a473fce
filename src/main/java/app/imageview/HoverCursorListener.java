package app.imageview;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * <code>HoverCursorListener</code> shows a hand cursor over a button and opens
 * the button's pop-up content when the pointer enters it.
 *
 * @see app.imageview.PopupManager#showPopup(JComponent)
 */
final class HoverCursorListener extends MouseAdapter
{ public final void mouseEntered(MouseEvent event)
  { JComponent button = (JComponent)event.getComponent();
    button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    PopupManager.showPopup(button);
  } // end method mouseEntered
} // end class HoverCursorListener
