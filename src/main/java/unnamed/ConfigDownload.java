package unnamed;

import java.io.IOException;

public abstract class ConfigDownload {

    protected abstract void parseBody() throws ConfigurationException,
        CommException, DriveException, BusyException;

    protected abstract void parseFooter() throws ConfigurationException,
        CommException, DriveException, BusyException;

    protected abstract String getExpectedType();

    protected SystemConfiguration parser;

    /**
     * Parses the text and rejects it unless its type equals the one this command expects.
     */
    public final void parse(String responseText) throws ProtocolException {

        this.parser = new SystemConfiguration();
        try {
            this.parser.loadFromFile(responseText);
        } catch (IOException e) {
            throw new InvalidConfigurationException(e.getMessage());
        }

        if (!this.parser.getTransferMode().equals(this.getExpectedType())) {
            throw new ProtocolException();
        }

    }

    /**
     * The body must be handled before the footer.
     */
    public final void run() throws ConfigurationException, CommException,
        DriveException, BusyException {

        this.parseBody();
        this.parseFooter();
    }

    /**
     * Cuts a hex string into fixed-width fields; trailing characters shorter than maxLen are
     * dropped. Example: "0A1F3", 2 gives {10, 31}.
     */
    public static int[] splitHex(String hex, int maxLen) {
        int[] values = new int[hex.length() / maxLen];
        for (int i = 0; i < values.length; i++) {
            values[i] = Integer.parseInt(hex.substring(i * maxLen,
                i * maxLen + maxLen), 16);
        }
        return values;
    }

}
