package app.balloon.ui;

import app.resources.DragMoveHandler;
import app.resources.Placeable;
import app.resources.ResourceManager;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JComponent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoableEdit;
import javax.swing.undo.UndoableEditSupport;

/**
 * A balloon component is a content panel (a {@link ShapeWidget}) with a tail
 * <b>shape</b>.
 *
 * <p>
 * The tail is drawn from the center of the content panel, with the angle and
 * at the distance defined; the {@link #shape} strategy builds it.
 */

public final class BalloonComponent extends javax.swing.JComponent implements
  Placeable, Observer {

  /** The balloon content. */
  protected ShapeWidget content;

  /** The origin of this component. */
  private int originX, originY;

  /** The angle at which the shape trails to the origin. */
  private double angle;

  /** The distance from the origin at which the shape is drawn. */
  private double length;

  /** The styles to apply for this balloon. */
  private BalloonColors colors = BalloonColors.DEFAULT;

  /** Supports the undoable edit listeners. */
  private UndoableEditSupport undoSupport = new UndoableEditSupport();

  /**
   * A cache for combining the shape and the content into a single shape which
   * is positioned.
   */
  private Shape outline;

  /** The {@code shape} strategy perfoming the render work. */
  public BalloonShape shape;

  /** Constructs an empty balloon instance. */
  public BalloonComponent() {
    // The layout is installed before setContent adds the content, and the default arrow-head tail
    // is chosen afterwards. The whole component and the content each get their own drag handler.
    setLayout(new ShapeLayout(this));
    setContent(new ShapeWidget());
    shape = new ArrowHeadShape(this);
    DragMoveHandler tool = new DragMoveHandler();
    addMouseListener(tool);
    addMouseMotionListener(tool);
    setCursor(ResourceManager.handCursor);
  }

  /**
   * Constructs a new balloon with its origin at (0, 0), with a given tail
   * angle and length.
   * 
   * @param x unused
   * @param y unused
   * @param angle the angle
   * @param length the length
   */
  public BalloonComponent(int x, int y, double angle, double length) {
    // Runs the default constructor first, so the content and tail strategy exist before the angle
    // and length are set.
    this();
    this.originX = 0;
    this.originY = 0;
    this.angle = angle;
    this.length = length;
  }

  /** Sets the content of this balloon. */
  public final void setContent(ShapeWidget newContent) {
    // Detaches the previous content completely, both as observer and as child, so it can no longer
    // clear this balloon's cached outline.
    if (content != null) {
      content.removeObserver(this);
      remove(content);
      content = null;
    }
    // The balloon fills and outlines the combined content-and-tail shape itself, so the content is
    // made non-opaque. Passing null leaves no content, and setFont, setColors and the listener
    // methods then throw NullPointerException.
    if (newContent != null) {
      newContent.clearInset(0);
      newContent.setForeground(null);
      newContent.setOpaque(false);
      newContent.setPaintEnabled(false);
      DragHandler tool = new DragHandler();
      newContent.addMouseListener(tool);
      newContent.addMouseMotionListener(tool);
      newContent.setCursor(ResourceManager.handCursor);
      content = newContent;
      add(content);
      // Observing the content lets update() drop the cached outline whenever the content changes.
      content.addObserver(this);
    }
  }

  /** Add an undoable edit listener. */
  public final void addUndoableEditListener(UndoableEditListener l) {
    // Registered on both the balloon and its content, so edits posted by either reach the
    // listener.
    undoSupport.addUndoableEditListener(l);
    content.addUndoableEditListener(l);
  }

  /** Removes an undoable edit listener. */
  public final void removeUndoableEditListener(UndoableEditListener l) {
    undoSupport.removeUndoableEditListener(l);
    content.removeUndoableEditListener(l);
  }

  /** Posts an undoable edit. */
  public final void postUndoableEdit(UndoableEdit edit) {
    undoSupport.postEdit(edit);
  }

  /**
   * Gets the balloon content.
   * 
   * @see #setContent(ShapeWidget)
   */
  public final ShapeWidget getContent() {
    return content;
  }

  /**
   * Gets the position of the balloon's origin.
   * 
   * @see #setOrigin(int,int)
   */
  public final Point getOrigin() {
    return new Point(originX, originY);
  }

  /**
   * Moves the balloon's origin to a new absolute position.
   * 
   * @see #getOrigin()
   * @param xpos the new X position of the component.
   * @param ypos the new Y position of the component.
   */
  public final void setOrigin(int xpos, int ypos) {
    originX = xpos;
    originY = ypos;
    // revalidate ends up calling invalidate(), which clears the cached outline; setAngle and
    // setLength rely on the same path.
    revalidate();
    repaint();
  }

  /** Gets the balloon's tail angle. */
  public final double getAngle() {
    return angle;
  }

  /**
   * Sets the balloon's tail angle.
   * <p>
   * The component is revalidated and repainted.
   */
  public final void setAngle(double a) {
    angle = a;
    revalidate();
    repaint();
  }

  /** Gets the balloon's tail length. */
  public final double getLength() {
    return length;
  }

  /**
   * Sets the balloon's tail length.
   */
  public final void setLength(double l) {
    length = l;
    revalidate();
    repaint();
  }

  public final void setFont(Font f) {
    super.setFont(f);
    content.setFont(f);
  }

  /** Sets the component balloon colors. */
  public final void setColors(BalloonColors styles) {
    // Colors do not change the geometry, so a repaint is enough and no revalidation is needed.
    this.colors = styles;
    content.setStyle(styles);
    repaint();
  }

  /** Gets the balloon colors. */
  public final BalloonColors getColors() {
    return this.colors;
  }

  /**
   * Gets the shape drawn from a point in a given direction. This method redirect
   * the request to the {@link #shape} strategy.
   * 
   * @see BalloonShape#makeShape(float,float,double,float)
   * @param ox x coordinate of the starting point
   * @param oy y coordinate of the starting point
   * @param angle angle at which the tail points to
   * @param length length of the line of drawn shapes
   */
  private Shape makeShape(float ox, float oy, double angle, float length) {
    return shape.makeShape(ox, oy, angle, length);
  }

  /**
   * Computes the distance from the center of a w by h box to its edge in the
   * given direction.
   */
  private static double edgeDistance(double w, double h, double angle) {
    // A box with a zero or negative side has no edge, so the distance is 0.
    if (w <= 0 || h <= 0)
      return 0;
    // keep angle mod 2PI
    int m;
    // Brings the angle into [0, 2π]. For example, -1.0 becomes about 5.28 and 7.0 becomes about
    // 0.72.
    if ((m = (int) (angle / (2 * Math.PI))) > 0)
      angle -= m * (2 * Math.PI);
    else if (angle < 0)
      angle += (1 - m) * (2 * Math.PI);
    // half is the angle from the center to a corner and splits the circle into the four sides. For
    // a 100 by 50 box, half is about 0.46; the distance is 50 at angle 0 and 25 at π/2.
    double half = Math.atan2(h, w);
    if (Math.abs(angle - Math.PI) <= half)
      return w / 2 / Math.cos(angle - Math.PI);
    if (half <= angle && angle <= Math.PI - half)
      return h / 2 / Math.sin(angle);
    if (angle >= Math.PI + half && angle <= 2 * Math.PI - half)
      return h / 2 / Math.sin(angle - Math.PI);
    // The remaining angles lie near 0 or 2π, on the side where the cosine is positive.
    return w / 2 / Math.cos(angle);
  }

  /** Computes the bounds of this balloon. */
  private Rectangle computeBounds(Dimension size) {
    // The tail runs from the content center in the opposite direction (angle - π). Its bounds are
    // joined with the content rectangle at (0, 0), so x and y become negative when the tail
    // reaches left or up.
    double edgeDistance = length
      + edgeDistance(size.width, size.height, angle);
    Shape shape =
      makeShape(size.width / 2, size.height / 2, angle - Math.PI,
        (float) edgeDistance);
    Rectangle bounds = new Rectangle(0, 0, size.width, size.height);
    bounds = bounds.union(shape.getBounds());
    return bounds;
  }

  /** Gets the top left corner relative to the tip of the tail. */
  public final Point getPreferredLocation() {

    // Putting the top-left corner at the origin minus the tip places the tail tip exactly on the
    // origin.
    Point tailTip = getTailTip();
    Point origin = getOrigin();
    return new Point(origin.x - tailTip.x, origin.y - tailTip.y);
  }

  /**
   * Moves this component and its origin by an offset.
   * 
   * @param dx X offset.
   * @param dy Y offset.
   */
  public final void moveBy(int dx, int dy) {
    // The origin and the location move together, so the tail tip stays on the origin.
    originX += dx;
    originY += dy;
    setLocation(getX() + dx, getY() + dy);
  }

  /**
   * Gets the tip of the balloon's tail, relative to the top left corner of the
   * component. Computed from the preferred size of the content.
   * 
   * @see #getPreferredLocation()
   */
  public final Point getTailTip() {

    // Uses the preferred content size, so the result matches a balloon laid out at its preferred
    // size.
    Dimension preferred = content.getPreferredSize();
    double edgeDistance =
      length
        + edgeDistance(preferred.width, preferred.height, angle);
    // (a, b) is the tip relative to the content center. Adding the center and subtracting the
    // bounds corner makes it relative to the component's top-left corner.
    double a = edgeDistance * Math.cos(angle - Math.PI);
    double b = edgeDistance * Math.sin(angle - Math.PI);

    Dimension size = content.getPreferredSize();
    Rectangle bounds = computeBounds(size);
    a += (size.width / 2 - bounds.x);
    b += (size.height / 2 - bounds.y);
    return new Point((int) Math.round(a), (int) Math.round(b));
  }

  /**
   * Gets the logical outline of this balloon component. Result is cached and
   * invalidated when the component invalidates.
   */
  private Shape getOutline() {
    // Built in component coordinates from the content's current position and size. It is reused
    // until invalidate() or update() clears it.
    if (outline == null) {
      Shape contentOutline = content.getOutline();
      AffineTransform contentTransform =
        AffineTransform.getTranslateInstance(content.getX(), content.getY());
      Area area =
        new Area(contentTransform.createTransformedShape(contentOutline));
      double edgeDistance =
        length + edgeDistance(content.getWidth(), content.getHeight(), angle);
      Shape tail =
        makeShape(content.getX() + content.getWidth() / 2, content.getY()
          + content.getHeight() / 2, angle - Math.PI, (float) (edgeDistance));
      area.add(new Area(tail));
      outline = area;
    }
    return outline;
  }

  /**
   * Invalidates this component causing the cached outline to be invalidated.
   */
  public final void invalidate() {
    outline = null;
    super.invalidate();
  }

  /**
   * Called after the balloon content has changed. Changing the content requires
   * updating the outline and repainting.
   */
  public final void update(Observable source, Object value) {
    outline = null;
    repaint();
  }

  /**
   * True if the outline intersects a rectangle given in parent component
   * coordinates.
   */
  public final boolean intersects(Rectangle r) {
    // Shifts the rectangle from parent coordinates into this component's coordinates, where the
    // outline is built.
    Rectangle bounds =
      new Rectangle(r.x - getX(), r.y - getY(), r.width, r.height);
    return getOutline().intersects(bounds);
  }

  /** True if and only if the cursor is in the balloon outline. */
  public final boolean contains(int x, int y) {
    // Swing hit-tests with contains, so points inside the rectangular bounds but outside the
    // outline do not count as hits.
    return getOutline().contains(x, y);
  }

  /** Paints this balloon component. */
  public final void paintComponent(Graphics g) {
    super.paintComponent(g);
    
    final Shape outline = getOutline();
    
    // Paints on a copy of the Graphics so the antialiasing hint and the translations do not leak
    // into later painting.
    Graphics2D g2d = (Graphics2D) g.create();
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    // render the shadow
    g2d.setColor(ShapeWidget.SHADOW_COLOR);
    // The shadow is the same outline offset by 3 pixels. It is filled first so that the balloon
    // covers all of it except the lower-right fringe.
    g2d.translate(3, 3);
    g2d.fill(outline);
    g2d.translate(-3, -3);

    // render the shape
    g2d.setColor(colors.background);
    // The fill comes before the border so the border stays visible on top.
    g2d.fill(outline);
    g2d.setColor(colors.border);
    g2d.draw(outline);

    g2d.dispose();
  }

  /**
   * Package-level access to computeBounds.
   */
  static Rectangle boundsOf(BalloonComponent balloon, Dimension size) {
    return balloon.computeBounds(size);
  }

  /**
   * Moves the tip of the tail by an offset, recomputing the tail angle and
   * length.
   */
  static void moveTail(BalloonComponent balloon, int dx, int dy) {
    // Converts the tail to a rounded integer vector from the content center, adds the offset, then
    // converts back; the new length excludes the part inside the content. Example: content 100 by
    // 50, angle 0 and length 20 give (70, 0). Adding (0, 70) gives angle π/4 and distance 99. The
    // edge distance is 35.4, so the new length is 63.6.
    double edgeDistance = balloon.length
      + edgeDistance(balloon.content.getWidth(), balloon.content.getHeight(), balloon.angle);
    int x = (int) Math.round(edgeDistance * Math.cos(balloon.angle)) + dx;
    int y = (int) Math.round(edgeDistance * Math.sin(balloon.angle)) + dy;
    balloon.angle = Math.atan2(y, x);
    balloon.length = Math.sqrt(x * x + y * y)
      - edgeDistance(balloon.content.getWidth(), balloon.content.getHeight(), balloon.angle);
    balloon.revalidate();
  }
}
