package unnamed;

/**
 * Checked: a configuration file cannot be used for this transfer.
 */
public class ProtocolException extends Exception {
	/**
	 * No message is given, so getMessage returns null.
	 */
	public ProtocolException() {
	}

	public ProtocolException(final String s) {
		super(s);
	}
}
