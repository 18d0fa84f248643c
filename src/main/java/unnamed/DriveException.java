package unnamed;

/**
 * Checked: the drive could not be reached or answered nothing usable.
 */
public final class DriveException extends Exception {
	/**
	 * No message, so getMessage returns null for this instance.
	 */
	public DriveException() {
	}

	public DriveException(final String s) {
		super(s);
	}
}
