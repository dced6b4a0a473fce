/*
 * Records one change to a container's child list so that Swing's undo support can reverse and
 * replay it. kind selects the change: 0 add, 1 remove, 2 bring to front, 3 send to back. index
 * holds the child position the component had before, or was given by, that change. undo and redo
 * each call the AbstractUndoableEdit method first, which throws when the edit is in the wrong
 * state, so the container is touched only on a legal transition.
 */
package app.imageview;

import app.resources.ResourceManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * <code>UndoableComponentEdit</code> is an <code>UndoableEdit</code> implementation
 * for editing what appears in a <code>Container</code>
 * (such as adding an object or removing an object)
 */
public final class UndoableComponentEdit extends AbstractUndoableEdit
{ private int kind;
  private Component component;
  private Container container;
  private int index;
  /**
   * Indexed by kind, so the order here must follow the numbering used in undo and redo.
   */
  private static String[] PRESENTATION_NAMES = {ResourceManager.getProperty("undo.object_add"), ResourceManager.getProperty("undo.object_remove"),
                                                ResourceManager.getProperty("undo.object_tofront"), ResourceManager.getProperty("undo.object_toback")};

  public UndoableComponentEdit(int kind, Component component, Container container, int index)
  { this.kind = kind;
    this.component = component;
    this.container = container;
    this.index = index;
  } // end constructor


  /**
   * Any kind outside 0 to 3 gets fixed text instead of an array index error.
   */
  public final String getPresentationName()
  { if (this.kind >= 0 && this.kind < PRESENTATION_NAMES.length)
    { return PRESENTATION_NAMES[this.kind];
    } // end if
    return "Unknown component undoable action";
  } // end method getPresentationName


  public final void undo()
  { super.undo();
    // Bounds are read before the child is removed, so the area it leaves can be repainted.
    Rectangle bounds = this.component.getBounds();
    switch(this.kind)
    { case 0: // add
                              this.container.remove(this.component);
                              this.container.repaint(bounds.x, bounds.y, bounds.width, bounds.height);
                              break;
      case 1: // remove
                              this.container.add(this.component, this.index);
                              this.component.repaint();
                              break;
      case 2: // to front
      case 3: // to back
                              // Both moves are undone by reinserting the component at the recorded
                              // index; if it has since left this container, nothing happens.
                              if (this.container == this.component.getParent())
                              { this.container.remove(this.component);
                                this.container.add(this.component, this.index);
                                this.container.repaint(bounds.x, bounds.y, bounds.width, bounds.height);
                              } // end if
                              break;
    } // end switch
  } // end method undo


  public final void redo()
  { super.redo();
    Rectangle bounds = this.component.getBounds();
    switch(this.kind)
    { case 0: // add
                              this.container.add(this.component, this.index);
                              this.component.repaint();
                              break;
      case 1: // remove
                              this.container.remove(this.component);
                              this.container.repaint(bounds.x, bounds.y, bounds.width, bounds.height);
                              break;
      case 2: // to front
                              if (this.container == this.component.getParent())
                              { this.container.remove(this.component);
                                // Index 0 is painted last in a Swing container, so it sits on top;
                                // appending at the end in the back case puts the component under
                                // every sibling.
                                this.container.add(this.component, 0);
                                this.component.repaint();
                              } // end if
                              break;
      case 3: // to back
                              if (this.container == this.component.getParent())
                              { this.container.remove(this.component);
                                this.container.add(this.component);
                                this.container.repaint(bounds.x, bounds.y, bounds.width, bounds.height);
                              } // end if
                              break;
    } // end switch
  } // end method redo
} // end class UndoableComponentEdit
