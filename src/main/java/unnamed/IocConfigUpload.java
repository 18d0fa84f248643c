package unnamed;

/**
 * Reads the configuration of the devices the drive's parameter cache lists (IOC): each device's
 * compatibility data as descriptor, then each of its files, page by page, as one slot.
 */
public final class IocConfigUpload extends ConfigUpload {
    private CacheSession cache;

    public IocConfigUpload() {
        super();
        this.cache = DriveSession.getInstance().getCacheSession();
    }

    public final void execute() throws ConfigurationException, CommException, DriveException, BusyException {
        ItemList items;
        // Called before the outer try, so stop runs only once start has returned.
        cache.start();
        try {
            cache.connect();
            try {
                items = cache.openUploadSession().getEntries();
                for (int i = 0; i < items.size(); i++) {
                    DeviceEntry entry = items.getItem(i);
                    ByteTable descriptor = new ByteTable();
                    descriptor.setSlot(entry.getPort());
                    descriptor.loadFromSlot();
                    entry.setDescriptor(descriptor);

                    ConfigurationSlot group = new ConfigurationSlot("0");
                    int files = cache.getFileList(entry.getPort()).getCount();
                    for (int k = 0; k < files; k++) {
                        TransferBeginUploadReply file = cache.beginUploadSession(entry.getPort(), k, 32);
                        StringBuffer data = new StringBuffer();
                        int page = 1;
                        TransferUploadPacketReply values;
                        // Pages are numbered from 1; the drive flags the ones that have more after
                        // them.
                        do {
                            values = cache.queryStatus(entry.getPort(), file.getId(), page);
                            data.append(toHex(values.getValues(), 2));
                            page++;
                        } while (values.hasMore());
                        // page was advanced past the last page read, so page - 1 is the count
                        // read, e.g. 3 after pages 1 to 3.
                        cache.endUploadBlock(entry.getPort(), file.getId(), page - 1);
                        group.addItem(new ConfigFile(file.getAddress(), data.toString()));
                    }
                    entry.addRecord(group);
                }
                // Status 0 is reported only after every device has been read; on an exception,
                // closeSystem is not called here.
                cache.closeSystem(0);
            } finally {
                cache.disconnect();
            }
        } finally {
            cache.stop();
        }
        // Stored only after the cache is disconnected and stopped, and any exception skips it.
        store.setDeviceTable(items);
    }
}
