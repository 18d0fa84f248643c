package unnamed;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Record type 49: two shorts and a short length, then one byte per value.
 */
public final class DownloadPacketRequest extends TypedRecord {
	private int first;
	private int second;
	private int[] values;

	public DownloadPacketRequest(final int first, final int second, final int[] values) {
		super(49);
		this.first = first;
		this.second = second;
		this.values = values;
	}

	public final void write(final DataOutput output) throws IOException {
		output.writeShort(this.first);
		output.writeShort(this.second);
		// The length goes in 16 bits and each value is cut to its low byte.
		output.writeShort(this.values.length);
		for (int i = 0; i < this.values.length; ++i) {
			output.writeByte(this.values[i]);
		}
	}
}
