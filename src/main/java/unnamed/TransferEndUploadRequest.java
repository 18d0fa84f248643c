package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Send-only request to end a file upload (sub code 5), 13 bytes: the upload's id and the number of
 * pages read, 16 bits each, after the base fields.
 */
public final class TransferEndUploadRequest extends TransferMessage {
    private int id;
    private int packetCount;

    public TransferEndUploadRequest(int node, int id, int packetCount) {
        super(5);

        this.setAckFlag();
        this.setSrcId(node);

        this.id = id;
        this.packetCount = packetCount;
    }

    /**
     * The base fields and sub code, then two 16-bit fields, make 13 bytes, as in the other
     * fixed-size requests. This must stay in step with writeTo.
     */
    public final int getLength() {
        return 13;
    }

    public final void readFrom(DataInput in) {
        throw new RuntimeException("Unsupported operation");
    }

    public final void writeTo(DataOutput out) throws IOException {
        super.writeTo(out);
        // writeShort keeps only the low 16 bits, so values above 65535 are truncated.
        out.writeShort(id);
        out.writeShort(packetCount);
    }
}
