package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Write-only request that starts a file upload; its reply is TransferBeginUploadReply.
 */
public final class TransferBeginUploadRequest extends TransferMessage {

	private int fileIndex;

	private int pageSize;
	 
	/**
	 * After the base fields, writes the file index as a 4-byte int, then the page size as its low 16 bits.
	 */
	public TransferBeginUploadRequest(int node, int index, int size) {
		super(3);
		setAckFlag();
		setSrcId(node);
		fileIndex = index;
		pageSize = size;
	}

 	public final int getLength() {
		// Fixed 15 bytes: 9 of base fields, 4 of file index and 2 of page size.
		return 0x0f;
 	}

	public final void readFrom(DataInput buffer) {
        // This record is write-only.
        throw new RuntimeException("Unsupported operation");
	}

	public final void writeTo(DataOutput buffer) throws java.io.IOException {
		super.writeTo(buffer);

		buffer.writeInt(fileIndex);
		buffer.writeShort(pageSize);
	}
}
