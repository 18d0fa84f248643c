package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Send-only request to end a file download (sub code 2), 13 bytes: the download's id and the number
 * of packets sent, 16 bits each, after the base fields.
 */
public final class TransferEndDownloadRequest extends TransferMessage {
    private int id;
    private int packetCount;

    public TransferEndDownloadRequest(int node, int id, int packetCount) {
        super(0x02);

        setSrcId(node);
        // Only the ack flag is set here; the retry flag is not.
        setAckFlag();
        this.id = id;
        this.packetCount = packetCount;
    }

    public final int getLength() {
        // The base fields, the sub code byte and two 16-bit fields make 13 bytes; a change to
        // writeTo must change this too.
        return 13;
    }

    public final void readFrom(DataInput datainput) {
        throw new RuntimeException("Unsupported operation");
    }

    public final void writeTo(DataOutput dataoutput)
            throws IOException {
        super.writeTo(dataoutput);
        // Each value is truncated to its low 16 bits.
        dataoutput.writeShort(id);
        dataoutput.writeShort(packetCount);
    }
}
