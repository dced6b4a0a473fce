package app.balloon.ui;

import app.imageview.PopupManager;
import app.resources.ImageEditorPanel;
import app.resources.Placeable;
import app.resources.ResourceManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Palette of text balloons to be added into the image. Buttons in this palette
 * spawn whole components.
 */
public final class BalloonPalette implements ActionListener {

  /** The owning image holder */
  private ImageEditorPanel editor;

  /** The buttons panel. */
  private JPanel panel;

  /** Balloon options panel. */
  private BalloonOptionsPanel optionsPanel;

  /** Balloon options button. */
  private AbstractButton optionsButton;

  /** Constructs a new balloon palette in an image editor. */
  public BalloonPalette(ImageEditorPanel editor) {
    this.editor = editor;
    // buildPanel creates optionsPanel, so it must run first. Row 7 of COLOR_PAIRS is the starting
    // choice and needs at least three colors.
    buildPanel();
    optionsPanel.setColors(BalloonOptionsPanel.COLOR_PAIRS[7][0], BalloonOptionsPanel.COLOR_PAIRS[7][1], BalloonOptionsPanel.COLOR_PAIRS[7][2]);
  }

  /**
   * Builds the panel. The panel is made of several buttons. When a button is
   * pressed or dragged, a balloon is created to suit the parameters. The
   * options button is built as well.
   */
  private void buildPanel() {
    optionsPanel = new BalloonOptionsPanel();
    // One handler is shared by all buttons; it reads each button's action command to choose the
    // balloon.
    BalloonDragHandler dragHandler = new BalloonDragHandler(this);
    // These ids must match the cases in createBalloon, which throws for any other id.
    String names[] =
      { "balloon1", "balloon2", "balloon3", "balloon4", "balloon5", "balloon6" };
    // One row, as many columns as there are buttons, and a 1-pixel horizontal gap.
    panel = new JPanel(new GridLayout(1, 0, 1, 0));
    for (int i = 0; i < names.length; i++) {
      AbstractButton button = ResourceManager.createButton(names[i]);
      button.setActionCommand(names[i]);
      button.addActionListener(this);
      panel.add(button);
      dragHandler.installOn(button);
    }
    // The options button is not added to the panel; callers reach it through getOptionsButton.
    optionsButton = ResourceManager.createToolButton("options", true);
    optionsButton.setToolTipText(ResourceManager
      .getProperty("button.balloon_options"));
    optionsButton.setActionCommand("balloon_options");
    optionsButton.addActionListener(new OptionActionListener(this));
  }

  /** Gets the panel with pieces of balloon. */
  public final JPanel getPanel() {
    return panel;
  }

  /** Gets the options button. */
  public final JComponent getOptionsButton() {
    return optionsButton;
  }

  /**
   * Handles button clicks.
   * <p>
   * The way buttons are handled is by creating the "appropriate" balloon and
   * then selecting it in the editor.
   * </p>
   */
  public final void actionPerformed(ActionEvent event) {
    // hide any open popup and set the button back to "normal" state
    PopupManager.hidePopup();
    // The source is always one of the buttons registered in buildPanel; this clears the rollover
    // state left on it.
    AbstractButton button = (AbstractButton) event.getSource();
    button.getModel().setRollover(false);
    // create a balloon with the current style
    Placeable p = createBalloon(event.getActionCommand());
    // Styling comes before selection and focus, so the balloon appears with the current font and
    // colors.
    applyStyle((JComponent) p);

    // select it, switch to the move tool and begin typing text
    editor.setElementSelected(p, true);
    editor.selectTool("move");
    focusComponent((Component) p);
  }

  /** Applies the balloon style. */
  private void applyStyle(Component b) {
    b.setFont(optionsPanel.getSelectedFont());
    // The options panel orders colors as background, label, border, while BalloonColors takes
    // background, border, label. The indices below reorder them, and a null array leaves only the
    // font applied.
    Color c[] = optionsPanel.getSelectedColors();
    if (c != null) {
      Color foreground = c[1];
      Color background = c[0];
      Color border = c[2];
      if (b instanceof BalloonComponent) {
        ((BalloonComponent) b).setColors(new BalloonColors(background, border, foreground));
      }
      else if (b instanceof ShapeWidget) {
        ((ShapeWidget) b).setStyle(new BalloonColors(background, border, foreground));
      }
    }
  }

  /** Focuses in the component after the balloon is added. */
  private static void focusComponent(Component component) {
    if (component instanceof BalloonComponent) {
      ((BalloonComponent) component).getContent().getTextArea()
        .requestFocus();
    }
    else if (component instanceof ShapeWidget) {
      ((ShapeWidget) component).getTextArea().requestFocus();
    }
  }

  /**
   * Creates a balloon widget for a palette button id.
   *
   * @see BalloonShapePanel
   * @see BalloonComponent
   * @see ShapeWidget
   */
  public static Placeable createBalloon(String id) {
    // A null or unknown id ends in IllegalArgumentException, because each comparison is made on
    // the literal.
    JComponent b;
    if ("balloon1".equals(id)) {
      // The tail angle is in radians, about -61 degrees here and about -63 for balloon3. The x and
      // y arguments are ignored.
      BalloonComponent balloon =
        new BalloonComponent(0, 0, -1.0681415022205298, 20);
      balloon.setContent(ShapeWidget.createCircle());
      b = balloon;
    }
    else if ("balloon2".equals(id)) {
      BalloonComponent balloon =
        new BalloonComponent(0, 0, -1.0681415022205298, 20);
      BalloonShapePanel panel = new BalloonShapePanel();
      balloon.setContent(panel);
      b = balloon;
    }
    else if ("balloon3".equals(id)) {
      BalloonComponent balloon =
        new BalloonComponent(0, 0, -1.0995574287564276, 16);
      balloon.setContent(ShapeWidget.createCircle());
      // The cloud tail replaces the default arrow head after the content is set, because
      // CloudShape reads the content's size.
      CloudShape shape = new CloudShape(balloon);
      balloon.shape = shape;
      b = balloon;
    }
    else if ("balloon4".equals(id)) {
      ShapeWidget widget = ShapeWidget.createCircle();
      // Bare widgets have no BalloonComponent adding drag handlers, so each installs its own mouse
      // handler.
      widget.installMouseHandler();
      b = widget;
    }
    else if ("balloon5".equals(id)) {
      ShapeWidget widget = new ShapeWidget();
      widget.installMouseHandler();
      b = widget;
    }
    else if ("balloon6".equals(id)) {
      ShapeWidget widget = ShapeWidget.createStar();
      widget.installMouseHandler();
      b = widget;
    }
    else
      throw new IllegalArgumentException("Unknown balloon id " + id);
    // Records the id under create_balloon_key on the created component.
    b.putClientProperty("create_balloon_key", id);
    return (Placeable) b;
  }

  /**
   * Package-level accessors for BalloonDragHandler and other classes here; focusOn does not use
   * its palette argument.
   */
  static AbstractButton optionsButtonOf(BalloonPalette palette) {
    return palette.optionsButton;
  }

  static ImageEditorPanel editorOf(BalloonPalette palette) {
    return palette.editor;
  }

  static BalloonOptionsPanel optionsPanelOf(BalloonPalette palette) {
    return palette.optionsPanel;
  }

  static void applyStyleTo(BalloonPalette palette, Component component) {
    palette.applyStyle(component);
  }

  static void focusOn(BalloonPalette palette, Component component) {
    focusComponent(component);
  }
}
