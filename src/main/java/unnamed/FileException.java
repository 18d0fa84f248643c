package unnamed;

/**
 * Checked: a file of the workspace could not be used; its message is shown as it is.
 */
public final class FileException extends Exception {
}
