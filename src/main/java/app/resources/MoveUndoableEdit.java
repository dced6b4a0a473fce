/*
 * Records that a Placeable was moved by (dx, dy). Undo moves it back by the negated offsets and
 * redo applies them again, each after the superclass updates whether undo or redo is allowed.
 */
package app.resources;

public final class MoveUndoableEdit extends javax.swing.undo.AbstractUndoableEdit {

    private static final String PRESENTATION_NAME =
        ResourceManager.getProperty("undo.object_move");

    private Placeable target;
    private int dx, dy;

    public MoveUndoableEdit(Placeable target, int dx, int dy)
    {
        this.target = target;
        this.dx = dx;
        this.dy = dy;
    }

    public final String getPresentationName() {
        return PRESENTATION_NAME;
    }

    public final void undo() {
        super.undo();
        target.moveBy(-dx, -dy);
    }

    public final void redo() {
        super.redo();
        target.moveBy(dx, dy);
    }
}
