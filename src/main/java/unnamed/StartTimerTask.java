package unnamed;

import java.util.Timer;
import java.util.TimerTask;

final class StartTimerTask extends TimerTask {
    private final SegmentKeypad owner;

    StartTimerTask(SegmentKeypad owner) {
        this.owner = owner;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public final void run() {
        // Sets the press count to 1 and starts the blink task (TickTask) at once and every 250 ms on
        // the keypad's key timer.
        SegmentKeypad.setPressCount(this.owner, 1);
        Timer timer = SegmentKeypad.getKeyTimer(this.owner);
        timer.schedule(SegmentKeypad.getRepeatTask(this.owner), 0L, 250L);
    }
}
