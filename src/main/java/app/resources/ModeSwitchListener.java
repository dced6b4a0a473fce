package app.resources;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Event Handler to react on changes to the tool selection.
 */
final class ModeSwitchListener implements ActionListener {
  private final ImageEditorPanel panel;

  ModeSwitchListener(ImageEditorPanel panel) {
    this.panel = panel;
  }

  /**
   * At most one overlay is visible: the draw layer for "draw", the delete overlay for
   * "delete_one", and neither for any other tool.
   */
  public final void actionPerformed(ActionEvent ae) {
    String actionCommand = ae.getActionCommand();
    if ("draw".equals(actionCommand)) {
      ImageEditorPanel.getDeleteOverlay(panel).setVisible(false);
      ImageEditorPanel.getDrawLayer(panel).setVisible(true);
    }
    else if ("delete_one".equals(actionCommand)) {
      ImageEditorPanel.getDeleteOverlay(panel).setVisible(true);
      ImageEditorPanel.getDrawLayer(panel).setVisible(false);
    }
    else {
      ImageEditorPanel.getDeleteOverlay(panel).setVisible(false);
      ImageEditorPanel.getDrawLayer(panel).setVisible(false);
    }

    // select the curve button in the shape group
    if (!"draw".equals(actionCommand)) {
      ImageEditorPanel.getShapeGroup(panel).setSelected(ImageEditorPanel.getCurveButton(panel).getModel(), true);
    }
  }
}
