/*
 * Timer task for a SegmentKeypad that either scrolls its legend or calls update((short) 1), then
 * repaints it. A RuntimeException from update is only logged and the task keeps running; any other
 * exception cancels the task and is passed to handleError.
 */
package unnamed;

import java.util.TimerTask;

public final class KeypadTimerTask extends TimerTask {
    private SegmentKeypad context;
    private boolean scrollsLegend;

    public KeypadTimerTask(SegmentKeypad context, boolean scrollsLegend) {
        this.context = context;
        this.scrollsLegend = scrollsLegend;
    }

    public final void run() {
        if (scrollsLegend) {
            context.scrollLegend();
        } else {
            try {
                context.update((short) 1);
            } catch (RuntimeException ex) {
                Logger.getInstance().log(2, new StringBuffer().append("Runtime error occured during keypad timer task : ").append(ex.getMessage()).toString());
            } catch (Exception ex) {
                cancel();
                context.handleError(ex);
            }
        }

        context.repaint();
    }
}
