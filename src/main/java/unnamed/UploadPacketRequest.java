package unnamed;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Writes two values as 16-bit fields each, four bytes in all.
 */
public final class UploadPacketRequest extends TypedRecord {

    private int first;

    private int second;

    public UploadPacketRequest(int first, int second) {
        super(52);
        this.first = first;
        this.second = second;
    }

    public final void write(DataOutput out) throws IOException {
        out.writeShort(this.first);
        out.writeShort(this.second);
    }

}
