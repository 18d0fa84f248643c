package unnamed;

import java.io.IOException;

public abstract class ConfigUpload {
    protected SystemConfiguration store = new SystemConfiguration();

    public abstract void execute() throws ConfigurationException, CommException, DriveException, BusyException;

    public ConfigUpload() {
        // Runs at construction, before any subclass code fills the store.
        this.store.updateTransferMode();
    }

    public final void save(String path) throws IOException {
        // The XML is always written as UTF-8 bytes.
        RegisterItem.writeFile(path, this.store.toXml().getBytes("UTF-8"));
    }

    public final String toHex(int[] values, int digits) {
        return toHex(values, digits, values.length);
    }

    /**
     * A maxCount of 0 or less gives an empty string.
     */
    public static String toHex(int[] values, int digits, int maxCount) {
        String result = "";
        // Stops at the array length when maxCount is larger; each value is padded with zeros to
        // digits, so {10, 255} with 2 gives "0aff".
        int count = maxCount > values.length ? values.length : maxCount;
        for (int i = 0; i < count; i++) {
            // Hex digits are lowercase, as Integer.toHexString gives them; a negative value gives
            // eight digits.
            result = new StringBuffer().append(result).append(StringUtil.padLeft(Integer.toHexString(values[i]), '0', digits)).toString();
        }
        return result;
    }
}
