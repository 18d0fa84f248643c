package unnamed;

/**
 * Thrown when a configuration could not be selected before a timeout.
 * 
 */
public final class ConfigSelectTimeoutException extends Exception {

	/**
	 * Checked, so callers of a selection must handle or declare it.
	 */
	public ConfigSelectTimeoutException (int preset, int config) {
		// The message carries both numbers: (2, 1) gives "Unable to select configuration 2
		// (current configuration = 1) before timeout".
		super ("Unable to select configuration " + preset + " (current configuration = " + config + ") before timeout");
	}
}
