package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Write-only record of fixed size 13 that ends with the 32-bit file id.
 */
public final class TransferBeginDownloadRequest extends TransferMessage {
	private int fileId;

	public TransferBeginDownloadRequest(final int node, final int fileId) {
		super(0);
		this.setAckFlag();
		this.setSrcId(node);
		this.fileId = fileId;
	}

	public final int getLength() {
		// Fixed: 9 bytes of base fields and 4 of file id; this must change together with writeTo.
		return 13;
	}

	public final void readFrom(final DataInput dataInput) {
		throw new RuntimeException("Unsupported operation");
	}

	public final void writeTo(final DataOutput dataOutput) throws IOException {
		// The base fields go first; the file id is the last four bytes.
		super.writeTo(dataOutput);
		dataOutput.writeInt(this.fileId);
	}
}
