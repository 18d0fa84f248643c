package unnamed;

/**
 * The configuration file could not be read or is not a configuration file.
 */
public final class InvalidConfigurationException extends ProtocolException {
	public InvalidConfigurationException(final String s) {
		// The only constructor takes a message, so every instance carries the given text.
		super(s);
	}
}
