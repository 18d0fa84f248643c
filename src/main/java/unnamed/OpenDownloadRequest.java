package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * <p>
 * Represents a Record message. It contains a list of
 * <code>DeviceEntry</code> objects, identifying the values that
 * must be recorded.
 * </p>
 * 
 * @see DeviceEntry
 */
public final class OpenDownloadRequest extends SystemMessage {
	private int counter;

	private ItemList records;

	/**
	 * Constructor.
	 * 
	 * @param records the list of records to request from the target device.
	 *            Each item in this list is a DeviceEntry instance.
	 */
	public OpenDownloadRequest(ItemList records) {
		// The subcommand set to 1 follows the base request header.
		super(172, 1);

		setSrcId(1);
		counter = 0;

		// The list is stored as given, so entries added to it before writeTo are sent too.
		this.records = records;
	}

	/**
	 * Retrieve the message id
	 * 
	 * @return the message type id
	 */
	public final int getLength() {
		// A constant 11, whatever the number of records written by writeTo.
		return 11;
	}

	/**
	 * Write-only request: reading always throws.
	 */
	public final void readFrom(DataInput data) {
		throw new RuntimeException("Unsupported operation");
	}

	/**
	 * Writes the request to the communication medium, using the specified data
	 * stream,
	 * 
	 * @param data a data stream
	 * 
	 * @throws IOException if an I/O error occurs
	 */
	public final void writeTo(DataOutput data) throws IOException {
		// The base header goes first; the count and the entries follow it.
		super.writeTo(data);

		// This is the leading zero byte, then the entry count. writeByte keeps only the low 8
		// bits, so more than 255 entries would not be counted correctly.
		data.writeByte(0);
		data.writeByte(records.size());
		// Each entry takes 5 bytes after the 2 leading ones: 3 entries add 2 + 15 = 17 bytes.
		for (int i = 0; i < records.size(); i++) {
			DeviceEntry item = records.getItem(i);
			// Only the low 8 bits of device id and port are sent.
			data.writeByte(item.getDeviceId());
			data.writeByte(item.getPort());
			// the code is written as three bytes, most significant first
			int value = item.getCode();
			// Only 24 bits of the code are sent. For example, 0x012345 is sent as 01 23 45; higher
			// bits are cut off by writeByte.
			data.writeByte(value >> 16);
			data.writeByte((value >> 8) & 0xff);
			data.writeByte(value & 0xff);
		}
	}
}
