package unnamed;

/**
 * Unchecked: the drive refused a request (illegal address or value).
 */
public final class CommException extends RuntimeException {
	/**
	 * Carries only the message text; there is no code field.
	 */
	public CommException(final String s) {
		super(s);
	}
}
