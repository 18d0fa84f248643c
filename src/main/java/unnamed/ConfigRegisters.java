package unnamed;

/**
 * Ids of the drive's items in the graphic keypad's configuration exchange (function 66): the
 * header (its first byte is 18 plus the size of a configuration file), the four 8-byte action
 * entries, and the keypad software version the drive is told.
 */
public final class ConfigRegisters {
    public static final byte[] header = { 'K', 'H', 0, 0, 0, 0 };
    public static final byte[] entries = { 'K', 'E', 0, 0, 0, 0 };
    public static final byte[] version = { 'K', 'V', 0, 0, 0, 0 };

    /**
     * No instances; only the static members are used.
     */
    private ConfigRegisters() {
    }

    /**
     * The version as the drive stores it: its characters, e.g. "1.0.0".
     */
    public static byte[] encodeVersion(String version) {
        // getBytes uses the platform default encoding; "1.0.0" gives one byte per character.
        return version.getBytes();
    }
}
