package unnamed;

public final class IocConfigDownload extends ConfigDownload {

  /**
   * Writes the loaded configuration into the parameter cache.
   */
  private CacheSession cache;
  private ItemList fileItems;

  public IocConfigDownload() {
    cache = DriveSession.getInstance().getCacheSession();
  }

  protected final String getTransferMode() {
    return "IOC";
  }

  /**
   * Takes the device list of the loaded configuration file.
   */
  protected final void prepare() {
    // Must run before transfer, which reads fileItems.
    fileItems = this.parser.getDeviceTable();
  }

  /**
   * Copies every descriptor and record of the loaded configuration into the parameter cache while
   * a write is open.
   */
  protected final void transfer() throws ConfigurationException {
    int status = 0;
    // The order is start, then connect; the finally block undoes them in reverse, disconnecting
    // and then stopping.
    cache.start();
    cache.connect();

    try {
      try {
        // Open the download for the devices of the loaded list
        OpenDownloadReply cacheFile = cache.openDownload(fileItems, true);
        ItemList cacheList = cacheFile.getItems();

        // Now reconcile the two in memory representations
        DeviceEntry deviceentry;
        for (int i1 = 0; i1 < cacheList.size(); i1++) {
          // Each cache item is matched in the loaded list by device type and version.
          deviceentry = fileItems.findItem(cacheList.getItem(i1).getDeviceId(), cacheList.getItem(i1).getCode());
          // Compatibility is checked before any of this entry's data is written.
          cache.checkCompatibility(cacheList.getItem(i1).getPort(), (ByteTable) deviceentry.getDescriptor());

          // Store the data of every record of the entry
          for (int i2 = 0; i2 < deviceentry.getRecordCount(); i2++) {
            ConfigurationSlot di = deviceentry.getRecord(i2);
            for (int i3 = 0; i3 < di.getItemCount(); i3++) {
              ConfigFile diag = di.getItem(i3);
              int[] data = splitHex(diag.getData(), 2);
              TransferBeginDownloadReply download = cache.beginFirmwareUpload(cacheList.getItem(i1).getPort(), diag.getAddressValue());

              // Store data in pages of at most 32 values
              int packetNumber = 1;
              int dataLength = data.length;
              // For example, 70 values go as pages of 32, 32 and 6, numbered 1 to 3, and the end
              // call then gets 3.
              for (int i5 = 0; i5 < dataLength; i5 += 32) {
                int dataPageLength = Math.min(dataLength - i5, 32);
                int[] dataPage = new int[dataPageLength];

                for (int j5 = 0; j5 < dataPage.length; j5++)
                  dataPage[j5] = data[i5 + j5];

                cache.downloadPackets(cacheList.getItem(i1).getPort(), download.getId(), packetNumber, dataPage);
                packetNumber++;
              }

              // packetNumber was advanced past the last page, so packetNumber - 1 is the count
              // sent; with no values that count is 0.
              cache.endUploadSession(cacheList.getItem(i1).getPort(), download.getId(), packetNumber - 1);
            }
          }
        }
      } catch (Exception exc) {
        // Any failure (a configuration or a communication one, or an entry of the cache that the
        // loaded list lacks) reports status 5 before it is rethrown; success reports 0.
        status = 5;
        // The caught exception is rethrown unchanged, and the finally block still closes the
        // cache.
        throw exc;
      }
    } finally {
      // Cleanup errors are ignored
      try {
        // Each cleanup step has its own try, so a failure in one neither skips the others nor
        // hides the exception from transfer.
        cache.closeSystem(status);
        // Waits half a second after reporting the status before ending the write.
        Thread.sleep(500L);
      } catch (Exception ignored) {
      }

      try {
        cache.disconnect();
      } catch (Exception ignored) {
      }

      try {
        cache.stop();
      } catch (Exception ignored) {
      }
    }
  }
}
