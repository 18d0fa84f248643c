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
        SegmentKeypad screen = this.owner;
        // Switches the screen to mode 1 and starts polling immediately and every 250 ms on the
        // screen's timer.
        SegmentKeypad.setPressCount(this.owner, 1);
        Timer timer = SegmentKeypad.getKeyTimer(screen);
        timer.schedule(SegmentKeypad.getRepeatTask(screen), 0L, 250L);
    }
}
