package unnamed;

import java.io.IOException;

/**
 * The file to read does not exist.
 */
public final class MissingFileException extends IOException {
	/**
	 * Carries no message; the exception type alone tells the caller the file is missing.
	 */
	public MissingFileException() {
	}
}
