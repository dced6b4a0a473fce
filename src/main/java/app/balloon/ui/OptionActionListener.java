/*
 * Opens the owner palette's options dialog and keeps the options button shown as selected while
 * showDialog runs. The editor returns to the move tool only when the user confirms with OK.
 */
package app.balloon.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class OptionActionListener implements ActionListener {
  private final BalloonPalette owner;

  OptionActionListener(BalloonPalette owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent e) {
    BalloonPalette.optionsButtonOf(owner).setSelected(true);
    int result = BalloonPalette.optionsPanelOf(owner).showDialog(BalloonPalette.editorOf(owner));
    BalloonPalette.optionsButtonOf(owner).setSelected(false);
    if (result == JOptionPane.OK_OPTION) {
      // switch back to move mode
      BalloonPalette.editorOf(owner).selectTool("move");
    }
  }
}
