package app.imageview;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JButton;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

/**
 * <code>ComponentDragListener</code> is used to move a view (<code>JComponent</code>) depending upon
 * press and drag mouse events.
 */
public class ComponentDragListener extends MouseAdapter implements MouseMotionListener
{ private Component dragged;

  private JLayeredPane layeredPane;

  private Container container;

  private Point pressPoint;

  /**
   * container is the drop target; when it is null, a drag shows a preview but nothing is ever
   * placed.
   */
  public ComponentDragListener(Container container)
  { this.container = container;
  } // end constructor

  public final void installOn(Component component)
  { component.addMouseListener(this);
    component.addMouseMotionListener(this);
  } // end method installOn

  /**
   * @param event MouseEvent. Indicates the moment of the mouse-press and drag.
   */
  public void mousePressed(MouseEvent event)
  { this.layeredPane = JLayeredPane.getLayeredPaneAbove(event.getComponent());
    if (this.layeredPane != null)
    { this.pressPoint = event.getPoint();
    } // end if
  } // end method mousePressed

  /**
   * @param event MouseEvent. Indicates the moment of the mouse press and drag.
   */
  public void mouseDragged(MouseEvent event)
  { if (this.pressPoint != null)
    { if (this.dragged == null)
      { this.dragged = this.createDragPreview(this.layeredPane, event);
        if (this.dragged != null)
        { if (this.dragged.getParent() == null)
          { this.layeredPane.add(this.dragged, JLayeredPane.DRAG_LAYER);
          }
          // getLocation is in parent coordinates, so the conversion goes through the parent and
          // the screen into layered-pane coordinates.
          Point location = event.getComponent().getLocation();
          SwingUtilities.convertPointToScreen(location, event.getComponent().getParent());
          SwingUtilities.convertPointFromScreen(location, this.layeredPane);
          this.dragged.setLocation(location);
        } // end if
      } // end if
      // The offset is the movement since the previous event, not since the press. For example, a
      // press at (10,10) and a drag to (15,12) move the preview by (5,2).
      Point elementPoint = event.getPoint();
      int offsetX = elementPoint.x - this.pressPoint.x;
      int offsetY = elementPoint.y - this.pressPoint.y;
      if (this.dragged != null)
      { Point valuePoint = this.dragged.getLocation();
        this.dragged.setLocation(valuePoint.x + offsetX, valuePoint.y + offsetY);
      } // end if
      // pressPoint becomes the latest pointer position, even when no preview exists.
      this.pressPoint.x += offsetX;
      this.pressPoint.y += offsetY;
    } // end if
  } // end method mouseDragged


  /**
   * @param event MouseEvent. Indicates the moment of the mouse-press and drag.
   */
  public void mouseReleased(MouseEvent event)
  { if (this.pressPoint != null)
    { this.pressPoint = null;
      if (this.dragged != null)
      { Container draggedParent = this.dragged.getParent();
        if (draggedParent != null)
        { draggedParent.remove(this.dragged);
          draggedParent.repaint();
          if (this.container != null)
          { Point eventPoint = event.getPoint();
            Component source = event.getComponent();
            // The preview is dropped only when the release is outside the source and inside the
            // container.
            if (!source.contains(eventPoint))
            { SwingUtilities.convertPointToScreen(eventPoint, source);
              SwingUtilities.convertPointFromScreen(eventPoint, this.container);
              if (this.container.contains(eventPoint))
              { Point screenPoint = this.dragged.getLocation();
                SwingUtilities.convertPointToScreen(screenPoint, this.layeredPane);
                SwingUtilities.convertPointFromScreen(screenPoint, this.container);
                this.placeComponent(this.container, screenPoint.x, screenPoint.y, this.dragged);
              } // end if
            } // end if
          } // end if
        } // end if
        this.dragged = null;
      } // end if
    } // end if
  } // end method mouseReleased


  public void mouseMoved(MouseEvent event)
  { return;
  } // end method mouseMoved


  /**
   * Subclasses override this method. A preview that already has a parent is not moved into the
   * drag layer, and a null preview means nothing is shown or placed.
   */
  public Component createDragPreview(JLayeredPane layeredPane, MouseEvent event)
  { JButton button = new JButton("Phantom");
    button.setSize(event.getComponent().getSize());
    return button;
  } // end method createDragPreview


  /**
   * The component is appended at the end of the container's children, at the given position.
   */
  public void placeComponent(Container container, int x, int y, Component component)
  { component.setLocation(x, y);
    container.add(component);
    component.repaint();
  } // end method placeComponent
} // end class ComponentDragListener
