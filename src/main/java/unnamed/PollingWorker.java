package unnamed;

import java.util.Vector;

/**
 * Probes the units of a ConnectionListScreen on the drive link, one after the other and again
 * every second, and marks each row connected when its unit answers the device identification.
 */
public final class PollingWorker implements Runnable {
    private final ConnectionListScreen screen;
    /**
     * volatile, so a stop() called from another thread is seen at the loop's next check.
     */
    private volatile boolean running = false;
    private volatile Thread thread;

    public PollingWorker(ConnectionListScreen screen) {
        this.screen = screen;
    }

    public final void start() {
        running = true;
        // Each start makes a new thread. The field keeps only the latest one, and that is the
        // thread isFinished checks.
        thread = new Thread(this);
        thread.start();
    }

    /** The probe in progress is finished before the thread ends; isFinished tells when it has. */
    public final void stop() {
        running = false;
    }

    public final boolean isRunning() {
        return running;
    }

    /** True when no polling thread is alive, also before the first start. */
    public final boolean isFinished() {
        return thread == null || !thread.isAlive();
    }

    public final void run() {
        try {
            while (running) {
                // Fetched once per round. Row i of the screen matches element i of this vector.
                Vector ids = screen.getIds();
                // running is checked before each unit, so stop takes effect after the probe in
                // progress.
                for (int i = 0; i < ids.size() && running; i++) {
                    boolean connected;
                    try {
                        int unit = ((Integer) ids.elementAt(i)).intValue();
                        // Only whether the call succeeds matters; the string it returns is
                        // discarded.
                        DriveSession.readString(unit);
                        connected = true;
                    } catch (Exception e) {
                        // No answer, or an exception reply: the unit is not there.
                        connected = false;
                    }
                    // No row is updated after stop, even when a probe has completed.
                    if (running) {
                        screen.setConnected(i, connected);
                    }
                }
                // Ten 100 ms sleeps rather than one of 1000 ms, so a stop is noticed within about
                // 100 ms.
                for (int wait = 0; wait < 10 && running; wait++) {
                    Thread.sleep(100);
                }
            }
        } catch (InterruptedException e) {
            // An interrupt ends polling the same way stop does.
            running = false;
        }
    }
}
