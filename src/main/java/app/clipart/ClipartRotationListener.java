/*
 * Mouse wheel listener that turns its ClipartElement by 5 degrees per wheel notch. When the
 * element sits in an annotation panel, it also posts a RotateEdit holding the change.
 */
package app.clipart;

import java.awt.Container;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

public final class ClipartRotationListener implements MouseWheelListener {
    private ClipartElement target;

    public ClipartRotationListener(ClipartElement target) {
        this.target = target;
    }

    public final void mouseWheelMoved(MouseWheelEvent e) {
        int oldRotation = target.getRotation();
        // The sign is reversed, so a wheel rotation of -2 gives +10 degrees; the total is never
        // wrapped and can pass 360 or go below 0.
        int diffRotation = -e.getWheelRotation() * 5;
        target.setRotation(oldRotation + diffRotation);
        Container parent = target.getParent();
        if (parent instanceof app.resources.AnnotationPanel)
            ((app.resources.AnnotationPanel)parent).postEdit(new RotateEdit(target, diffRotation));
    }
}
