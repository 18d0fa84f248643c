package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Command wrapping a typed data payload.
 */
public final class RawDataRequest extends Condition {

	/**
	 * Command code 90. The payload is a short of 0, one type byte, then the raw payload bytes.
	 */
	private int reserved;
	private int type;
	private byte[] payload;

	public RawDataRequest() {
		setFunctionCode(90);
		reserved = 0;
	}
    
	/**
	 * Any int is accepted. For example, 300 is sent as 44 (300 & 0xFF).
	 */
	public final void setType(int kind) {
		type = kind;
	}
	
	public final int getType() {
		return type;
	}

	/**
	 * Must be set before writeTo, because the whole array is written unchecked.
	 */
	public final void setPayload(byte[] values) {
		// The array is stored, not copied, so changes made to it before writeTo are sent.
		payload = values;
	}
	
	/**
	 * Writes the parameters of this command to an <code>DataOutput</code>
	 * stream.
	 *
	 * @param buffer
	 *           a <code>DataOutput</code> stream
	 */
	public final void writePayload(DataOutput buffer) throws java.io.IOException {
		// The payload is 3 + payload.length bytes, for example 7 for a 4-byte array.
		buffer.writeShort(0); // reserved
		// Only the low 8 bits of type are written.
		buffer.writeByte(type);
		buffer.write(payload);
	}

	/**
	 * Reading this command from a <code>DataInput</code> stream is not
	 * supported.
	 *
	 * @param buffer
	 *            a <code>DataInput</code> stream
	 */
	 public final void readPayload(DataInput buffer) {
		// This command is write-only.
		throw new RuntimeException("Operation not supported.");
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
		return ((other instanceof RawDataRecord) ||
		   (other instanceof UnsignedShortReply));
	}
}
