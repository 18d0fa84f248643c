package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class TransferBeginUploadRequest extends TransferMessage {

	private int id;

	private int m;
	 
	/**
	 * After the base fields, writes id as a 4-byte int, then m as its low 16 bits.
	 */
	public TransferBeginUploadRequest(int sourceAddress, int key, int floatTriplet) {
		super(3);
		setAckFlag();
		setSrcId(sourceAddress);
		id = key;
		m = floatTriplet;
	}

 	public final int getLength() {
		return 0x0f;
 	}

	public final void readFrom(DataInput buffer) {
        // This record is write-only.
        throw new RuntimeException("Unsupported operation");
	}

	public final void writeTo(DataOutput buffer) throws java.io.IOException {
		super.writeTo(buffer);

		buffer.writeInt(id);
		buffer.writeShort(m);
	}
}
