package unnamed;

import java.io.DataInput;
import java.io.IOException;

/**
 * Reply to function 66 (PayloadCondition): after its type byte, a length byte and that many data
 * bytes; none for a write.
 */
public final class DataRecord extends StreamRecord {
    private byte[] data;

    public final void readPayload(DataInput in) throws IOException {
        super.readPayload(in);
        // A single length byte allows at most 255 data bytes. readFully throws EOFException if
        // fewer follow.
        data = new byte[in.readUnsignedByte()];
        in.readFully(data);
    }

    public final byte[] getData() {
        return data;
    }
}
