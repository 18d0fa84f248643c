package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Request for one page of a file being uploaded (sub code 4): the file's id and the page number as
 * 16-bit values after the base fields.
 */
public final class TransferUploadPacketRequest extends TransferMessage {
    private int id;
    private int page;

    public TransferUploadPacketRequest(int node, int id, int page) {
        super(4);
        setSrcId(node);
        setAckFlag();
        this.id = id;
        this.page = page;
    }

    public final int getLength() {
        // The base fields and sub code, then two 16-bit fields, make 13 bytes, the same size as
        // the end requests.
        return 13;
    }

    public final void readFrom(DataInput in) {
        throw new RuntimeException("Unsupported operation");
    }

    public final void writeTo(DataOutput out) throws IOException {
        super.writeTo(out);
        out.writeShort(id);
        // id and page keep only their low 16 bits.
        out.writeShort(page);
    }
}
