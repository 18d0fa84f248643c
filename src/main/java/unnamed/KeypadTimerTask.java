package unnamed;

import java.util.TimerTask;

public final class KeypadTimerTask extends TimerTask {
    private SegmentKeypad context;
    private boolean idleAction;

    public KeypadTimerTask(SegmentKeypad context, boolean idleAction) {
        this.context = context;
        this.idleAction = idleAction;
    }

    /**
     * Runtime errors are only logged and the task keeps firing; any other exception cancels this
     * task before handleError runs. repaint follows in both cases.
     */
    public final void run() {
        if (idleAction) {
            context.scrollLegend();
        } else {
            try {
                context.handleKey((short) 1);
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
