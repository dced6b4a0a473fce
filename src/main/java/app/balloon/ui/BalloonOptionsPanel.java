/*
 * Balloon options panel. It holds a font family box, a font size box, bold and italic toggles, and
 * a grid of color-set buttons. getSelectedFont and getSelectedColors read the current choices,
 * while applyFont and setColors set them. showDialog saves the font and colors, shows the panel in
 * a modal confirm dialog, and puts both back unless OK is chosen. The color buttons map to rows of
 * COLOR_PAIRS through their action commands.
 */
package app.balloon.ui;

import app.imageview.ComponentUtils;
import app.resources.ResourceManager;
import app.util.Equality;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * The font and color options panel for balloons.
 */

public final class BalloonOptionsPanel extends JPanel {

    /**
     * An array of all color sets: fill color, text color and a third color
     * that is set to the fill color.
     */

    public static final Color[][] COLOR_PAIRS;

    static {
        // This value is only a placeholder. The loop below replaces it in every row.
        Color baseColor = new Color(0x807F7F);

        COLOR_PAIRS = new Color[][] {
            new Color[] { new Color(0xFFFFFF), new Color(0x333333), baseColor },
            new Color[] { new Color(0xFFE600), new Color(0x333333), baseColor },
            new Color[] { new Color(0xD7EF73), new Color(0x333333), baseColor },
            new Color[] { new Color(0x000000), new Color(0xFFFFFF), baseColor },
            new Color[] { new Color(0xD90404), new Color(0xFFFFFF), baseColor },
            new Color[] { new Color(0x3A5EB8), new Color(0xFFFFFF), baseColor },
            new Color[] { new Color(0x64D464), new Color(0x333333), baseColor },
            new Color[] { new Color(0xF7F6AB), new Color(0x333333), baseColor },
            new Color[] { new Color(0xB3D0D9), new Color(0x333333), baseColor },
            new Color[] { new Color(0xFFFFFF), new Color(0x636060), baseColor },
            new Color[] { new Color(0x7D7D7D), new Color(0xFFFFFF), baseColor },
            new Color[] { new Color(0xC10101), new Color(0xF79C88), baseColor },
            new Color[] { new Color(0x112A8D), new Color(0xFFD871), baseColor },
            new Color[] { new Color(0x8001),   new Color(0xFFFFFF), baseColor },
        };

        // After this loop, the third color in every row equals the fill color. Because of that,
        // setColors only finds a row when the outline it is given equals the fill.
        for (int i = 0; i < COLOR_PAIRS.length; i++) {
            COLOR_PAIRS[i][2] = COLOR_PAIRS[i][0];
        }
    }

    /**
     * Both combo boxes show strings. The size box's items are read back as integers.
     */
    private JComboBox fontFamilyBox;
    private JComboBox fontSizeBox;

    /**
     * These are independent toggles outside any ButtonGroup, so bold and italic can both be on.
     */
    private AbstractButton boldButton, italicButton;

    /**
     * This group holds the color-set buttons. Its commands are row indexes into COLOR_PAIRS.
     */
    private ButtonGroup styleGroup;

    public BalloonOptionsPanel() {
        buildUi();
    }

    /**
     * Initialize content
     */

    private void buildUi() {
        JPanel panel;

        // row is reused: first the font row, then the color grid.
        JPanel row;

        // An inner GridBag panel stacks the font row, the separator and the color grid in one
        // column.
        panel = new JPanel(new GridBagLayout());
        panel.setBackground(UIManager.getColor("OptionPane.background"));
        add(panel);

        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = GridBagConstraints.RELATIVE;
        constraints.insets = new Insets(15, 0, 15, 0);

        GridBagConstraints separatorConstraints = new GridBagConstraints();

        separatorConstraints.gridx = 0;
        separatorConstraints.gridy = GridBagConstraints.RELATIVE;
        separatorConstraints.fill = GridBagConstraints.HORIZONTAL;
        separatorConstraints.insets = new Insets(5, 0, 4, 0);

        row = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
        panel.add(row, constraints);

        Font font = new Font("Dialog", Font.PLAIN, 10);

        // The family list comes from the local graphics environment, so it differs from machine to
        // machine.
        String[] fontNames = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();

        row.add(fontFamilyBox = new JComboBox(fontNames));
        fontFamilyBox.setSelectedItem("Dialog");
        // The basic combo box UI is used whatever look and feel is installed.
        fontFamilyBox.setUI(new BasicComboBoxUI());
        fontFamilyBox.setFont(font);

        // getSelectedFont parses these back with Integer.parseInt, and applyFont selects by
        // Integer.toString, so a size outside this list leaves the current selection unchanged.
        String[] sizeValues = new String[] { "10", "12", "16", "24", "36", "48" };

        row.add(fontSizeBox = new JComboBox(sizeValues));
        fontSizeBox.setSelectedItem("12");
        fontSizeBox.setUI(new BasicComboBoxUI());
        fontSizeBox.setFont(font);

        JPanel stylePanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        row.add(stylePanel);

        stylePanel.add(boldButton = createStyleButton("bold"));
        stylePanel.add(italicButton = createStyleButton("italic"));

        // The row variable is reused for the color grid: two rows, with the 14 sets giving seven
        // columns.
        row = new JPanel(new GridLayout(2, 0, 1, 1));
        row.setOpaque(false);
        panel.add(new JSeparator(JSeparator.HORIZONTAL), separatorConstraints);
        panel.add(row, constraints);

        // Each color button's action command is its row index in COLOR_PAIRS; getSelectedColors and
        // selectColors rely on that mapping.
        styleGroup = new ButtonGroup();
        int i;

        for (i = 0; i < COLOR_PAIRS.length; i++) {
            Color color = COLOR_PAIRS[i][0];
            Color color2 = COLOR_PAIRS[i][1];

            // Each thumbnail is drawn from the row's fill and text colors.
            AbstractButton button = ResourceManager.createStyledButton(ResourceManager.TOGGLE, new BalloonIcon(color, color2));
            button.setActionCommand(Integer.toString(i));
            styleGroup.add(button);
            row.add(button);
        }
    }

    /**
     * Show this panel in a confirm dialog. Unless the dialog is confirmed,
     * the previous font and colors are restored.
     */
    public final int showDialog(Component parent) {
        // Both choices are saved before the modal dialog, because edits inside it take effect at
        // once.
        Font font = this.getSelectedFont();
        Color[] colors = this.getSelectedColors();

        int result;

        if ((result = JOptionPane.showConfirmDialog(parent, this, ResourceManager.getProperty("button.balloon_options"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE)) != JOptionPane.OK_OPTION) {
            if (font != null) {
                this.applyFont(font);
            }

            if (colors != null) {
                this.selectColors(colors);
            } else {
                // If no color set was chosen before the dialog, any color picked during a
                // cancelled dialog is cleared again.
                styleGroup.clearSelection();
            }
        }

        return result;
    }

    /**
     * Return current selected color.
     */
    public final Color[] getSelectedColors() {
        ButtonModel model;

        if ((model = styleGroup.getSelection()) != null) {
            int command = Integer.parseInt(model.getActionCommand());
            Color[] colors = new Color[3];

            // The row is copied, so callers cannot change the shared COLOR_PAIRS table.
            for (int i = 0; i < colors.length; i++)
                colors[i] = COLOR_PAIRS[command][i];

            return colors;
        }
        else return null;
    }

    private void selectColors(Color[] colors) {
        int i;

        for (i = 0; i < COLOR_PAIRS.length; i++) {
            // Rows are compared in order, and the first row that matches is clicked. If no row
            // matches, the selection stays as it is.
            if (Equality.equalArrays(colors, COLOR_PAIRS[i])) {
                ComponentUtils.clickButton(styleGroup, Integer.toString(i));
                return;
            }
        }
    }

    /**
     * Argument order, fill, text, outline, forms the array compared row by row against
     * COLOR_PAIRS. Only an exact three-color match changes the selection.
     */
    public final void setColors(Color fillColor, Color textColor, Color outlineColor) {
        this.selectColors(new Color[] { fillColor, textColor, outlineColor });
    }

    /**
     * Return current selected font
     */
    public final Font getSelectedFont() {
        // These defaults are used for any part of the font that cannot be read from the controls.
        int size = 12;
        int style = Font.PLAIN;
        String family = "Dialog";

        Object object;

        if ((object = fontFamilyBox.getSelectedItem()) != null)
            family = object.toString().trim();

        if ((object = fontSizeBox.getSelectedItem()) != null) {
            try {
                size = Integer.parseInt(object.toString().trim());
            }
            catch (NumberFormatException ex) {
                // A size that cannot be parsed keeps the default of 12.
                ex.printStackTrace();
            }
        }

        // The style flags are combined with OR. With both toggles on, the style is BOLD | ITALIC.
        if (boldButton.isSelected()) style |= Font.BOLD;
        if (italicButton.isSelected()) style |= Font.ITALIC;

        return new Font(family, style, size);
    }

    public final void applyFont(Font font) {
        fontFamilyBox.setSelectedItem(font.getFamily());
        fontSizeBox.setSelectedItem(Integer.toString(font.getSize()));

        // The toggles are set directly from the font's style, each independently of the other.
        boldButton.setSelected(font.isBold());
        italicButton.setSelected(font.isItalic());
    }

    /**
     * Builds a borderless, unfilled toggle button. It shows name + "_icon.gif" if that image
     * loads, and the name as text otherwise.
     */
    private static AbstractButton createStyleButton(String name) {
        AbstractButton button = new JToggleButton();
        button.setBorder(new LineBorder(Color.BLACK, 0));
        button.setBorderPainted(false);
        button.setContentAreaFilled(false);
        button.setFocusPainted(false);

        ImageIcon imageIcon;

        if ((imageIcon = ResourceManager.loadImageIcon(name + "_icon.gif")) != null)
            button.setIcon(imageIcon);
        else
            button.setText(name);

        imageIcon = ResourceManager.loadImageIcon(name + "_pressed.gif");

        // The same image is used for both the pressed and selected states, so a toggle that is on
        // looks pressed.
        button.setPressedIcon(imageIcon);
        button.setSelectedIcon(imageIcon);
        return button;
    }
}
