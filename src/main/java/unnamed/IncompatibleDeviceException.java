package unnamed;

/**
 * The configuration does not fit the connected drive.
 */
public final class IncompatibleDeviceException extends ConfigurationException {
	public IncompatibleDeviceException(final String s) {
		// Always passes true as the second ConfigurationException argument, along with the
		// message.
		super(s, true);
	}
}
