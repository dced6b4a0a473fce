/*
 * Polyline tool that reads stroke width and colour pair from the controller's draw panel on every
 * call instead of keeping its own copy.
 */
package app.annotation;

import java.awt.Color;

/**
 * Specialized tool that uses preferred style from {@link DrawOptionsPanel}.
 */
final class CurveTool extends PolylineDrawTool {
    private final DrawToolController controller;
    
    CurveTool(DrawToolController controller) {
        this.controller = controller;
    }
    
    protected final float getStrokeWidth() { 
        return DrawToolController.getDrawPanel(controller).getSelectedWidth();
    }
    
    protected final Color[] getColors() { 
        return DrawToolController.getDrawPanel(controller).getSelectedColors();
    }
}
