package app.imageview;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

/**
 * <code>EditTool</code> is the base class for tools that react to mouse
 * events and paint on a <code>ToolComponent</code>.
 */
public abstract class EditTool
{ private static float[] DASH = new float[]{1.0f*4.0f};

  static
  { new BasicStroke(1.0f);
    // A one-element dash array makes dashes and gaps both 4 units long.
    new BasicStroke(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10.0f, DASH, 0.0f);
  }

  /**
   * Stays null until setCursor is called.
   */
  private Cursor cursor = null;
  /**
   * Assigned from within this package and null until then.
   */
  ToolComponent controller;

  public final ToolComponent getController()
  { return controller;
  } // end method getController


  /**
   * Called when the mouse is pressed within the component
   *
   * @param event MouseEvent, the event causing the mouse press
   */
  public void onPress(MouseEvent event)
  { return;
  } // end method onPress


  /**
   * Called when the mouse is dragged after is was pressed within the component
   *
   * @param event MouseEvent, the event causing the mouse drag
   */
  public void onDrag(MouseEvent event)
  { return;
  } // end method onDrag


  /**
   * Called when the mouse is released after is was pressed within the component
   */
  public void onRelease()
  { return;
  } // end method onRelease


  /**
   * Called when the component has to paint itself
   *
   * @param g2d Graphics2D, the graphics context to paint on
   */
  public void paint(Graphics2D g2d)
  { return;
  } // end method paint


  /**
   * Set the mouse cursor of this tool
   *
   * @param cursor Cursor, new mouse cursor
   */
  public final void setCursor(Cursor cursor)
  { this.cursor = cursor;
  } // end method setCursor


  public final Cursor getCursor()
  { return this.cursor;
  } // end method getCursor


  /**
   * A component registered while there is no controller is dropped; it is not attached later.
   */
  protected final void registerComponent(Component component)
  { if (this.controller != null)
    { this.controller.attachComponent(component);
    } // end if
  } // end method registerComponent
} // end class EditTool
