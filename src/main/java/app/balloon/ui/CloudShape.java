package app.balloon.ui;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;

/** Draws the balloon shape as a line of little cloud puffs. */
public final class CloudShape extends BalloonShape {

  /** The balloon component being rendered. */
  private final BalloonComponent balloon;

  /**
   * Constructs a new cloud shape.
   * 
   * @param balloon the balloon widget needed to access the content element
   */
  public CloudShape(BalloonComponent balloon) {
    super(balloon);
    this.balloon = balloon;
  }

  /**
   * Puffs are laid from the far end of the tail back toward the start point, growing from 4 up to
   * maxsize.
   */
  public final Shape makeShape(float ox, float oy, double angle,
    float length) {

    // move the starting point to the far end of the tail
    ox += length * Math.cos(angle);
    oy += length * Math.sin(angle);

    // direction of the tail
    double dx = Math.cos(angle);
    double dy = Math.sin(angle);
    // Reads the content at call time, so the balloon's content must already be set.
    Dimension size = balloon.getContent().getPreferredSize();
    Rectangle bounds = balloon.getContent().getFittedBounds(size.width, size.height);
    // cap the size of the puffs
    double maxsize = Math.min(Math.min(bounds.width, bounds.height), 40);

    // place puffs back along the tail
    double cloudPuffRadius = 0;
    double radius = length;
    double distance = 1;
    Area area = new Area();
    // The do-while places at least one puff, even for a very short tail.
    do {
      // puffs grow with the distance from the far end
      cloudPuffRadius = 4 + (maxsize - 4) / radius * distance;
      // The slack makes each puff wider than it is tall, by twice the slack.
      double slack = Math.round(cloudPuffRadius / 5);
      Shape shape =
        new Ellipse2D.Double(ox - dx * distance - cloudPuffRadius / 2, 
          oy - dy * distance - cloudPuffRadius / 2,
            cloudPuffRadius + slack, cloudPuffRadius - slack);
      area.add(new Area(shape));
      // Advancing by two puff sizes leaves gaps between neighbouring puffs.
      distance += cloudPuffRadius * 2;
    } while (distance < radius);
    return area;
  }

}
