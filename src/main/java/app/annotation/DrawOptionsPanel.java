/*
 * Builds the pen options panel: a row of toggle buttons for stroke widths and a two-row grid of
 * toggle buttons for main and shadow color pairs, each set in its own ButtonGroup. Each button's
 * action command is its index into WIDTHS or COLOR_PAIRS, and every getter and selector goes
 * through that index. showDialog shows the panel in a modal confirm dialog and puts back the
 * earlier selections unless OK is chosen. The drawing tools read the current width and colors
 * through getSelectedWidth and getSelectedColors each time they need them.
 */
package app.annotation;

import app.imageview.ComponentUtils;
import app.resources.ResourceManager;
import app.util.Equality;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.UIManager;

/**
 * The drawing options panel.
 * Provides width and color options for the drawing tools.
 */

public final class DrawOptionsPanel extends JPanel {

    /**
     * Action commands in this group are 1-based indexes into WIDTHS, so "1" maps to WIDTHS[0].
     */
    private ButtonGroup widthGroup;
    /**
     * Action commands in this group are 0-based indexes into COLOR_PAIRS.
     */
    private ButtonGroup colorGroup;

    /**
     * Create a new DrawOptionsPanel to choose pen characteristics.
     */
    public DrawOptionsPanel() {
        // Both button groups are created here, so the select and get methods can only be used
        // after construction.
        this.buildUi();
    }

    /**
     * Build UI
     */

    private void buildUi() {
        JPanel panel;

        // With gridx 0 and gridy RELATIVE, each child goes on the next row in the order added: the
        // width row, a separator, then the color grid.
        setLayout(new GridBagLayout());

        Color bgColor = UIManager.getColor("OptionPane.background");
        setBackground(bgColor);

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = GridBagConstraints.RELATIVE;
        constraints.insets = new Insets(14, 0, 14, 0);

        GridBagConstraints separatorConstraints = new GridBagConstraints();
        separatorConstraints.gridx = 0;
        separatorConstraints.gridy = GridBagConstraints.RELATIVE;
        separatorConstraints.fill = GridBagConstraints.HORIZONTAL;

        // One row with zero columns means the grid adds a column for each button, so all six
        // widths sit side by side.
        JPanel widthPanel = new JPanel(new GridLayout(1, 0, 1, 1));
        panel = new JPanel();
        panel.add(widthPanel);
        add(panel, constraints);

        widthGroup = new ButtonGroup();
        int i;

        // The loop counts down, so the widest pen is leftmost. For example, the first button added
        // gets command "6", which maps to WIDTHS[5] = 16.
        for (i = WIDTHS.length; i >= 1; i--) {
            // The icon size is at least 2, so width 1 is drawn like width 2. Only the thumbnail
            // changes, because getSelectedWidth reads WIDTHS directly.
            int value = Math.max(WIDTHS[i - 1], 2);

            AbstractButton thumb = ResourceManager.createStyledButton(ResourceManager.TOGGLE, new CircleIcon(value));
            thumb.setActionCommand(Integer.toString(i));
            widthGroup.add(thumb);
            widthPanel.add(thumb);
        }

        add(new JSeparator(JSeparator.HORIZONTAL), separatorConstraints);

        // Two rows with columns worked out from the count: the twelve pairs give six columns.
        JPanel colorPanel = new JPanel(new GridLayout(2, 0, 1, 1));
        panel = new JPanel();
        panel.add(colorPanel);
        add(panel, constraints);

        colorGroup = new ButtonGroup();

        // Row 10's main color has hasAlpha set with zero alpha bits, so it is fully transparent,
        // and ShapeBase then draws its shadow dashed.
        for (i = 0; i < COLOR_PAIRS.length; i++) {
            Color mainColor = COLOR_PAIRS[i][0];
            Color shadowColor = COLOR_PAIRS[i][1];

            AbstractButton thumb = ResourceManager.createStyledButton(ResourceManager.TOGGLE, new ColorPairIcon(mainColor, shadowColor));
            thumb.setActionCommand(Integer.toString(i));

            colorGroup.add(thumb);
            colorPanel.add(thumb);
        }
    }

    /**
     * Show a dialog with this panel.
     */
    public final int showDialog(Component parent) {
        // The selections are saved before the modal dialog, because clicks inside it change the
        // groups at once.
        ButtonModel widthModel = widthGroup.getSelection();
        ButtonModel colorModel = colorGroup.getSelection();

        int selection;

        // Any result other than OK, including closing the window, rolls the selections back.
        if ((selection = JOptionPane.showConfirmDialog(parent, this, ResourceManager.getProperty("button.draw_options"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE)) != JOptionPane.OK_OPTION) {
            widthGroup.setSelected(widthModel, true);
            colorGroup.setSelected(colorModel, true);
        }

        // The raw JOptionPane result is returned, so the caller decides what OK means.
        return selection;
    }

    /**
     * Select the width, if possible.
     */
    public final void selectWidth(float strokeWidth) {
        int i;

        for (i = 0; i < WIDTHS.length; i++) {
            // This is an exact float match against the integer widths. 3.0f matches WIDTHS[1] and
            // clicks command "2", while 4.0f matches nothing and leaves the selection as it is.
            if (strokeWidth == WIDTHS[i]) {
                ComponentUtils.clickButton(widthGroup, Integer.toString(i + 1));
                return;
            }
        }
    }

    /**
     * Return the width of the selected pen.
     */
    public final float getSelectedWidth() {
        // 1.0 is returned when no width button is selected or the selected model has no command.
        float width = 1.0f;

        ButtonModel model;

        if ((model = widthGroup.getSelection()) != null) {
            String actionCommand;

            if ((actionCommand = model.getActionCommand()) != null) {
                // One is subtracted because width commands are 1-based. For example, "4" gives
                // WIDTHS[3] = 10.
                width = WIDTHS[Integer.parseInt(actionCommand) - 1];
            }
        }

        return width;
    }

    /**
     * Select the colors, if possible.
     */
    public final void selectColors(Color mainColor, Color shadowColor) {
        int i;

        for (i = 0; i < COLOR_PAIRS.length; i++) {
            // Main and shadow colors must both match one row. A caller wanting a row whose shadow
            // is null must pass null as shadowColor.
            if (Equality.equal(mainColor, COLOR_PAIRS[i][0]) && Equality.equal(shadowColor, COLOR_PAIRS[i][1])) {
                ComponentUtils.clickButton(colorGroup, Integer.toString(i));
                return;
            }
        }
    }

    /**
     * Return the colors of the selected pen. First element is the front color,
     * second element is the rear color.
     */
    public final Color[] getSelectedColors() {
        // When nothing is selected, row 0 of COLOR_PAIRS is used.
        int command = 0;
        ButtonModel model;

        if ((model = colorGroup.getSelection()) != null)
            command = Integer.parseInt(model.getActionCommand());

        // A new two-element array is built on each call. The second element is null for every row
        // except the last two.
        Color[] colors = new Color[] { COLOR_PAIRS[command][0], COLOR_PAIRS[command][1] };
        return colors;
    }

    /** The widths of the edit pen. */
    private static final int[] WIDTHS = new int[] { 1, 3, 5, 10, 12, 16 };

    /** The colors of the edit pen. */
    private static final Color[][] COLOR_PAIRS = new Color[][] {
        { new Color(0xFFFFFF), null },
        { new Color(0x000000), null },
        { new Color(0xFFE600), null },
        { new Color(0xFFAA00), null },
        { new Color(0x00FF01), null },
        { new Color(0x008001), null },
        { new Color(0xFF0000), null },
        { new Color(0x800000), null },
        { new Color(0x0001FF), null },
        { new Color(0x000180), null },
        { new Color(0xFFFFFF, true), new Color(0xFF0000) },
        { new Color(0xFFFFFF), new Color(0x000000) }
    };
}
