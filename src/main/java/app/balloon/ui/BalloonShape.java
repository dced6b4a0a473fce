package app.balloon.ui;

import java.awt.Shape;

/**
 * Strategy for creating a balloon shape.
 */
public abstract class BalloonShape {

  /** Constructs a new balloon shape. */
  public BalloonShape(BalloonComponent balloon) {
    // The balloon is not kept here. A subclass that needs it stores its own reference, as
    // CloudShape does.
    super();
  }

  /**
   * Gets the shape drawn from a point in a given direction.
   * 
   * @param ox x coordinate of the starting point
   * @param oy y coordinate of the starting point
   * @param angle angle at which the tail points to
   * @param length length of the line of drawn shapes
   */
  public abstract Shape makeShape(float ox, float oy, double angle, float length);
}
