/*
 * Read-only reply whose payload yields one byte value after skipping a 16-bit, an 8-bit and
 * another 16-bit field.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class ShortByteRecord extends ReplyPacket {
	private int value;

	public final int getValue() {
		return this.value;
	}

	public final void writePayload(final DataOutput dataOutput) {
		throw new RuntimeException("Operation not supported.");
	}

	public final void readPayload(final DataInput dataInput) throws IOException {
		// Five bytes are skipped, so value is the sixth payload byte, 0 to 255.
		dataInput.readUnsignedShort();
		dataInput.readUnsignedByte();
		dataInput.readUnsignedShort();
		this.value = dataInput.readUnsignedByte();
	}
}
