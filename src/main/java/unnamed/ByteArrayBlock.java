package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * This class represents a block of bytes prefixed by its length in two
 * bytes.
 */

public final class ByteArrayBlock extends AddressedCommand {
	
	private int length;
	private byte[] data;

	/**
	 * Sub code 49 until setCode. A length of -1 means not yet set.
	 */
	public ByteArrayBlock() {
		setCode(49);
		this.data = null;
		this.length = -1;
	}
	
	public final void writePayload(DataOutput buffer) throws IOException {
		super.writePayload(buffer);
		// The length is always written as two bytes, so an unset -1 goes out as 0xFFFF. Length 3
		// with data {1, 2, 3} gives 00 03 01 02 03 after the base fields.
		buffer.writeShort(length);
		// The data is sent only when present and length is positive. length must not exceed
		// data.length.
		if ((data != null) && (length > 0)) {
			buffer.write(data, 0, length);
		}
	}
	
	/**
	 * Reading is a no-op.
	 */
	public final void readPayload(DataInput buffer) {
	}

	public final void setData(byte[] bytes) {
		data = bytes;
	}

	public final void setLength(int size) {
		length = size;
	}

	/**
	 * Inspects an <code>ReplyPacket</code> command to determine whether it
	 * is to be accepted as a response to this command.
	 *
	 * @param other
	 *            an <code>ReplyPacket</code>
	 * @return <b>true</b> if other should be accepted as a response
	 */
	public final boolean accepts(ReplyPacket other) {
		// Only these two reply types complete this command.
		return ((other instanceof RecordReader) || (other instanceof UnsignedShortReply));
	}
}
