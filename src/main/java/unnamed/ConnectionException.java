package unnamed;

/**
 * Checked: there is no open link to send a request on.
 */
public final class ConnectionException extends Exception {
	/**
	 * DeviceSession also raises it for a transport failure in its UnitValueList calls.
	 */
	public ConnectionException(final String s) {
		super(s);
	}
}
