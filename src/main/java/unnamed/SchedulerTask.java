package unnamed;

import java.util.TimerTask;

/**
 * Timer task that flushes the given session
 */
public final class SchedulerTask extends TimerTask {
	private CacheSession scheduler;

	public SchedulerTask(CacheSession scheduler) {
		this.scheduler = scheduler;
	}

	/**
	 * The exception is caught here because one thrown from run would cancel the Timer thread and
	 * every later flush.
	 */
	public final void run() {
		try {
			scheduler.sendKeepAlive();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
