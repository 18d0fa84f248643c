/*
 * Record tagged 52 whose body is the id and the packet number as two-byte big-endian fields, four
 * bytes in all; values above 65535 keep only their low 16 bits.
 */
package unnamed;

import java.io.DataOutput;
import java.io.IOException;

public final class UploadPacketRequest extends TypedRecord {

    private int id;

    private int packetNumber;

    public UploadPacketRequest(int id, int packetNumber) {
        super(52);
        this.id = id;
        this.packetNumber = packetNumber;
    }

    public final void write(DataOutput out) throws IOException {
        out.writeShort(this.id);
        out.writeShort(this.packetNumber);
    }

}
