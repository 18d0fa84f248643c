package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Writes a header then the download's id, the packet number, the count and one byte per value.
 */
public final class TransferDownloadPacketRequest extends TransferMessage {

    private int[] values;

    private int id;

    private int packetNumber;

    public TransferDownloadPacketRequest(int node, int id, int packetNumber, int[] packet) {
        super(1);
        this.setSrcId(node);
        // Unlike the other transfer requests, this one sets the retry flag as well as the ack
        // flag.
        this.setAckFlag();
        this.setRetryFlag();
        this.id = id;
        this.packetNumber = packetNumber;
        // The array is kept by reference and must not be null, because getLength and writeTo both
        // read its length.
        this.values = packet;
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
        out.writeShort(this.id);
        out.writeShort(this.packetNumber);
        // The count goes out as 16 bits, so more than 65535 values cannot be described by this
        // field.
        out.writeShort(this.values.length);
        for (int i = 0; i < this.values.length; i++) {
            // Only the low eight bits of each value are written.
            out.writeByte(this.values[i]);
        }
    }

}
