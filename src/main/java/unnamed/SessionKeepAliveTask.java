/*
 * On each timer run, calls readCounter(0, 0, 0) on the shared DriveSession instance when a session
 * was given.
 */
package unnamed;

import java.util.TimerTask;

public final class SessionKeepAliveTask extends TimerTask {
    private DeviceSession session;

    public SessionKeepAliveTask(DeviceSession session) {
        this.session = session;
    }

    public final void run() {
        if (session != null) {
            try {
                DriveSession.getInstance().readCounter(0, 0, 0);
            } catch (Exception ex) {
                Logger.getInstance().log(1,
                        ex.getClass().getName() + " : " + ex.getMessage());
            }
        }
    }
}
