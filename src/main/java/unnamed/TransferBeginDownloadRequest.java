package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Write-only record of fixed size 13 that ends with a 32-bit value.
 */
public final class TransferBeginDownloadRequest extends TransferMessage {
	private int value;

	public TransferBeginDownloadRequest(final int n, final int value) {
		super(0);
		this.setAckFlag();
		this.setSrcId(n);
		this.value = value;
	}

	public final int getLength() {
		return 13;
	}

	public final void readFrom(final DataInput dataInput) {
		throw new RuntimeException("Unsupported operation");
	}

	public final void writeTo(final DataOutput dataOutput) throws IOException {
		// The base fields go first; the value is the last four bytes.
		super.writeTo(dataOutput);
		dataOutput.writeInt(this.value);
	}
}
