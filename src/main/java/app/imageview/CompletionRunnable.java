package app.imageview;

import javax.swing.SwingUtilities;

/**
 * <code>CompletionRunnable</code> runs an AsyncTask's compute() method, stores
 * its result and then schedules the callback on the event dispatch thread.
 *
 * @see app.imageview.AsyncTask#compute()
 */
final class CompletionRunnable implements Runnable
{ private final Runnable callback;
  private final AsyncTask worker;

  CompletionRunnable(AsyncTask worker, Runnable callback)
  { this.worker = worker;
    this.callback = callback;
  } // end constructor

  /**
   * If compute throws, the exception propagates after the finally block and the callback is never
   * scheduled.
   */
  public final void run()
  { try
    { AsyncTask.assignValue(this.worker, this.worker.compute());
    } //end try
    finally
    { AsyncTask.getThreadHolder(this.worker).clearThread();
    } //end finally
    // The callback runs on the event dispatch thread, after the result has been stored.
    SwingUtilities.invokeLater(this.callback);
  } // end method run
} // end class CompletionRunnable
