/*
 * Builds a write-only system message of kind 172/5 that carries a list of byte values after a zero
 * byte and a count byte; reading one back throws.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class CheckCompatibilityRequest extends SystemMessage {
	private int mode;
	private int[] values;

	public CheckCompatibilityRequest(final int n, final int[] values) {
		super(172, 5);
		this.setSrcId(n);
		this.mode = 0;
		this.values = values;
	}

	public final int getLength() {
		// Fixed 12 plus one per value, e.g. 3 values give 15.
		return 12 + this.values.length;
	}

	public final void readFrom(final DataInput dataInput) {
		throw new RuntimeException("Unsupported operation");
	}

	public final void writeTo(final DataOutput dataOutput) throws IOException {
		super.writeTo(dataOutput);
		dataOutput.writeByte(0);
		dataOutput.writeByte(this.values.length);
		for (int n = 0; n < this.values.length; ++n) {
			dataOutput.writeByte(this.values[n]);
		}
	}
}
