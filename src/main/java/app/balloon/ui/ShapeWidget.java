/*
 * A Swing component that paints a scalable outline (square, circle or star) with a drop shadow,
 * and holds a transparent text area inside it. The outline is scaled to the component size minus
 * the shadow offset and cached until invalidate clears it, which also notifies registered
 * observers. Undo listeners are registered with both the widget's own edit support and the text
 * document, so shape edits and typing edits reach the same listeners. An anchor point decides
 * where the widget sits: getPreferredLocation centres the preferred size on it, and moveBy shifts
 * the anchor and the location together.
 */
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
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.util.Observer;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoableEdit;
import javax.swing.undo.UndoableEditSupport;

/**
 * Component with a shape outline that is associated with a text area for
 * entering comments. 
 */
public class ShapeWidget extends JComponent implements Placeable {
  /**
   * Outline of the shape in unscaled coordinates
   */
  private final Shape outline;
  /**
   * Inner rectangle in the unscaled outline's coordinates; getFittedBounds scales it, and
   * getScaledShape sizes the outline so that this rectangle's width and height match the request.
   */
  private final Rectangle bounds;
  /**
   * clearInset can only set this to 0; shadowOffset is computed once from the initial value, so it
   * stays 3.
   */
  private int inset = 2;
  /**
   * Pixels the shadow is drawn down and to the right; getOutline subtracts this from both
   * dimensions so the shadow stays within the component.
   */
  private int shadowOffset = inset + 1;
  private BalloonColors style = BalloonColors.DEFAULT;
  /**
   * Anchor point that getPreferredLocation centres the widget on and moveBy shifts.
   */
  private int anchorX, anchorY;
  /**
   * When false, paintComponent skips the shadow, fill and border.
   */
  private boolean paintEnabled = true;
  private JTextComponent textArea;
  /**
   * Receives shape-level edits from postUndoableEdit and passes them to every listener added
   * through addUndoableEditListener.
   */
  private UndoableEditSupport undoSupport = new UndoableEditSupport();
  /**
   * Shape scaled to the current size
   */
  private Shape cachedShape;
  /**
   * Observers whose change notification fires on every invalidate.
   */
  private ChangeNotifier observers = new ChangeNotifier();

  /**
   * The default widget is a 100 by 100 square whose inner rectangle leaves a one-pixel margin on
   * each side.
   */
  public ShapeWidget() {
    this(new Rectangle(0, 0, 100, 100),
         new Rectangle(1, 1, 98, 98));
  }

  private ShapeWidget(Shape outline, Rectangle bounds) {
    super();
    setLayout(new BalloonLayout(4, 4));
    this.outline = outline;
    this.bounds = bounds;
    // The text area is transparent so the painted outline shows behind it, and the 2-pixel side
    // borders keep text off the edges.
    textArea = new JTextArea(1, 2);
    textArea.setBorder(new EmptyBorder(0, 2, 0, 2));
    textArea.setOpaque(false);
    add(textArea);
  }

  public final JTextComponent getTextArea() {
    return textArea;
  }

  // Placeable interface

  public final void addUndoableEditListener(UndoableEditListener undoable) {
    // Registering with both sources lets one listener get the widget's own edits and the
    // document's text edits; removeUndoableEditListener undoes both registrations.
    undoSupport.addUndoableEditListener(undoable);
    textArea.getDocument().addUndoableEditListener(undoable);
  }

  public final void removeUndoableEditListener(UndoableEditListener undoable) {
    undoSupport.removeUndoableEditListener(undoable);
    textArea.getDocument().removeUndoableEditListener(undoable);
  }

  public final void postUndoableEdit(UndoableEdit edit) {
    undoSupport.postEdit(edit);
  }

  public void setFont(Font font) {
    super.setFont(font);
    textArea.setFont(font);
  }

  public final void setStyle(BalloonColors style) {
    this.style = style;
    // The caret takes the label colour too, so it matches the text against the style's background.
    textArea.setForeground(style.labelColor);
    textArea.setCaretColor(style.labelColor);
    repaint();
  }

  public final BalloonColors getStyle() {
    return style;
  }

  /**
   * Installs mouse event listeners so that the user can move the
   * balloon using drag and drop. 
   */
  public final void installMouseHandler() {
    // setup mouse drag handling
    DragMoveHandler handler = new DragMoveHandler();
    addMouseListener(handler);
    addMouseMotionListener(handler);
    setCursor(ResourceManager.handCursor);
  }

  /**
   * Tells the component to keep itself at the given position.
   */
  public final void setAnchor(int x, int y) {
    anchorX = x;
    anchorY = y;
    // Only the anchor is stored and the widget revalidated; the location itself is not changed
    // here.
    revalidate();
  }

  /**
   * Returns the component's anchor point. 
   * @see #setAnchor
   */
  public final Point getAnchor() {
    // A new Point is returned on each call, so changing it does not move the anchor.
    return new Point(anchorX, anchorY);
  }

  /**
   * Removes the inner inset.
   */
  public final void clearInset(int inset) {
    // Relayout and repaint happen only when the inset is still nonzero; later calls do nothing.
    if (this.inset != 0) {
      this.inset = 0;
      revalidate();
      repaint();
    }
  }

  /**
   * Returns the location at which the preferred size is centered on the
   * anchor point.
   * @see #setAnchor
   */
  public final Point getPreferredLocation() {
    Dimension prefSize = getPreferredSize();
    // Centres the preferred size on the anchor; with anchor 200, 150 and preferred size 101 by 60
    // the location is 150, 120, since integer division drops the half pixel.
    return new Point(anchorX - (prefSize.width / 2), anchorY - (prefSize.height / 2));
  }

  /**
   * Moves this object by dx, dy and updates its anchor position.
   * @see #setAnchor
   */
  public final void moveBy(int dx, int dy) {
    anchorX += dx;
    anchorY += dy;
    // Anchor and location move by the same delta, so getPreferredLocation stays in step as long as
    // the size is unchanged.
    setLocation(getX() + dx, getY() + dy);
  }

  public final void setPaintEnabled(boolean paintEnabled) {
    // No repaint is requested; the change shows at the next paint.
    this.paintEnabled = paintEnabled;
  }

  public final void addObserver(Observer observer) {
    observers.addObserver(observer);
  }

  public final void removeObserver(Observer observer) {
    observers.deleteObserver(observer);
  }

  // Component interface
  
  public void invalidate() {
    // Dropping the cache makes the next getOutline rescale to the new size; observers are notified
    // before the normal invalidation runs.
    cachedShape = null;
    observers.fireChange();
    super.invalidate();
  }

  public final Shape getOutline() {
    if (cachedShape == null) {
      // Fits into the size minus shadowOffset; a 103 by 103 default widget gets a 100 by 100
      // outline, and the 3-pixel shadow stays inside.
      cachedShape = getFittedShape(getWidth() - shadowOffset, 
                                   getHeight() - shadowOffset);
    }
    return cachedShape;
  }

  public boolean contains(int x, int y) {
    // Points outside the outline, including the shadow area, do not count as part of the widget.
    return getOutline().contains(x, y);
  }

  public final boolean intersects(Rectangle r) {
    // r is in the parent's coordinates; subtracting the widget's location converts it to the
    // outline's local coordinates.
    Rectangle convertedRect = new Rectangle(r.x - getX(),
                                            r.y - getY(),
                                            r.width,
                                            r.height);
    return getOutline().intersects(convertedRect);
  }

  public void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (paintEnabled) {
      // draw text balloon
      Graphics2D g2 = (Graphics2D)g.create();
      Shape shape = getOutline();
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                          RenderingHints.VALUE_ANTIALIAS_ON);
      // The shadow is the same shape filled at an offset, drawn first so the fill and border cover
      // it.
      if (shadowOffset > 0) {
        g2.setColor(SHADOW_COLOR);
        g2.translate(shadowOffset, shadowOffset);
        g2.fill(shape);
        g2.translate(-shadowOffset, -shadowOffset);
      }
      g2.setColor(style.background);
      g2.fill(shape);
      g2.setColor(style.border);
      g2.draw(shape);
      // Disposing the copy made by create keeps the antialiasing and colour changes out of the
      // caller's Graphics.
      g2.dispose();
    }
  }

  /**
   * Retrieves a version of the shape whose bounds have the specified size.
   */
  public Shape getScaledShape(int width, int height) {
    // Scales by the inner rectangle rather than the whole outline; for the circle, width 200 gives
    // scale 200 / 100 = 2 and an outline 282 wide.
    double scaleX = ((double)width) / ((double)bounds.width);
    double scaleY = ((double)height) / ((double)bounds.height);
    return scaleShape(outline, scaleX, scaleY);
  }

  /**
   * Retrieves a version of the shape that fits into the specified dimensions.
   */
  public Shape getFittedShape(int width, int height) {
    Rectangle shapeBounds = outline.getBounds();
    // Divides by the far edge x + width, so the scaled outline spans from 0 to the requested size;
    // the circle's far edge is 141, so width 282 gives scale 2.
    double scaleX = ((double)width) / (shapeBounds.x + shapeBounds.width);
    double scaleY = ((double)height) / (shapeBounds.y + shapeBounds.height);
    return scaleShape(outline, scaleX, scaleY);
  }

  /**
   * Retrieves rectangle that represents the bounds of a version of the
   * shape that fits into the specified dimensions.
   */
  public Rectangle getFittedBounds(int width, int height) {
    Rectangle shapeBounds = outline.getBounds();
    double scaleX = ((double)width) / (shapeBounds.x + shapeBounds.width);
    double scaleY = ((double)height) / (shapeBounds.y + shapeBounds.height);
    // The inner rectangle is scaled the same way, with the corner rounded up and the size rounded
    // down; for the circle at 282 by 282 this gives 42, 42, 200, 200.
    return new Rectangle((int)Math.ceil(bounds.x * scaleX),
                         (int)Math.ceil(bounds.y * scaleY),
                         (int)Math.floor(bounds.width * scaleX),
                         (int)Math.floor(bounds.height * scaleY));
  }

  /**
   * Rectangle that represents the bounds of a scaled version of the shape.
   */
  public Rectangle getScaledBounds(int width, int height) {
    // These are the bounds of the whole scaled outline, not of the inner rectangle.
    return getScaledShape(width, height).getBounds();
  }

  private static Shape scaleShape(Shape shape, double scaleX, double scaleY) {
    AffineTransform scaleTransform = AffineTransform.getScaleInstance(scaleX,
                                                                      scaleY);
    return scaleTransform.createTransformedShape(shape);
  }

  public static ShapeWidget createCircle() {
    // The 100 by 100 inner square at 21, 21 lies inside the circle of diameter 141.
    ShapeWidget shape = new ShapeWidget(new Ellipse2D.Double(0.0, 0.0, 141.0, 141.0),
                                        new Rectangle(21, 21, 100, 100));
    BalloonLayout layouter = (BalloonLayout)shape.getLayout();
    layouter.setMargins(1, 1);
    return shape;
  }

  /**
   * Inner rectangle for the star, in the star path's unscaled coordinates.
   */
  private static final Rectangle defaultBounds = new Rectangle(114, 134, 545, 280);
  /**
   * Alternating x and y values of the star outline's vertices.
   */
  private static final float starCoordinates[] = {
    768.0f, 272.4224f, 703.5279f, 237.1348f, 743.6333f, 175.6289f, 669.9478f, 172.4805f, 683.1973f, 100.0356f, 612.5489f, 121.387695f, 605.1499f, 47.996597f, 541.7505f, 85.792496f, 518.9156f, 15.657196f, 464.2671f, 65.127396f, 429.27893f, 0.2899933f, 384.0f, 58.422394f, 342.36823f, 0.0f, 306.376f, 64.685104f, 251.4317f, 15.039597f, 227.71541f, 85.24899f, 163.90341f, 47.47119f, 156.0408f, 120.99849f, 85.229004f, 99.659195f, 98.2544f, 172.2305f, 24.381905f, 175.59909f, 64.440506f, 237.2583f, 0.0f, 272.4224f, 64.472206f, 307.7095f, 24.367004f, 369.2163f, 98.051605f, 372.3643f, 84.8028f, 444.80908f, 155.451f, 423.45697f, 162.8506f, 496.84808f, 226.2496f, 459.0522f, 249.085f, 529.1877f, 303.73248f, 479.7173f, 338.7212f, 544.5544f, 384.0f, 486.42242f, 425.63092f, 544.845f, 461.6236f, 480.15967f, 516.56793f, 529.8049f, 540.2852f, 459.5957f, 604.09674f, 497.3733f, 611.96f, 423.8457f, 682.77155f, 445.1856f, 669.74524f, 372.6143f, 743.6182f, 369.2451f, 703.55963f, 307.5859f
  };
  private static final GeneralPath starPath;

  static {
    starPath = new GeneralPath();
    starPath.moveTo(starCoordinates[0], starCoordinates[1]);
    // Steps over pairs from the second vertex onward; the bound length - 1 keeps i + 1 inside the
    // array, and closePath joins the last vertex back to the first.
    for (int i = 2; i < starCoordinates.length - 1; i += 2) {
      starPath.lineTo(starCoordinates[i], starCoordinates[i + 1]);
    }
    starPath.closePath();
  }

  public static ShapeWidget createStar() {
    // All star widgets share the one static path; it is only read here, and scaling always
    // produces new shapes.
    ShapeWidget shape = new ShapeWidget(starPath, defaultBounds);
    BalloonLayout layouter = (BalloonLayout)shape.getLayout();
    layouter.setMargins(0, 0);
    return shape;
  }

  /**
   * Static accessor that lets code in the same package read the shadow offset.
   */
  static int getShadowOffset(ShapeWidget shape) {
    return shape.shadowOffset;
  }
}
