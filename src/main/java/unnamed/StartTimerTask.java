package unnamed;

import java.util.Timer;
import java.util.TimerTask;

final class StartTimerTask extends TimerTask {
    private final KeypadScreen owner;

    StartTimerTask(KeypadScreen owner) {
        this.owner = owner;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public final void run() {
        KeypadScreen screen = this.owner;
        // Switches the screen to mode 1 and starts polling immediately and every 250 ms on the
        // screen's timer.
        KeypadScreen.setMode(this.owner, 1);
        Timer timer = KeypadScreen.getTimer(screen);
        timer.schedule(KeypadScreen.getPollTask(screen), 0L, 250L);
    }
}
