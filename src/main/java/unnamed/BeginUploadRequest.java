package unnamed;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Request of type 51, begin upload (sub code '3'): the four parts of the file id a.b.c.d, one byte
 * each. BeginDownloadRequest is the same with type 48.
 */
public class BeginUploadRequest extends TypedRecord {
    private int address;
    private int id;
    private int offset;
    private int length;

    public BeginUploadRequest(int address, int id, int offset, int length) {
        this(51, address, id, offset, length);
    }

    protected BeginUploadRequest(int kind, int address, int id, int offset, int length) {
        super(kind);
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
