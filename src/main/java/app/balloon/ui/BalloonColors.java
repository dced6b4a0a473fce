package app.balloon.ui;

import app.util.Equality;

import java.awt.Color;

/** Describes the colors of a balloon component. */
public final class BalloonColors {

  /** The fill color. */
  public final Color background;

  /** The outline color. */
  public final Color border;

  /** The text color. */
  public final Color labelColor;

  /** The default setting. */
  public static final BalloonColors DEFAULT =
    new BalloonColors(new Color(0xf8f6ac), new Color(0x807f7f), Color.BLACK);

  /** Creates a new settings. */
  public BalloonColors(Color background, Color border, Color labelColor) {
    this.background = background;
    this.border = border;
    this.labelColor = labelColor;
  }

  /** True if an object answers the same values. */
  public final boolean equals(Object x) {
    // Equal when all three colors match under Equality.equal. Any argument that is not a
    // BalloonColors falls back to Object's identity comparison.
    if (x instanceof BalloonColors) {
      BalloonColors y = (BalloonColors) x;
      if (Equality.equal(y.background, background)
        && Equality.equal(y.border, border)
        && Equality.equal(y.labelColor, labelColor))
        return true;
      else
        return false;
    }
    else
      return super.equals(x);
  }

  /** Equal settings give equal hash codes. */
  public final int hashCode() {
    return java.util.Arrays.hashCode(new Color[] { background, border, labelColor });
  }
}
