/*
 * Builds a closed triangular arrow head, sized from the balloon content's preferred size. It
 * points along the x axis and is then turned by angle and moved so that the centre of its base
 * lands on x, y.
 */
package app.balloon.ui;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

public final class ArrowHeadShape extends BalloonShape {
  private final BalloonComponent container;

  public ArrowHeadShape(BalloonComponent container) {
    super(container);
    this.container = container;
  }

  public final Shape makeShape(float x, float y, double angle, float arrowLength) {
    Dimension size = container.content.getPreferredSize();
    Rectangle bounds = container.content.getFittedBounds(size.width, size.height);
    // Half the base height is capped at 15 and at half the fitted content's smaller side; for
    // fitted bounds 20 by 40 it is min(10, 20, 15) = 10.
    float arrowHeight = (float)Math.min(Math.min(bounds.width * 0.5, bounds.height * 0.5), 15);
    GeneralPath shape = new GeneralPath();
    shape.moveTo(0.0f, arrowHeight);
    shape.lineTo(arrowLength, 0.0f);
    shape.lineTo(0.0f, -arrowHeight);
    shape.closePath();
    // The rotation is concatenated after the translation, so the triangle turns about its base
    // centre at the origin before being moved to x, y.
    AffineTransform transform = AffineTransform.getTranslateInstance(x, y);
    transform.rotate(angle);
    return transform.createTransformedShape(shape);
  }
}
