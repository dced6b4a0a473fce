/*
 * Receives components handed to this tool component and forwards each Placeable to the
 * app.resources.AnnotationPanel given to setParent, using the component's own preferred location
 * and size; setting a parent also hides this panel.
 */
package app.annotation;

import app.imageview.ToolComponent;
import app.resources.Placeable;

import java.awt.Component;

/**
 * An annotation panel that can receive new {@link Placeable}s
 * and places them onto a {@link app.resources.AnnotationPanel}.
 */
public final class AnnotationPanel extends ToolComponent {
    private app.resources.AnnotationPanel parent;
    
    public final void setParent(app.resources.AnnotationPanel parent) {
        this.parent = parent;
        setVisible(false);
    }
    
    /**
     * With no parent any component is ignored; once a parent is set, a component that is not
     * Placeable raises IllegalArgumentException.
     */
    protected final void attachComponent(Component component) {
        if (parent != null) {
            if (component instanceof Placeable) {
                Placeable p = (Placeable)component;
                p.setLocation(p.getPreferredLocation());  
                p.setSize(p.getPreferredSize());
                parent.addComponent(p, false);
            } else {
                throw new IllegalArgumentException("Not an AnnotationElement");
            }
        }
    }
}
