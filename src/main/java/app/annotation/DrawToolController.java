/*
 * Owns one DrawOptionsPanel that is shared by every tool it creates, plus a toggle button that
 * opens that panel as a dialog. If the dialog is confirmed, the host is asked to switch to the
 * "draw" tool. createTool maps an action command to a line, curve, rectangle or ellipse tool built
 * with this controller. Those tools then read the pen width and colors from the shared panel
 * through getDrawPanel.
 */
package app.annotation;

import app.imageview.EditTool;
import app.resources.ImageEditorPanel;
import app.resources.ResourceManager;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * The drawing tools controller.
 * Provides the active edit tools and controls.
 */

public final class DrawToolController implements ActionListener {

    private ImageEditorPanel host;
    private DrawOptionsPanel drawPanel;

    private AbstractButton toggleButton;
    /**
     * Loaded once for the class and handed to every tool created, with its hotspot at (0, 31).
     */
    private static Cursor cursor = null;

    static {
        cursor = ResourceManager.createCursor("draw_cursor.gif", 0, 31);
    }

    /**
     * Construct the drawing tools controller
     */
    public DrawToolController(ImageEditorPanel host) {
        this.host = host;

        drawPanel = new DrawOptionsPanel();
        // These initial choices only take effect if the panel has a matching width entry and color
        // row. Otherwise the panel keeps no selection, and its getters fall back to width 1.0 and
        // row 0.
        drawPanel.selectWidth(3.0f);
        drawPanel.selectColors(Color.RED, null);

        /* Configure the toggle button */

        toggleButton = ResourceManager.createToolButton("options", true);
        toggleButton.setToolTipText(ResourceManager.getProperty("button.draw_options"));
        toggleButton.setActionCommand("draw_options");
        toggleButton.addActionListener(this);
    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public final void actionPerformed(ActionEvent e) {
        // The toggle button stays selected while the modal dialog is open, and is cleared after
        // the dialog returns.
        ButtonModel model = toggleButton.getModel();
        model.setSelected(true);

        int selection = drawPanel.showDialog(this.host);
        model.setSelected(false);

        if (selection == JOptionPane.OK_OPTION) {
            // Only a confirmed dialog switches the host to the draw tool. A cancel leaves the
            // current tool in place.
            this.host.selectTool("draw");
        }
    }

    /**
     * Return the toggle button for this component.
     */
    public final JComponent getComponent() {
        return toggleButton;
    }

    /**
     * Create an active edit tool.
     */
    public final EditTool createTool(String actionCommand) {
        EditTool editTool;

        // Unknown commands return null before a cursor is set.
        if ("curve".equals(actionCommand))
            editTool = new CurveTool(this);

        else if ("line".equals(actionCommand))
            editTool = new LineTool(this);

        else if ("rect".equals(actionCommand))
            editTool = new RectangleTool(this);

        else if ("ellipse".equals(actionCommand))
            editTool = new EllipseTool(this);

        else
            return null;

        editTool.setCursor(cursor);

        return editTool;
    }

    /**
     * Get the DrawOptionsPanel.
     */
    static DrawOptionsPanel getDrawPanel(DrawToolController controller) {
        // This is a static, package-level accessor, so the tools in this package can reach the
        // panel without a public getter.
        return controller.drawPanel;
    }
}
