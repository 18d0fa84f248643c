package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Reply to function 6: the register written and its new value, echoed as two 16-bit values.
 */
public final class RegisterWriteReply extends ReplyPacket {

    public final void writePayload(DataOutput out) {
        throw new RuntimeException("Operation not supported.");
    }

    public final void readPayload(DataInput in) throws IOException {
        // Both echoed values are read and dropped, which moves the stream past this payload.
        in.readUnsignedShort();
        in.readUnsignedShort();
    }
}
