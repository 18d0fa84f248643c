package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * This class represents a block of bytes prefixed by its length in one
 * byte.
 */

public final class PrefixedBytes extends ReplyPacket {

	private BitArray data;

	public PrefixedBytes() {
	}

	public final void writePayload(DataOutput buffer) throws IOException {
		// writeByte keeps the low 8 bits, so the length prefix can only represent 0 to 255 bytes.
		buffer.writeByte(data.getByteLength());
		buffer.write(data.getBytes(), 0, data.getByteLength());
	}

	/**
	 * Reads a one-byte count and then that many bytes. A count of 3 consumes 4 bytes in total.
	 */
	public final void readPayload(DataInput buffer) throws IOException {
		int length = buffer.readUnsignedByte();
		byte[] b = new byte[length];
		for ( int i = 0; i < length; i++) {
			b[i] = buffer.readByte();
		}
		this.data = BitArray.fromBytes(b);
		// bytes read, including the length byte
		this.setPayloadLength(length + 1);
	}
}
