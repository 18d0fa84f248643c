/*
 * Runs one Executable as a Runnable and keeps whatever it throws, so the caller can check the
 * outcome after run returns.
 */
package unnamed;

public class BackgroundTask implements Runnable {
    private Throwable error;
    private Executable task;
    private boolean cancelled = false;

    public boolean cancel() {
        cancelled = true;
        return false;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setTask(Executable newTask) {
        error = null;
        task = newTask;
    }

    public Throwable getError() {
        return error;
    }

    public boolean hasError() {
        return error != null;
    }

    /**
     * Each run clears the previous error first; with no task set, it only clears it.
     */
    public void run() {
        this.error = null;
        if (this.task != null) {
            try {
                this.task.execute();
            } catch (Throwable ex) {
                this.error = ex;
            }
        }
    }
}
