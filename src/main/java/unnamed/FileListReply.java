/*
 * Read-only reply of system message kind 172/4; callers check isSuccess, then use getCount, and
 * writing one throws.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Response with one skipped byte, a status byte and a 32-bit count.
 */
public final class FileListReply extends SystemMessage {
	private int status;
	private int count;

	public FileListReply() {
		super(172, 4);
	}

	public final int getLength() {
		// The length is whatever the base class recorded when the message was received.
		return this.getReceivedLength();
	}

	public final void readFrom(final DataInput dataInput) throws IOException {
		super.readFrom(dataInput);
		dataInput.readUnsignedByte();
		this.status = dataInput.readUnsignedByte();
		this.count = dataInput.readInt();
	}

	public final void writeTo(final DataOutput dataOutput) {
		throw new RuntimeException("Unsupported operation");
	}

	public final boolean isSuccess() {
		// Status 0 means success; any other value is failure.
		return this.status == 0;
	}

	public final int getCount() {
		return this.count;
	}
}
