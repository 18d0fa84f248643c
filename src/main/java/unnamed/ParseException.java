package unnamed;

/**
 * Unchecked: a value or a file could not be parsed.
 */
public final class ParseException extends RuntimeException {
	/**
	 * No message is given, so getMessage returns null.
	 */
	public ParseException() {
	}
}
