package unnamed;

/**
 * Unchecked: thrown where a file or resource of the workspace cannot be read or written, also from
 * methods that declare nothing.
 */
public final class StorageException extends RuntimeException {
	public StorageException() {
	}

	/**
	 * The fatal flag is not kept; only the message is.
	 */
	public StorageException(final String s, final boolean fatal) {
		super(s);
	}
}
