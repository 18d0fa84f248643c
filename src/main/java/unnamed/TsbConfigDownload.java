package unnamed;

/**
 * Stores a TSB configuration file (ATV212): the drive's identification registers must match the
 * file's, then every register and value pair of the file's first slot is written, one register at
 * a time.
 */
public final class TsbConfigDownload extends ConfigDownload {
    private DeviceEntry configFile;

    protected final String getTransferMode() {
        return "TSB";
    }

    protected final void prepare() throws ConfigurationException, CommException, DriveException, BusyException {
        // Only the first device of the parsed table is used; any further entries are ignored.
        this.configFile = this.parser.getDeviceTable().getItem(0);
        RegisterProperty registers = new RegisterProperty();
        registers.load();
        // The drive's identification is read fresh here and compared with the descriptor stored in
        // the file; nothing is written when they differ.
        if (!registers.isEqual(this.configFile.getDescriptor())) {
            throw new IncompatibleDeviceException(Messages.getString("ERROR_INCOMPATIBLE_CONFIGURATION_FILE"));
        }
    }

    protected final void transfer() throws ConfigurationException, CommException, DriveException, BusyException {
        ConfigurationSlot group = this.configFile.getRecord(0);
        for (int i = 0; i < group.getItemCount(); i++) {
            // Pairs of four hex digits, the register then its value, as TsbConfigUpload writes them.
            int[] pairs = splitHex(group.getItem(i).getData(), 4);
            // Testing j + 1 drops a trailing register that has no value, so an odd count never
            // reads past the array.
            for (int j = 0; j + 1 < pairs.length; j += 2) {
                DriveSession.getInstance().writeCommand(pairs[j], pairs[j + 1]);
            }
        }
    }
}
