package unnamed;

import java.io.DataInput;
import java.io.IOException;

public final class UploadPacketReply extends BaseStatusRecord {
    private int more;
    private int length;
    private int[] values;

    public final void readFields(DataInput source) throws IOException {
        super.readFields(source);
        // One byte is skipped before the more flag; the value count then fixes how many
        // single-byte values follow, from 0 to 65535.
        source.readUnsignedByte();
        this.more = source.readUnsignedShort();
        this.length = source.readUnsignedShort();
        // A count of 0 gives an empty array. A frame shorter than the count throws EOFException.
        this.values = new int[this.length];
        for (int i = 0; i < this.length; i++) {
            this.values[i] = source.readUnsignedByte();
        }
    }

    /**
     * The stored array is returned, not a copy.
     */
    public final int[] getValues() {
        return this.values;
    }

    public final boolean hasMore() {
        if (this.more != 0) {
            return true;
        }
        return false;
    }
}
