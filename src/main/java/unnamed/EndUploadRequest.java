package unnamed;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Request of type 53, end upload (sub code '5'): the file's id and the number of packets read, two
 * shorts.
 */
public final class EndUploadRequest extends TypedRecord {
    private int id;
    private int packetCount;

    public EndUploadRequest(int id, int packetCount) {
        super(53);
        this.id = id;
        this.packetCount = packetCount;
    }

    /**
     * Four bytes: the id, then the packet count, each cut to its low 16 bits.
     */
    public final void write(DataOutput out) throws IOException {
        out.writeShort(id);
        out.writeShort(packetCount);
    }
}
