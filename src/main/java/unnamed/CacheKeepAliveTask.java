package unnamed;

import java.util.TimerTask;

/**
 * Timer task that sends the given session's keep-alive.
 */
public final class CacheKeepAliveTask extends TimerTask {
	private CacheSession session;

	public CacheKeepAliveTask(CacheSession session) {
		this.session = session;
	}

	/**
	 * The exception is caught here because one thrown from run would cancel the Timer thread and
	 * every later keep-alive.
	 */
	public final void run() {
		try {
			session.sendKeepAlive();
		} catch (Exception e) {
			// The failure is only printed, so the next scheduled run still tries.
			e.printStackTrace();
		}
	}
}
