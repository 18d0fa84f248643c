package unnamed;

/**
 * Stores an MB_Family configuration file (ATV31, ATS22): the drive's identification registers must
 * match the file's, then the values of the file's first slot are written to the value list of the
 * unit the drive opens for them, which is released at the end.
 */
public final class MbFamilyConfigDownload extends ConfigDownload {
    private DeviceEntry configFile;

    protected final String getTransferMode() {
        return "MB_Family";
    }

    protected final void prepare() throws ConfigurationException, CommException, DriveException, BusyException {
        // Only the first device entry of the parsed table is used.
        this.configFile = this.parser.getDeviceTable().getItem(0);
        DeviceSettings settings = new DeviceSettings();
        settings.loadFromDevice();
        // Both descriptors write the same registers in the same order, so equal text means equal
        // values.
        if (!settings.getValue().equals(this.configFile.getDescriptor().getValue())) {
            throw new IncompatibleDeviceException(Messages.getString("ERROR_INCOMPATIBLE_CONFIGURATION_FILE"));
        }
    }

    protected final void transfer() throws ConfigurationException, CommException, DriveException, BusyException {
        int unitId = UnitValueList.readUnitId();
        // Only record 0 is written; its items go back to back, each starting where the previous
        // one ended.
        ConfigurationSlot group = this.configFile.getRecord(0);
        int start = 0;
        for (int i = 0; i < group.getItemCount(); i++) {
            // Four hex digits per value, as MbFamilyConfigUpload formats them.
            int[] values = splitHex(group.getItem(i).getData(), 4);
            // At most 8 values per request, the batch size they are read in.
            for (int k = 0; k < values.length; k += 8) {
                // For 20 values the batches are 8, 8 and 4, written at start, start + 8 and start
                // + 16.
                int[] batch = new int[Math.min(8, values.length - k)];
                for (int l = 0; l < batch.length; l++) {
                    batch[l] = values[k + l];
                }
                UnitValueList.writeValues(batch.length, unitId, start + k, batch);
            }
            start += values.length;
        }
        // Writing 0 releases the unit, as the upload does once all identifiers are read.
        DriveSession.getInstance().writeRegister(unitId, 0);
    }
}
