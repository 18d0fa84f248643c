package unnamed;

/**
 * Writes trace lines to the console of the phone. The level is the first thing on the line: the
 * callers use 1 for errors, 2 for runtime errors caught in the keypad, 4 for traces and 5 for the
 * diagnostic file.
 */
public final class Logger {

	private static Logger instance = new Logger();

	public static Logger getInstance() {
		return instance;
	}

	private Logger() {
	}

	public final void log(int level, String message) {
		// The level is printed, not filtered: every message reaches the console whatever its
		// level.
		System.out.println("[" + level + "] " + message);
	}
}
