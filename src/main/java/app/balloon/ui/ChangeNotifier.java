package app.balloon.ui;

import java.util.Observable;

/**
 * Notifies observers that the shape content changed.
 * <p>
 * It helps the component reject the outline cache when the content changes.
 */
final class ChangeNotifier extends Observable {

  ChangeNotifier() {
    super();
  }

  final void fireChange() {
    // notifyObservers does nothing unless the changed flag is set, and it clears the flag
    // afterwards.
    setChanged();
    notifyObservers();
  }
}
