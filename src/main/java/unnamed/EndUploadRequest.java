package unnamed;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Request of type 53, end upload (sub code '5'): the file's id and the number of packets read, two
 * shorts.
 */
public final class EndUploadRequest extends TypedRecord {
    private int address;
    private int id;

    public EndUploadRequest(int address, int id) {
        super(53);
        this.address = address;
        this.id = id;
    }

    public final void write(DataOutput out) throws IOException {
        out.writeShort(address);
        out.writeShort(id);
    }
}
