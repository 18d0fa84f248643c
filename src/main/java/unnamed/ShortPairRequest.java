/*
 * Request with function code 4 whose 4-byte payload is two 16-bit values; accepts matches only
 * EntryList replies.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class ShortPairRequest extends Condition {
	private int first;
	private int second;

	public ShortPairRequest() {
		this.setFunctionCode(4);
		// Four bytes: the two shorts that writePayload sends.
		this.setPayloadLength(4);
	}

	public final void writePayload(final DataOutput dataOutput) throws IOException {
		dataOutput.writeShort(this.first);
		dataOutput.writeShort(this.second);
	}

	public final void readPayload(final DataInput dataInput) throws IOException {
		this.first = dataInput.readUnsignedShort();
		this.second = dataInput.readUnsignedShort();
	}

	public final boolean accepts(final ReplyPacket reply) {
		return reply instanceof EntryList;
	}
}
