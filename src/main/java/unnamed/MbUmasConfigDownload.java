/*
 * Sends a configuration file to a drive over the MB_UMAS transfer. prepare must run before
 * transfer: it takes the first device entry, checks the device's module configuration against the
 * file's descriptor and sets the mode word. transfer then, for each record, selects the
 * configuration, streams each item's values in blocks of up to 32 through begin, packet and end
 * download calls, and waits for the drive to finish saving. Shared state is the handle from
 * readConfigValue and the needsSave flag, which adds a closing save pass.
 */
package unnamed;

public final class MbUmasConfigDownload extends ConfigDownload {
	private Property descriptor;
	private DeviceEntry configFile;
	private int handle;
	/**
	 * Set when register 8025 read 0 during a record, so transfer runs the closing pass and sets it
	 * back to 0.
	 */
	private boolean needsSave;
	private UmasTransfer connection;

	public MbUmasConfigDownload() {
		this.needsSave = false;
		this.connection = DriveSession.getInstance().getUmasTransfer();
	}

	protected final String getTransferMode() {
		return "MB_UMAS";
	}

	protected final void prepare() throws ConfigurationException, CommException, DriveException, BusyException {
		// Only the first entry of the device table is used.
		this.configFile = this.parser.getDeviceTable().getItem(0);
		this.descriptor = this.configFile.getDescriptor();

		final boolean isAtv61 = DriveSession.getInstance().getModel().startsWith("ATV61");
		this.handle = UmasTransfer.readConfigValue(0, 0);
		final ModuleConfig moduleConfig;
		(moduleConfig = new ModuleConfig(isAtv61, this.handle)).readFromDevice();
		// A mismatch stops the download before applyMode touches any register.
		if (!moduleConfig.isCompatibleWith(this.descriptor)) {
			throw new IncompatibleDeviceException(Messages
					.getString("ERROR_INCOMPATIBLE_CONFIGURATION_FILE"));
		}
		this.applyMode(1);
		
	}

	protected final void transfer() throws ConfigurationException, CommException, DriveException, BusyException {
		for (int i = 0; i < this.configFile.getRecordCount(); ++i) {
			final ConfigurationSlot diagnosticGroup = this.configFile
					.getRecord(i);
			// Record names must be numeric: record "0" selects configuration 1, and a non-numeric
			// name throws NumberFormatException.
			final int configNumber = Integer.parseInt(diagnosticGroup.getName()) + 1;
			UmasTransfer.readConfigValue(this.handle, configNumber);
			try {
				// A timeout is logged and rethrown as ConfigurationException, ending the transfer.
				UmasTransfer.waitForStatus(this.handle, configNumber);
			} catch (ConfigSelectTimeoutException ex) {
				Logger.getInstance().log(1, ex.getMessage());
				throw new ConfigurationException(ex.getMessage());
			}
			this.applyMode(2);
			for (int j = 0; j < diagnosticGroup.getItemCount(); ++j) {
				final ConfigFile address;
				final int addressValue = (address = diagnosticGroup
						.getItem(j)).getAddressValue();
				final int[] array = splitHex(address.getData(), 2);
				final int length = array.length;
				// The 32-bit address goes as four bytes, high first; e.g. 0x01020304 gives 1, 2,
				// 3, 4.
				final BeginDownloadReply table = this.connection
						.beginDownload(addressValue >> 24,
								addressValue >> 16 & 0xFF,
								addressValue >> 8 & 0xFF, addressValue & 0xFF);
				int packetNumber = 1;
				// Values are sent in blocks of at most 32 entries
				for (int k = 0; k < length;) {
					// e.g. 70 values go as packets 1, 2 and 3 holding 32, 32 and 6.
					final int packetLength = Math
							.min(length - k, 32);
					final int[] packet = new int[packetLength];
					for (int l = 0; l < packetLength; ++l) {
						packet[l] = array[k + l];
					}
					this.connection.downloadPacket(table.getId(), packetNumber, packet);
					k += packetLength;
					++packetNumber;
				}
				// packetNumber is one past the last packet sent, so this passes the packet count,
				// 0 for empty data.
				this.connection.endDownload(table.getId(), packetNumber - 1);
				UmasTransfer.readConfigValue(this.handle, configNumber);
			}
			this.waitForSave();
			// If 8025 reads 0 it is set to 1 for this record, and needsSave records that it must
			// be cleared at the end.
			if (DriveSession.getInstance().readWord(this.handle,
					8025) == 0) {
				this.needsSave = true;
				
				DriveSession.getInstance().writeWord(this.handle,
						8025, 1);
				
			}
			// 8504 gets 2 here and again in the closing pass, each time followed by waitForSave.
			DriveSession.getInstance().writeWord(this.handle,
					8504, 2);
			
			
				UmasTransfer.readStatusValue(this.handle, configNumber);
			
				this.waitForSave();
				
		}
		// Runs once after all records, only if some record found 8025 at 0.
		if (this.needsSave) {
			UmasTransfer.readStatusValue(this.handle, 0);
			try {
				UmasTransfer.waitForStatus(this.handle, 0);
				
			} catch (ConfigSelectTimeoutException ex2) {
				Logger.getInstance().log(1, ex2.getMessage());
				throw new ConfigurationException(ex2.getMessage());
			}
			DriveSession.getInstance().writeWord(this.handle,
					8025, 0);
			
			DriveSession.getInstance().writeWord(this.handle,
					8504, 2);
			
			
			this.waitForSave();
		}
		// Done last, whether or not the closing pass ran.
		DriveSession.getInstance().writeRegister(this.handle, 0);

	}

	/**
	 * Reads register 3022, writes the requested mode (1, or 2 for any other value) if it differs,
	 * writes 1 to 8504, then puts back the value 3022 held at first.
	 */
	private void applyMode(final int mode) throws ConfigurationException, CommException, DriveException, BusyException {
		final int word = DriveSession.getInstance().readWord(this.handle,
				3022);
		if (mode == 1) {
			if (word != 1) {
				DriveSession.getInstance().writeWord(this.handle,
						3022, 1);
			}
		} else if (word != 2) {
			DriveSession.getInstance().writeWord(this.handle,
					3022, 2);
		}
		DriveSession.getInstance().writeWord(this.handle,
				8504, 1);
		
		DriveSession.getInstance().writeWord(this.handle,
				3022, word);

	}

	/**
	 * Polls bit 0 of register 3206 after each one-second sleep, up to 20 times, returning once it
	 * is clear; an interrupt is printed and polling goes on.
	 */
	private void waitForSave() throws ConfigurationException, CommException, DriveException, BusyException {
		for (int i = 0; i < 20; ++i) {
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
			if ((DriveSession.getInstance().readWord(this.handle,
					3206) & 0x1) == 0x0) {
				return;
			}
		}
		throw new ConfigurationException("Unable to save the configuration : timeout reached");
	}

}
