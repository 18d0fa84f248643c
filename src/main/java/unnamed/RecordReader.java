package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Reads the payload of a record response
 */
public final class RecordReader extends BaseRecord {
	/**
	 * Write the payload data
	 * 
	 * @param data
	 */
	public final void writePayload(DataOutput data) {
		super.writePayload(data);
	}

	/**
	 * Read the payload contents
	 * 
	 * @param data
	 */
	public final void readPayload(DataInput data) throws IOException {
		// One more byte follows the base payload; it is read so the stream stays aligned for what
		// comes next.
		super.readPayload(data);

		// the trailing byte is read and ignored
		data.readByte();
	}
}
