package unnamed;

import java.util.TimerTask;

/**
 * Rereads the value shown by a ParameterEditForm; the first failure stops the task and goes to
 * the form's error handling.
 */
public final class RefreshTask extends TimerTask {
    private ParameterEditForm target;

    public RefreshTask(ParameterEditForm target) {
        this.target = target;
    }

    public final void run() {
        try {
            // Runs on the Timer's own thread, not on the display thread.
            this.target.refreshValue();
        } catch (Exception e) {
            e.printStackTrace();
            // Cancelled first, so no further run starts after the first failure.
            cancel();
            this.target.handleError(e);
        }
    }
}
