/*
 * Handles toolbar button actions by their action command. It hides any popup and clears the
 * button's rollover state, then either toggles or ends crop mode or rotates or flips the image.
 * The commands that change the image first switch the owner to the move tool. Any other command
 * only hides the popup and clears rollover.
 */
package app.resources;

import app.imageview.PopupManager;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;

final class ToolbarActionListener implements ActionListener {

  public final void actionPerformed(ActionEvent evt) {
    PopupManager.hidePopup();
    Object source = evt.getSource();
    if(source instanceof AbstractButton) {
      AbstractButton button = (AbstractButton)source;
      ButtonModel model = button.getModel();
      model.setRollover(false);
    }
    String command = evt.getActionCommand();
    if("crop".equals(command)) {
        // The crop controls are toggled first, and the overlay then copies their new visibility,
        // so the two stay in step.
        ImageEditorPanel.getCropControls(owner).setVisible(!ImageEditorPanel.getCropControls(owner).isVisible());
        ImageEditorPanel.getOverlayPanel(owner).setVisible(ImageEditorPanel.getCropControls(owner).isVisible());
    } else if("apply_crop".equals(command)) {
        ImageEditorPanel.getOverlayPanel(owner).setVisible(false);
        if(activateMoveTool()) {
          Rectangle r = ImageEditorPanel.getCropControls(owner).getCropBounds();
          ImageEditorPanel.getImagePanel(owner).applyCrop(r.x, r.y, r.width, r.height);
        }
    } else if("cancel_crop".equals(command)) {
        // Only the overlay is hidden here; the crop controls keep their current visibility.
        ImageEditorPanel.getOverlayPanel(owner).setVisible(false);
    } else if("rotatecw".equals(command)) {
      if(activateMoveTool())
        ImageEditorPanel.getImagePanel(owner).rotateRight();
    } else if("rotateccw".equals(command)) {
      if(activateMoveTool())
        ImageEditorPanel.getImagePanel(owner).rotateLeft();
    } else if("fliph".equals(command)) {
      if(activateMoveTool())
        ImageEditorPanel.getImagePanel(owner).flipOrientation();
    } else if("flipv".equals(command)) {
      if(activateMoveTool())
        ImageEditorPanel.getImagePanel(owner).toggleFlip();
    }
  }

  private boolean activateMoveTool() {
    owner.selectTool("move");
    // This always returns true, so the guarded image operations always run after the switch to the
    // move tool.
    return true;
  }

  private ToolbarActionListener(ImageEditorPanel panel, byte b) {
    owner = panel;
  }

  ToolbarActionListener(ImageEditorPanel panel) { this(panel, (byte) 0); }

  private final ImageEditorPanel owner;
}
