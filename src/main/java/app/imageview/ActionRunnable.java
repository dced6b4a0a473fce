package app.imageview;

/**
 * This class runs an AsyncTask's complete action.
 *
 * @see app.imageview.AsyncTask#onComplete()
 */
final class ActionRunnable implements Runnable
{ private final AsyncTask target;

  ActionRunnable(AsyncTask target)
  { this.target = target;
  }

  /**
   * onComplete runs on whichever thread calls run; this class does not switch threads.
   */
  public final void run()
  { this.target.onComplete();
  } // end method run
} // end class ActionRunnable
