/*
 * Attaches a popup menu to one editor component and carries out the chosen command on it. The
 * constructor picks the menu items by component type and listens for mouse events on the
 * component. For balloons and shape widgets it also listens on their inner shape and text area, so
 * a popup trigger anywhere on the balloon opens the same menu. Commands restack, delete or rotate
 * the component or open a properties dialog, and each change that takes effect is posted to the
 * editor for undo. Showing any popup turns off the hint tooltips for the whole editor, and the
 * static flag stops later handlers from adding them.
 */
package app.resources;

import app.annotation.AbstractAnnotation;
import app.annotation.DrawOptionsPanel;
import app.balloon.ui.BalloonColors;
import app.balloon.ui.BalloonComponent;
import app.balloon.ui.BalloonOptionsPanel;
import app.balloon.ui.ShapeWidget;
import app.clipart.ClipartElement;
import app.clipart.RotateEdit;
import app.imageview.ComponentUtils;
import app.util.Equality;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

/**
 * Event listener that displays popup menus for the components of the editor
 * and handles the selected menu actions.
 */
final class PopupMenuHandler extends MouseAdapter implements ActionListener {
  /**
   * Commands for balloons, shape widgets and drawn annotations; each string is both an action
   * command and the key of its menu label.
   */
  private static final String[] shapeMenuItems = { "tofront",
      "toback", "delete", "properties" };

  /**
   * Commands for clip art, the only type offered rotation.
   */
  private static final String[] groupMenuItems = { "tofront",
      "toback", "delete", "rotate_cw", "rotate_ccw" };

  private static final String[] textMenuItems = { "tofront",
      "toback", "delete" };

  /**
   * Hint set on each new target until the first popup has been shown.
   */
  private static String tooltipText = ResourceManager.getProperty("text.popup_tooltip");

  /**
   * Shared by all handlers; set at class load when show_popup_tooltips is "false", and set again
   * after the first popup.
   */
  private static boolean tooltipsDisabled = false;

  private JPopupMenu popupMenu;
  private Component target;
  private AnnotationPanel editor;
  /**
   * Loaded once at class initialisation and exposed through getUndoPropertiesLabel.
   */
  private static final String undoPropertiesLabel;

  static {
    if ("false".equals(ResourceManager.getProperty("show_popup_tooltips"))) {
      tooltipsDisabled = true;
    }
    undoPropertiesLabel = ResourceManager.getProperty("undo.properties");
  }

  PopupMenuHandler(AnnotationPanel editor, Component targetComponent) {
    this.editor = editor;
    target = targetComponent;
    String[] menuItems = null;
    // Balloons and shape widgets are checked first, then annotations and clip art; any other
    // component gets only the restack and delete commands.
    if (target instanceof BalloonComponent || target instanceof ShapeWidget) {
      menuItems = shapeMenuItems;
    }
    else if (target instanceof AbstractAnnotation) {
      menuItems = shapeMenuItems;
    }
    else if (target instanceof ClipartElement) {
      menuItems = groupMenuItems;
    }
    else {
      menuItems = textMenuItems;
    }
    popupMenu = new JPopupMenu();
    for (int i = 0; i < menuItems.length; i++) {
      // Labels are looked up as text. plus the command, while the action command carries the bare
      // command name to actionPerformed.
      JMenuItem menuItem = new JMenuItem(ResourceManager.getProperty("text." + menuItems[i]));
      menuItem.addActionListener(this);
      menuItem.setActionCommand(menuItems[i]);
      popupMenu.add(menuItem);
    }
    // The handler also listens on the inner shape and text area, so the menu opens when a
    // right-click lands on those children instead of the target.
    targetComponent.addMouseListener(this);

    // displays tooltip
    if (!tooltipsDisabled && targetComponent instanceof JComponent) {
      ((JComponent)targetComponent).setToolTipText(tooltipText);
    }

    if (targetComponent instanceof BalloonComponent) {
      BalloonComponent balloon =(BalloonComponent)targetComponent;
      ShapeWidget shape = balloon.getContent();
      shape.addMouseListener(this);
      shape.getTextArea().addMouseListener(this);
      if (!tooltipsDisabled) {
        shape.setToolTipText(tooltipText);
        shape.getTextArea().setToolTipText(tooltipText);
      }
    }
    else if (targetComponent instanceof ShapeWidget) {
      ShapeWidget shape = (ShapeWidget)targetComponent;
      shape.getTextArea().addMouseListener(this);
      if (!tooltipsDisabled) {
        shape.getTextArea().setToolTipText(tooltipText);
      }
    }
    ((JComponent)targetComponent).putClientProperty("POPUP_LISTENER_KEY", popupMenu);
  }

  // MouseListener interface

  public final void mousePressed(MouseEvent e) {
    // Both press and release are checked because the platform decides which of them is the popup
    // trigger.
    handlePopupTrigger(e);
  }

  public final void mouseReleased(MouseEvent e) {
    handlePopupTrigger(e);
  }

  private void handlePopupTrigger(MouseEvent e) {
    if (e.isPopupTrigger()) {
      Component eventSender = e.getComponent();
      // The menu is placed at the event position relative to the component that received the
      // event, which may be an inner shape or text area rather than target.
      popupMenu.show(eventSender,
          e.getX(),
          e.getY());
      e.consume();

      // hide all tooltips once a popup menu has been displayed
      tooltipsDisabled = true;
      // Clears tooltips on every direct child of the editor, and on the inner parts of balloons
      // and shape widgets, matching where the constructor set them.
      Component[] items = editor.getComponents();
      for (int i = 0; i < items.length; i++) {
        if (items[i] instanceof JComponent) {
          JComponent item = (JComponent)items[i];
          item.setToolTipText(null);
          if (item instanceof BalloonComponent) {
            BalloonComponent balloon =(BalloonComponent)item;
            ShapeWidget shape = balloon.getContent();
            shape.setToolTipText(null);
            shape.getTextArea().setToolTipText(null);
          }
          else if (item instanceof ShapeWidget) {
            ShapeWidget shape = (ShapeWidget)item;
            shape.getTextArea().setToolTipText(null);
          }
        }
      }
    }
  }

  // ActionListener

  public final void actionPerformed(ActionEvent e) {
    String command = e.getActionCommand();
    if ("tofront".equals(command)) {
      int oldIndex = ComponentUtils.indexOfComponent(target);
      // Index 0 is painted on top, so a component already there is left alone and no edit is
      // recorded.
      if (oldIndex != 0) {
        editor.remove(target);
        editor.add(target, 0);
        editor.repaint();
        // recordEdit receives the component and its old index; moves to the front pass 2 and moves
        // to the back pass 3.
        editor.recordEdit(2, target, oldIndex);
      }
    }
    else if ("toback".equals(command)) {
      int oldIndex = ComponentUtils.indexOfComponent(target);
      // The last index is painted beneath all others, so nothing happens if the component is
      // already there.
      if (oldIndex != editor.getComponentCount() - 1) {
        editor.remove(target);
        // add without an index appends at the end, which places the component at the back.
        editor.add(target);
        editor.repaint();
        editor.recordEdit(3, target, oldIndex);
      }
    }
    else if ("delete".equals(command)) {
      editor.removeComponentUndoable(target);
    }
    else if ("rotate_cw".equals(command)) {
      // Clockwise passes 270 and counter-clockwise 90, and the value is added to the current
      // rotation.
      rotateComponent(target, 270);
    }
    else if ("rotate_ccw".equals(command)) {
      rotateComponent(target, 90);
    }
    else if ("properties".equals(command)) {
      showProperties(target);
    }
  }

  private void rotateComponent(Component component, int degrees) {
    // Only clip art is rotated; a zero angle changes nothing and posts no edit.
    if (component instanceof ClipartElement && degrees != 0) {
      ClipartElement clipart = (ClipartElement)component;
      clipart.setRotation(clipart.getRotation() + degrees);
      // The edit is posted after the rotation has been applied and carries the change in degrees.
      editor.postEdit(new RotateEdit(clipart, degrees));
    }
  }

  private void showProperties(Component component) {
    // Balloons and shape widgets use the shared font and colour dialog, annotations use the stroke
    // dialog, and a text component is sent on to its parent.
    if (component instanceof BalloonComponent) {
      applyFontAndColors(editor, ((BalloonComponent)component));
    }
    else if (component instanceof AbstractAnnotation) {
      AbstractAnnotation annotation = (AbstractAnnotation)component;
      DrawOptionsPanel optionDialog = new DrawOptionsPanel();
      // The old width and colours are captured before the dialog opens so that an edit can restore
      // them.
      float oldStrokeWidth = annotation.getStrokeWidth();
      optionDialog.selectWidth(oldStrokeWidth);
      Color[] oldColors = annotation.getColors();
      optionDialog.selectColors(oldColors[0], oldColors[1]);
      if (optionDialog.showDialog(editor) == JOptionPane.OK_OPTION) {
        Color[] colors = optionDialog.getSelectedColors();
        annotation.setColors(colors[0], colors[1]);
        float strokeWidth = optionDialog.getSelectedWidth();
        annotation.setStrokeWidth(strokeWidth);
        // The new values are applied on OK either way, but an edit is posted only if the width or
        // a colour changed.
        if (oldStrokeWidth != strokeWidth ||
            !Equality.equalArrays(oldColors, colors)) {
          editor.postEdit(new ColorChangeEdit(annotation,
              oldColors,
              colors,
              oldStrokeWidth,
              strokeWidth));
        }
      }
    }
    else if (component instanceof ShapeWidget) {
      Container parent = component.getParent();
      // A shape inside a balloon is styled through its balloon component.
      if (parent instanceof BalloonComponent) {
        applyFontAndColors(editor, ((BalloonComponent)parent));
      }
      else {
        applyFontAndColors(editor, component);
      }
    }
    else if (component instanceof JTextComponent) {
      // A text area is handled as its parent, so a shape's text area opens the dialog for its
      // shape or balloon.
      showProperties(component.getParent());
    }
  }

  private static void applyFontAndColors(AnnotationPanel editor, 
                                         Component component) {
    // The current style comes from getStyle for a ShapeWidget or getColors for a BalloonComponent;
    // any other component returns before the dialog opens.
    BalloonOptionsPanel optionsDialog = new BalloonOptionsPanel();
    BalloonColors oldStyle = null;
    if (component instanceof ShapeWidget) {
      oldStyle = ((ShapeWidget)component).getStyle();
    }
    else if (component instanceof BalloonComponent) {
      oldStyle = ((BalloonComponent)component).getColors();
    }
    else {
      return;
    }
    Font oldFont = component.getFont();
    // The dialog is preset with the current background, label and border colours and the current
    // font.
    optionsDialog.setColors(oldStyle.background, oldStyle.labelColor, oldStyle.border);
    optionsDialog.applyFont(oldFont);
    
    if (optionsDialog.showDialog(editor) == JOptionPane.OK_OPTION) {
      Color[] colors = optionsDialog.getSelectedColors();
      Font newFont = optionsDialog.getSelectedFont();
      // A null font from the dialog leaves the component's font unchanged.
      if (newFont != null) {
        component.setFont(newFont);
      }
      BalloonColors newStyle = null;
      if (colors != null) {
        newStyle = new BalloonColors(colors[0],
                                     colors[2], 
                                     colors[1]);  
        if (component instanceof ShapeWidget) {
          ((ShapeWidget)component).setStyle(newStyle);
        }
        else if (component instanceof BalloonComponent) {
          ((BalloonComponent)component).setColors(newStyle);
        }
      }
      // An undo edit is posted only when the font or the style differs from the values before the
      // dialog.
      if (!Equality.equal(oldFont, newFont) ||
          !oldStyle.equals(newStyle)) {
        editor.postEdit(new StyleUndoableEdit(component,
                                              oldStyle, 
                                              newStyle,
                                              oldFont,
                                              newFont));
      }
    }
  }

  /**
   * Lets code in the same package use the properties undo label loaded at class initialisation.
   */
  static String getUndoPropertiesLabel() {
    return undoPropertiesLabel;
  }
}
