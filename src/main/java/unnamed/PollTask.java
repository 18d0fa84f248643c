/*
 * Timer task that refreshes the target's detail value on each run. On the first exception it
 * prints it, cancels itself so no further runs happen, and shows the error on the target.
 */
package unnamed;

import java.util.TimerTask;

public final class PollTask extends TimerTask {
    private DiagnosticListScreen target;

    public PollTask(DiagnosticListScreen target) {
        this.target = target;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public final void run() {
        try {
            this.target.updateDetailValue();
        } catch (Exception e) {
            e.printStackTrace();
            cancel();
            this.target.showError(e);
        }
    }
}
