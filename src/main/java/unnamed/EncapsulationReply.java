package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Function 90, sub code 49 reply: a frame of the service channel, with the sequence number of the
 * request it answers, the drive's error code and protocol version, then the frame's length and
 * bytes (none while the drive has no answer ready).
 */
public final class EncapsulationReply extends BaseRecord {
    private int sequence;
    private int errorCode;
    private int version;
    private byte[] payload;

    /**
     * This reply is only decoded, so writing it always throws.
     */
    public final void writePayload(DataOutput out) {
        throw new RuntimeException("Operation not supported.");
    }

    public final void readPayload(DataInput in) throws IOException {
        super.readPayload(in);
        sequence = in.readUnsignedByte();
        errorCode = in.readUnsignedByte();
        version = in.readUnsignedByte();
        // The length is an unsigned 16-bit value, so the payload holds 0 to 65535 bytes; 0 gives
        // an empty array.
        payload = new byte[in.readUnsignedShort()];
        in.readFully(payload);
    }

    public final int getSequence() {
        return sequence;
    }

    public final int getErrorCode() {
        return errorCode;
    }

    public final int getVersion() {
        return version;
    }

    public final int getLength() {
        return payload.length;
    }

    public final byte[] getPayload() {
        return payload;
    }
}
