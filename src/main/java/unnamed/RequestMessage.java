package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Class that represents a request message, used to send to a target device a
 * condition that has to be verified
 */
public final class RequestMessage extends Condition {
	private int firstValue;

	private int secondValue;

	/**
	 * The constructor
	 */
	public RequestMessage() {
		setFunctionCode(1);
		// Four payload bytes are the two 16-bit values written below.
		setPayloadLength(4);
	}

	/**
	 * Write the payload data
	 * 
	 * @param data the data output stream
	 * @throws IOException if an I/O error occurs
	 */
	public final void writePayload(DataOutput data) throws IOException {
		// Each value is sent as a 16-bit big-endian number; bits above 16 are dropped. Values read
		// back are unsigned, in the range 0 to 65535.
		data.writeShort(firstValue);
		data.writeShort(secondValue);
	}

	/**
	 * Read the payload contents
	 * 
	 * @param data
	 * 
	 * @throws IOException
	 */
	public final void readPayload(DataInput data) throws IOException {
		firstValue = data.readUnsignedShort();
		secondValue = data.readUnsignedShort();
	}

	/**
	 * Check if the command accepts the reply that is returned by the
	 * message.
	 * 
	 * @param reply the reply
	 * @return True if accepts the reply, false otherwise
	 */
	public final boolean accepts(ReplyPacket reply) {
		return reply instanceof ByteArrayRecord;
	}
}
