package app.annotation;

import java.awt.Color;

/**
 * The active edit tool that draws line.
 */

final class LineTool extends LineDrawTool {

    private final DrawToolController owner;

    LineTool(DrawToolController owner) {
        this.owner = owner;
    }

    /**
     * Get the pen width.
     */
    protected final float getStrokeWidth() {
        // Called from onPress, so the panel's selection at press time applies.
        return DrawToolController.getDrawPanel(owner).getSelectedWidth();
    }

    /**
     * Get the pen colors.
     */
    protected final Color[] getColors() {
        return DrawToolController.getDrawPanel(owner).getSelectedColors();
    }
}
