package unnamed;

/**
 * Reads the configuration of an ATV61 or ATV71 (MB_UMAS): the module identification words as
 * descriptor, then the file of the drive's first configuration, packet by packet, as one slot.
 */
public final class MbUmasConfigUpload extends ConfigUpload {
    private UmasTransfer connection;

    public MbUmasConfigUpload() {
        super();
        this.connection = DriveSession.getInstance().getUmasTransfer();
    }

    public final void execute() throws ConfigurationException, CommException, DriveException, BusyException {
        ItemList itemList = new ItemList();
        DeviceEntry entry = new DeviceEntry(0, 0, 198659);
        // As for the download, an ATV61 also compares the word at 3009.
        final boolean isAtv61 = DriveSession.getInstance().getModel().startsWith("ATV61");
        // The handle from configuration 0 is used for every later request and released with
        // writeRegister at the end.
        int handle = UmasTransfer.readConfigValue(0, 0);
        ModuleConfig moduleConfig = new ModuleConfig(isAtv61, handle);
        moduleConfig.readFromDevice();
        entry.setDescriptor(moduleConfig);

        // Slot "0" is configuration 1; the file is 0.0.0.0, as the other uploads name theirs.
        ConfigurationSlot group = new ConfigurationSlot("0");
        UmasTransfer.readConfigValue(handle, 1);
        try {
            UmasTransfer.waitForStatus(handle, 1);
        } catch (ConfigSelectTimeoutException ex) {
            Logger.getInstance().log(1, ex.getMessage());
            throw new ConfigurationException(ex.getMessage());
        }
        int id = this.connection.beginUpload(0, 0, 0, 0).getId();
        StringBuffer data = new StringBuffer();
        int n = 1;
        UploadPacketReply packet;
        // Packets are numbered from 1; the drive flags the ones that have more after them.
        do {
            packet = this.connection.queryState(id, n);
            // Two hex digits per value, the width MbUmasConfigDownload splits with.
            data.append(toHex(packet.getValues(), 2));
            ++n;
        } while (packet.hasMore());
        // n - 1 is the number of the last packet queried, which is the packet count.
        this.connection.endUpload(id, n - 1);
        group.addItem(new ConfigFile("0.0.0.0", data.toString()));
        DriveSession.getInstance().writeRegister(handle, 0);

        entry.addRecord(group);
        itemList.addItem(entry);
        store.setDeviceTable(itemList);
    }
}
