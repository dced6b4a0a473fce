package app.resources;

import app.imageview.PopupManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;

final class DrawButtonListener implements ActionListener {
  public final void actionPerformed(ActionEvent evt) {
    PopupManager.hidePopup();
    // The action command names the tool fetched from the toolbox. It is set on the draw layer
    // before the switch to draw mode.
    ImageEditorPanel.getDrawLayer(owner).setTool(ImageEditorPanel.getToolbox(owner).createTool(evt.getActionCommand()));
    owner.selectTool("draw");
    // The source is cast without a check, so this listener may only be attached to buttons.
    AbstractButton button = (AbstractButton)evt.getSource();
    ButtonModel model = button.getModel();
    model.setRollover(false);
  }
  DrawButtonListener(ImageEditorPanel panel) {
    owner = panel;
  }
  private final ImageEditorPanel owner;
}
