/*
 * Receive-only reply that reads a count-prefixed list of byte pairs into IntAnswer entries;
 * writing it throws.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class ListResponse extends ReplyPacket {

    private int size;

    private int entryCount;

    private IntAnswer[] entries;

    public final int getSize() {
        return this.size;
    }

    public final int getEntryCount() {
        return this.entryCount;
    }

    public final IntAnswer[] getEntries() {
        return this.entries;
    }

    public final void writePayload(DataOutput out) {
        throw new RuntimeException("Operation not supported.");
    }

    public final void readPayload(DataInput in) throws IOException {
        // The two leading fields, two bytes then one byte, are read and dropped to reach size.
        in.readUnsignedShort();
        in.readUnsignedByte();
        this.size = in.readUnsignedShort();
        this.entryCount = in.readUnsignedByte();
        this.entries = new IntAnswer[this.entryCount];
        for (int i = 0; i < this.entries.length; i++) {
            // Arguments are evaluated left to right, so the first byte read is IntAnswer's first
            // argument; both are signed, -128 to 127. A count of 0 gives an empty array.
            this.entries[i] = new IntAnswer(in.readByte(), in.readByte());
        }
    }

}
