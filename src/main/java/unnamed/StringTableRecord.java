/*
 * Read-only reply that parses a count and that many StringRecord entries, and exposes the text of
 * the second entry.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class StringTableRecord extends ReplyPacket {
	private int count;
	private StringRecord[] entries;

	public final String getText() {
		// Needs at least two entries; the text is entry 1's characters up to its stored length,
		// and otherwise the call throws.
		if (this.count > 1) {
			return String.valueOf(StringRecord
					.getChars(this.entries[1]), 0, StringRecord
					.getLength(this.entries[1]));
		}
		throw new RuntimeException("Operation not supported.");
	}

	public final void writePayload(final DataOutput dataOutput) {
		throw new RuntimeException("Operation not supported.");
	}

	public final void readPayload(final DataInput dataInput) throws IOException {
		// Five leading bytes are skipped; the sixth is the entry count.
		dataInput.readByte();
		dataInput.readByte();
		dataInput.readByte();
		dataInput.readByte();
		dataInput.readByte();
		// The count is read signed, so at most 127 entries; a byte above 127 gives a negative size
		// and throws NegativeArraySizeException.
		this.count = dataInput.readByte();
		this.entries = new StringRecord[this.count];
		for (int n = 0; n < this.count; ++n) {
			(this.entries[n] = new StringRecord(this))
					.readFields(dataInput);
		}
	}
}
