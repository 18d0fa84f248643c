package unnamed;

import java.util.Timer;
import java.util.TimerTask;

final class StartTimerTask extends TimerTask {
    private final BaseCommand2 owner;

    StartTimerTask(BaseCommand2 owner) {
        this.owner = owner;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public final void run() {
        BaseCommand2 screen = this.owner;
        // Switches the screen to mode 1 and starts polling immediately and every 250 ms on the
        // screen's timer.
        BaseCommand2.setPressCount(this.owner, 1);
        Timer timer = BaseCommand2.getKeyTimer(screen);
        timer.schedule(BaseCommand2.getRepeatTask(screen), 0L, 250L);
    }
}
