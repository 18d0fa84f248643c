package unnamed;

/**
 * Checked: the drive's answer or configuration is not what was expected. A fatal one carries a
 * message for the user.
 */
public class ConfigurationException extends Exception {
	private final boolean fatal;

	public ConfigurationException() {
		// Neither a message nor fatal.
		this(null, false);
	}

	public ConfigurationException(final String s) {
		// Not fatal unless the two-argument form says so.
		this(s, false);
	}

	public ConfigurationException(final String s, final boolean fatal) {
		super(s);
		this.fatal = fatal;
	}

	public final boolean isFatal() {
		return fatal;
	}
}
