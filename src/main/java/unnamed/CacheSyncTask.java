package unnamed;

public final class CacheSyncTask extends ProtocolCommand {

  /**
   * Writes the loaded configuration into the parameter cache.
   */
  private CacheSession cache;
  private ItemList disk;

  public CacheSyncTask() {
    cache = DriveSession.getInstance().getParameterStore();
  }

  protected final String getExpectedType() {
    return "IOC";
  }

  /**
   * The body is read from the loaded configuration file, not from the stream.
   */
  protected final void parseBody() {
    disk = this.parser.getDeviceTable();
  }

  /**
   * Copies every descriptor and record of the loaded configuration into the parameter cache while
   * a write is open.
   */
  protected final void parseFooter() throws ConfigurationException {
    int i = 0;
    cache.start();
    cache.connect();

    try {
      try {
        // Create a disk from the cache
        CacheFile cacheFile = cache.openDownload(disk, true);
        ItemList cacheList = cacheFile.getItems();

        // Now reconcile the two in memory representations
        DeviceEntry deviceentry;
        for (int i1 = 0; i1 < cacheList.size(); i1++) {
          // Each cache item is matched in the loaded list by device type and version.
          deviceentry = disk.findItem(cacheList.getItem(i1).getDeviceId(), cacheList.getItem(i1).getCode());
          cache.checkCompatibility(cacheList.getItem(i1).getPort(), (ByteTable) deviceentry.getDescriptor());

          // Store the data of every record of the entry
          for (int i2 = 0; i2 < deviceentry.getRecordCount(); i2++) {
            ConfigurationSlot di = deviceentry.getRecord(i2);
            for (int i3 = 0; i3 < di.getItemCount(); i3++) {
              ConfigFile diag = di.getItem(i3);
              int[] data = splitHex(diag.getData(), 2);
              CacheIndex cacheDiag = cache.beginFirmwareUpload(cacheList.getItem(i1).getPort(), diag.getAddressValue());

              // Store data in pages of at most 32 values
              int totalPage = 1;
              int dataleng = data.length;
              for (int i5 = 0; i5 < dataleng; i5 += 32) {
                int dataPageLength = Math.min(dataleng - i5, 32);
                int[] dataPage = new int[dataPageLength];

                for (int j5 = 0; j5 < dataPage.length; j5++)
                  dataPage[j5] = data[i5 + j5];

                cache.downloadPackets(cacheList.getItem(i1).getPort(), cacheDiag.getId(), totalPage, dataPage);
                totalPage++;
              }

              cache.endUploadSession(cacheList.getItem(i1).getPort(), cacheDiag.getId(), totalPage - 1);
            }
          }
        }
      } catch (Exception exc) {
        // Any failure (a configuration or a communication one, or an entry of the cache that the
        // loaded list lacks) reports status 5 before it is rethrown; success reports 0.
        i = 5;
        throw exc;
      }
    } finally {
      // Cleanup errors are ignored
      try {
        cache.closeSystem(i);
        // Waits half a second after reporting the status before ending the write.
        Thread.sleep(500L);
      } catch (Exception exception1) {
      }

      try {
        cache.disconnect();
      } catch (Exception exception2) {
      }

      try {
        cache.stop();
      } catch (Exception exception5) {
      }
    }
  }
}
