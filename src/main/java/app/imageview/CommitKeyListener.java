package app.imageview;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * <code>CommitKeyListener</code> listens for typed keys. When the enter key is
 * typed, confirm() is called and when the escape key is typed, cancel() is called.
 *
 * @see app.imageview.CropOverlay#confirm()
 * @see app.imageview.CropOverlay#cancel()
 */
final class CommitKeyListener extends KeyAdapter
{ private final CropOverlay handler;

  CommitKeyListener(CropOverlay handler)
  { super();
    this.handler = handler;
  } // end constructor

  public final void keyTyped(KeyEvent event)
  { char value = event.getKeyChar();
    // The typed character is compared with key codes. This works because VK_ENTER equals '\n' and
    // VK_ESCAPE equals the ESC character, 27.
    if (value == KeyEvent.VK_ENTER)
    { this.handler.confirm();
    }
    else if (value == KeyEvent.VK_ESCAPE)
    { this.handler.cancel();
    } // end if
  } // end method keyTyped
} // end class CommitKeyListener
