package unnamed;

import java.io.IOException;

/**
 * Base of a download. parse loads a file and checks it, then run calls the subclass's prepare and
 * transfer.
 */
public abstract class ConfigDownload {

    protected abstract void prepare() throws ConfigurationException,
        CommException, DriveException, BusyException;

    protected abstract void transfer() throws ConfigurationException,
        CommException, DriveException, BusyException;

    protected abstract String getTransferMode();

    /**
     * Null until parse has run.
     */
    protected SystemConfiguration parser;

    /**
     * Loads the file and rejects it unless its transfer mode equals the one this task expects.
     */
    public final void parse(String path) throws ProtocolException {

        this.parser = new SystemConfiguration();
        try {
            this.parser.loadFromFile(path);
        } catch (IOException e) {
            // An unreadable file becomes InvalidConfigurationException carrying the I/O message.
            throw new InvalidConfigurationException(e.getMessage());
        }

        if (!this.parser.getTransferMode().equals(this.getTransferMode())) {
            throw new ProtocolException();
        }

    }

    /**
     * prepare runs before transfer.
     */
    public final void run() throws ConfigurationException, CommException,
        DriveException, BusyException {

        // If prepare throws, transfer is never called.
        this.prepare();
        this.transfer();
    }

    /**
     * Cuts a hex string into fixed-width fields; trailing characters shorter than width are
     * dropped. Example: "0A1F3", 2 gives {10, 31}.
     */
    public static int[] splitHex(String hex, int width) {
        // A width of 0 throws ArithmeticException; a field that is not hex throws
        // NumberFormatException.
        int[] values = new int[hex.length() / width];
        for (int i = 0; i < values.length; i++) {
            values[i] = Integer.parseInt(hex.substring(i * width,
                i * width + width), 16);
        }
        return values;
    }

}
