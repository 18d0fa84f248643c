package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Function 69 reply whose first byte has low nibble 0, the answer to an AddressRecord: it repeats
 * the request's eight bytes (the leading zeros, the address, level, priority and a zero).
 */
public final class AddressReply extends ReplyPacket {

    /**
     * Replies are only read; writing one always throws.
     */
    public final void writePayload(DataOutput out) {
        throw new RuntimeException("Operation not supported.");
    }

    public final void readPayload(DataInput in) throws IOException {
        // nothing of it is kept; it is read so that the frame is read whole
        in.readUnsignedShort();
        in.readUnsignedByte();
        in.readUnsignedShort();
        in.readUnsignedByte();
        in.readUnsignedByte();
        // Two shorts and four single bytes, eight bytes in all, consume the echoed request.
        in.readUnsignedByte();
    }
}
