package app.balloon.ui;

import app.resources.ResourceManager;

import javax.swing.undo.AbstractUndoableEdit;

/** Undoable move of a balloon's tail. */
public final class MoveEdit extends AbstractUndoableEdit {

  /**
   * Looked up once, when the class loads, and shared by every instance.
   */
  private static final String presentationName =
    ResourceManager.getProperty("undo.object_move");

  /** The item that changed. */
  private BalloonComponent balloon;

  /** The position at which it was moved, relatively to the starting point. */
  private int dx, dy;

  /** Constructs a new move edit action. */
  public MoveEdit(BalloonComponent balloon, int dx, int dy) {
    this.balloon = balloon;
    this.dx = dx;
    this.dy = dy;
  }

  public final String getPresentationName() {
    return presentationName;
  }

  /** Undoes the move. */
  public final void undo() {
    // super.undo() runs first, so an edit that cannot be undone throws before the tail moves; undo
    // applies the opposite offset.
    super.undo();
    BalloonComponent.moveTail(this.balloon, -dx, -dy);
  }

  /** Redoes the move. */
  public final void redo() {
    super.redo();
    BalloonComponent.moveTail(this.balloon, dx, dy);
  }
}
