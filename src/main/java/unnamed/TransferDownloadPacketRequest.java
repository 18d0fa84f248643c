package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Writes a header then width, height, count and one byte per value.
 */
public final class TransferDownloadPacketRequest extends TransferMessage {

    private int[] values;

    private int width;

    private int height;

    public TransferDownloadPacketRequest(int command, int len, int size, int[] array) {
        super(1);
        this.setSrcId(command);
        this.setAckFlag();
        this.setRetryFlag();
        this.width = len;
        this.height = size;
        this.values = array;
    }

    public final int getLength() {
        // Fifteen bytes of fixed fields plus one byte per value; this must match writeTo.
        return 15 + this.values.length;
    }

    public final void readFrom(DataInput in) {
        throw new RuntimeException("Unsupported operation");
    }

    public final void writeTo(DataOutput out) throws IOException {
        super.writeTo(out);
        out.writeShort(this.width);
        out.writeShort(this.height);
        out.writeShort(this.values.length);
        for (int i = 0; i < this.values.length; i++) {
            // Only the low eight bits of each value are written.
            out.writeByte(this.values[i]);
        }
    }

}
