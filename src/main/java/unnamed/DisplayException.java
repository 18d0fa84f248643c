package unnamed;

/**
 * Checked: the graphic keypad cannot be shown.
 */
public final class DisplayException extends Exception {
	/**
	 * The message goes to Exception unchanged and comes back from getMessage.
	 */
	public DisplayException(final String s) {
		super(s);
	}
}
