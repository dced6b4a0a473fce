package app.imageview;

// Helper for asynchronous loading and changing
public abstract class AsyncTask {
	// One result value from changing
	private Object value;
	
	// Get the value from changing.
	private synchronized Object getValue() {
		// Synchronized so the value set on the worker thread is seen by the thread in awaitResult.
		return value;
	}
	
	// Set the value from changing
	private synchronized void setValue(Object value) {
		this.value = value;
	}
	
	// Set the value of a task; used by CompletionRunnable.
	static void assignValue(AsyncTask task, Object value) {
		task.setValue(value);
	}
	
	// Get the holder of a task's thread; used by CompletionRunnable.
	static ComponentUtils getThreadHolder(AsyncTask task) {
		return task.threadHolder;
	}
	
	//***********************************************************************************
	// (Sub)class logic
	
	// In another thread, load or change data.
	public abstract Object compute();
	
	// When changing finishes, perform any housekeeping.
	public void onComplete() {
	}
	
	// Block the calling thread until the task finishes, then return its result (null if interrupted).
	public final Object awaitResult() {
		Thread worker;
		// Loops until the holder's thread reference is cleared; join alone does not end the wait.
		while ((worker = threadHolder.getThread()) != null) {
			try {
				worker.join();
			} catch (InterruptedException e) {
				// Restore the interrupt flag so the caller can still see the interruption.
				Thread.currentThread().interrupt();
				return null;
			}
		}
		return getValue();
	}
	
	//***********************************************************************************
	// Task logic
	
	// Holder of the thread that performs the asynchronous work
	private ComponentUtils threadHolder;
	
	// Create a new asynchronous task
	public AsyncTask() {
		// The thread is only created here; execute starts it.
		final ActionRunnable loader = new ActionRunnable(this);
		final CompletionRunnable runnable = new CompletionRunnable(this, loader);
		final Thread thread = new Thread(runnable);
		threadHolder = new ComponentUtils(thread);
	}
	
	// Request the task thread to run.
	public final void execute() {
		Thread worker = threadHolder.getThread();
		// Thread.start throws if the same thread is started twice, so execute may run only once
		// per task.
		if (worker != null)
			worker.start();
	}
}
