package app.imageview;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * <code>ToolComponent</code> is a component that hands its mouse events and its
 * painting to the current <code>EditTool</code>.
 */
public abstract class ToolComponent extends JComponent
{ private EditTool tool;

  public ToolComponent()
  { enableEvents(java.awt.AWTEvent.MOUSE_EVENT_MASK | java.awt.AWTEvent.MOUSE_MOTION_EVENT_MASK);
  } // end constructor

  /**
   * Make a tool the current one: it reports to this component and its cursor is shown.
   *
   * @param tool EditTool, the new tool
   */
  public final void setTool(EditTool tool)
  { if (this.tool != null)
    { this.tool.controller = null;
    } // end if
    this.tool = tool;
    if (tool != null)
    { tool.controller = this;
      setCursor(tool.getCursor());
    } // end if
    repaint();
  } // end method setTool

  /**
   * Left button presses, drags and releases go to the tool.
   */
  protected void processMouseEvent(MouseEvent event)
  { if (this.tool != null && SwingUtilities.isLeftMouseButton(event))
    { if (event.getID() == MouseEvent.MOUSE_PRESSED)
      { this.tool.onPress(event);
      }
      else if (event.getID() == MouseEvent.MOUSE_RELEASED)
      { this.tool.onRelease();
        repaint();
      } // end if
    } // end if
    super.processMouseEvent(event);
  } // end method processMouseEvent

  protected void processMouseMotionEvent(MouseEvent event)
  { if (this.tool != null && event.getID() == MouseEvent.MOUSE_DRAGGED && SwingUtilities.isLeftMouseButton(event))
    { this.tool.onDrag(event);
    } // end if
    super.processMouseMotionEvent(event);
  } // end method processMouseMotionEvent

  protected void paintComponent(Graphics g)
  { if (this.tool != null)
    { this.tool.paint((Graphics2D)g);
    } // end if
  } // end method paintComponent

  /**
   * Receives the components that the tool creates.
   *
   * @param component Component, the new component
   */
  protected abstract void attachComponent(Component component);
} // end class ToolComponent
