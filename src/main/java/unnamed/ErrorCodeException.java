package unnamed;

/**
 * The drive answered with an exception reply carrying an error code.
 */
public final class ErrorCodeException extends TransportException {
	private final int errorCode;

	/**
	 * The code also goes into the message, e.g. "Exception reply, code 2".
	 */
	public ErrorCodeException(final int errorCode) {
		super("Exception reply, code " + errorCode);
		this.errorCode = errorCode;
	}

	public final int getErrorCode() {
		return errorCode;
	}
}
