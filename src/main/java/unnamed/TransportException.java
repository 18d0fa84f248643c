package unnamed;

/**
 * Checked: a request or its reply was lost, timed out or could not be read.
 */
public class TransportException extends Exception {
	/**
	 * Only a message is kept; no cause is attached.
	 */
	public TransportException(final String s) {
		super(s);
	}
}
