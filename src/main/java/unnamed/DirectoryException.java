package unnamed;

/**
 * Unchecked: a folder or a stored setting could not be read.
 */
public final class DirectoryException extends RuntimeException {
	/**
	 * Carries no message, so isReportable returns false for this instance.
	 */
	public DirectoryException() {
	}

	/**
	 * Only an exception carrying a message is shown to the user as it is.
	 */
	public final boolean isReportable() {
		return getMessage() != null;
	}
}
