package unnamed;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Request of type 48, begin download (sub code '0'): the four parts of the file id a.b.c.d, one byte each.
 */
public final class BeginDownloadRequest extends TypedRecord {
    private int address;
    private int id;
    private int offset;
    private int length;

    public BeginDownloadRequest(int address, int id, int offset, int length) {
        super(48);
        this.address = address;
        this.id = id;
        this.offset = offset;
        this.length = length;
    }

    public final void write(DataOutput out) throws IOException {
        out.writeByte(address);
        out.writeByte(id);
        out.writeByte(offset);
        out.writeByte(length);
    }
}
