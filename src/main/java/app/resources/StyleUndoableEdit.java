/*
 * Undoes and redoes a change of font and colour style on a text or balloon component. Undo applies
 * the old values and redo the new ones, each after the superclass updates whether undo or redo is
 * allowed. A null font or style leaves that part as it is, so one edit can cover a font change, a
 * style change or both.
 */
package app.resources;

import app.balloon.ui.BalloonColors;
import app.balloon.ui.BalloonComponent;
import app.balloon.ui.ShapeWidget;

final class StyleUndoableEdit extends javax.swing.undo.AbstractUndoableEdit {

    private BalloonColors oldStyle, newStyle;
    private java.awt.Font oldFont, newFont;
    private java.awt.Component component;

    public StyleUndoableEdit(java.awt.Component component,
                             BalloonColors oldStyle,
                             BalloonColors newStyle,
                             java.awt.Font oldFont,
                             java.awt.Font newFont)
    {
        this.component = component;
        this.oldStyle = oldStyle;
        this.newStyle = newStyle;
        this.oldFont = oldFont;
        this.newFont = newFont;
    }

    public final String getPresentationName() {
        return PopupMenuHandler.getUndoPropertiesLabel();
    }

    public final void undo() {
        super.undo();
        if (oldFont != null) {
            component.setFont(oldFont);
        }
        if (oldStyle != null) {
            // ShapeWidget takes the colours through setStyle and BalloonComponent through
            // setColors; any other component gets only the font.
            if (component instanceof ShapeWidget) {
                ShapeWidget sw = (ShapeWidget)component;
                sw.setStyle(oldStyle);
            } else if (component instanceof BalloonComponent) {
                ((BalloonComponent)component).setColors(oldStyle);
            }
        }
    }

    public final void redo() {
        super.redo();
        if (newFont != null) {
            component.setFont(newFont);
        }
        if (newStyle != null) {
            if (component instanceof ShapeWidget) {
                ShapeWidget sw = (ShapeWidget)component;
                sw.setStyle(newStyle);
            } else if (component instanceof BalloonComponent) {
                ((BalloonComponent)component).setColors(newStyle);
            }
        }
    }
}
