package app.resources;

import app.imageview.ComponentUtils;
import app.imageview.UndoableComponentEdit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;
import javax.swing.undo.UndoableEditSupport;

/***************************************************************
 * ANNOTATION PANEL
 * An annotation panel holds annotation components and, once an
 * undo support has been set, reports their addition and removal
 * as undoable edits.
 */
public final class AnnotationPanel extends JPanel {
  static UndoableEditSupport getUndoSupport(AnnotationPanel panel) { return panel.undoSupport; }
  static ImageEditorPanel getOwner(AnnotationPanel panel) { return panel.owner; }
  /**
   * Returning false tells Swing that children may overlap, so all overlapping annotations are
   * painted.
   */
  public final boolean isOptimizedDrawingEnabled() { return false; }
  /**
   * Revalidation triggered by an annotation stops at this panel.
   */
  public final boolean isValidateRoot() { return true; }

  /**
   * Adds an annotation to this panel.  When the flag is set, the annotation
   * is placed at the first free spot in the visible area.  If the undo
   * support has been specified, the addition is reported.
   *
   * @param pl the annotation to add
   */
  public final void addComponent(Placeable pl, boolean undoable) {
    if(pl instanceof JComponent) {
      JComponent c = (JComponent)pl;
      if(undoable) {
        // Hidden while it is placed, so it is never drawn at its starting location.
        c.setVisible(false);
        // Index 0 puts the new annotation on top, because Swing paints lower indexes last.
        add(c, 0);
        pl.setSize(pl.getPreferredSize());
        Rectangle r = new Rectangle(new Point(), c.getSize());
        Rectangle parent = getVisibleRect();
        Point foundPoint = null;
        // scan the visible area row by row for a spot no other annotation overlaps
        searchForPoint:
        for(int j=parent.y+r.height; j<parent.y+parent.height-r.height; j+=r.height) {
            for(int k=parent.x+(r.width<<1); k<parent.x+parent.width-r.width; k+=r.width) {
                r.x = k;
                r.y = j;
                boolean errored = false;
                checkIntersections:
                  {
                    for(int n=0; n<getComponentCount(); n++) {
                        Component subC = getComponent(n);
                        if(subC != c && subC instanceof Placeable) {
                            Placeable subCPlaceable = (Placeable)subC;
                            if(subCPlaceable.intersects(r)) {
                                errored = true;
                                break checkIntersections;
                            }
                        }
                    }
                  }
                if(!errored) {
                    foundPoint = new Point(r.x, r.y);
                    break searchForPoint;
                }
            }
        }
        // If no spot is free, or the area is too small for any candidate, the annotation goes to
        // the origin.
        if(foundPoint == null)
            foundPoint = new Point(0,0);
        Point oldTopLeft = pl.getPreferredLocation();
        pl.setLocation(oldTopLeft);
        // The placement is applied as an offset from getPreferredLocation.
        pl.moveBy(foundPoint.x-oldTopLeft.x,foundPoint.y-oldTopLeft.y);
        c.setVisible(true);
      } else
        add(c, 0);
      c.revalidate();
      c.repaint();
      // Recorded whatever the flag's value; the flag only chooses automatic placement. Index 0
      // matches the add above.
      recordEdit(0, c, 0);
      // The handler is created only for what its constructor does; no reference is kept.
      new PopupMenuHandler(this, c);
    } else
      throw new IllegalArgumentException("AnnotationElement must be a JComponent");
  }

  /*********************************************************************
   * ANNOTATION PANEL.CLEAR ALL
   * This method clears all of the components in the annotation panel.
   * If the undo support has been set, it posts a single compound edit
   * holding a removal edit for each component.
   */
  public final void clearAll() {
    // The components are captured before removeAll so that each removal can be recorded.
    Component[] components = getComponents();
    if (components.length > 0) {
      removeAll();
      repaint();
      if (undoSupport != null) {
          CompoundEdit edit = new AutoEndCompoundEdit(this);
          for (int j = 0; j < components.length; j++)
              edit.addEdit(new UndoableComponentEdit(1, components[j], this, 0));
          edit.end();
          undoSupport.postEdit(edit);
      }
    }
  }

  public final void paint(Graphics g) {
      // Drawn after super.paint so the logo lies over the annotations.
      super.paint(g);
      String logo;
      if((logo = ResourceManager.getProperty("logo")) != null) {
          Color saveColor = g.getColor();
          Font saveFont = g.getFont();
          g.setFont(new Font("Dialog", Font.PLAIN, 12));
          // ARGB with an alpha of 0x60 out of 0xFF, which is roughly 38% opaque black.
          g.setColor(new Color(0x60000000, true));
          FontMetrics fm = g.getFontMetrics();
          // Right-aligned with a 1-pixel margin, and the baseline is raised by the descent so that
          // descenders stay inside.
          g.drawString(logo, getWidth()-fm.stringWidth(logo)-1,
                       getHeight()-fm.getDescent());
          g.setColor(saveColor);
          g.setFont(saveFont);
      }
  }
  
  public final void postEdit(UndoableEdit edit) {
      if(undoSupport != null)
          undoSupport.postEdit(edit);
  }

  public final void removeComponentUndoable(Component c) {
    // The index is taken before remove, while the component is still in the panel.
    int index = ComponentUtils.indexOfComponent(c);
    remove(c);
    repaint();
    recordEdit(1, c, index);
  }
  /**
   * Sets the undo support for this annotation panel.  If the undo
   * support has been specified, the addition or removal of components
   * can be recorded as an undoable action by the user.
   *
   * @param undoSupport the undo support for this annotation panel
   */
  public final void setUndoSupport(UndoableEditSupport undoSupport) { this.undoSupport = undoSupport; }

  /**
   * Posts an undoable edit of the given type for the given component, to occur at the given index.
   *
   * @param editType the edit type: 0 for an addition, 1 for a removal.
   * @param c the component that was changed
   * @param index the index of the change
   * @see app.imageview.UndoableComponentEdit
   */
  public final void recordEdit(int editType, Component c, int index) {
    if(undoSupport != null) {
      UndoableComponentEdit change = new UndoableComponentEdit(editType, c, this, index);
      undoSupport.postEdit(change);
    }
  }
  /**
   * Creates a new annotation panel with a component layout manager and
   * a container listener attached.
   *
   * @param owner the image editor panel that owns this annotation panel
   */
  public AnnotationPanel(ImageEditorPanel owner) {
    setLayout(ComponentLayout.INSTANCE);
    // Transparent so that what lies beneath the annotations shows through.
    setOpaque(false);
    setFocusable(true);
    this.owner = owner;
    addContainerListener(new EditTracker(this));
  }
  private ImageEditorPanel owner;
  private UndoableEditSupport undoSupport;
}
