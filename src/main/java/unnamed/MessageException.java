/*
 * Checked exception, with or without a message, that adds no state.
 */
package unnamed;

public final class MessageException extends Exception {
	public MessageException() {
	}

	public MessageException(final String s) {
		super(s);
	}
}
