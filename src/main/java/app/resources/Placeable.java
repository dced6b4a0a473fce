/*
 * ComponentLayout sizes and positions each visible implementor from getPreferredSize and
 * getPreferredLocation, and MoveUndoableEdit replays moves through moveBy; the remaining methods
 * register listeners and post undoable edits to them.
 */
package app.resources;

/**
 * Interface, that gives common methods to move and resize
 * an object
 */
public interface Placeable {

    java.awt.Color SHADOW_COLOR = new java.awt.Color(0, 0, 0, 32);

    java.awt.Point getPreferredLocation();

    void moveBy(int deltax, int deltay);

    java.awt.Dimension getPreferredSize();

    void setLocation(java.awt.Point point);

    void setSize(java.awt.Dimension size);

    boolean intersects(java.awt.Rectangle rectangle);

    void addUndoableEditListener(javax.swing.event.UndoableEditListener listener);

    void removeUndoableEditListener(javax.swing.event.UndoableEditListener listener);

    void postUndoableEdit(javax.swing.undo.UndoableEdit ed);
}
