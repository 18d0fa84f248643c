package unnamed;

/**
 * Checked: a bitmap font could not be loaded.
 */
public final class FontException extends Exception {
	/**
	 * The message goes to Exception unchanged and comes back from getMessage.
	 */
	public FontException(final String s) {
		super(s);
	}
}
