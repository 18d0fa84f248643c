package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Function 90, sub code 49: carries a frame of the service channel (ServiceChannel, CommandWorker)
 * with the channel's priority, sequence number, version and last error code.
 */
public final class EncapsulationRequest extends PayloadBase {
    private int priority;
    private int sequence;
    private int version;
    private int errorCode;
    private byte[] frame;

    public EncapsulationRequest(int priority, int sequence, int version, int errorCode, byte[] frame) {
        // Sub code 49 goes into the base part that super.writePayload writes before these fields.
        setCode(49);
        this.priority = priority;
        this.sequence = sequence;
        this.version = version;
        this.errorCode = errorCode;
        this.frame = frame;
    }

    public final void writePayload(DataOutput out) throws IOException {
        super.writePayload(out);
        // Each of the four values is cut to its low byte, and the frame length is written modulo
        // 65536.
        out.writeByte(priority);
        out.writeByte(sequence);
        out.writeByte(version);
        out.writeByte(errorCode);
        out.writeShort(frame.length);
        out.write(frame);
    }

    public final void readPayload(DataInput in) {
        throw new RuntimeException("Operation not supported.");
    }

    /**
     * Only an EncapsulationReply is taken as the answer to this request.
     */
    public final boolean accepts(ReplyPacket reply) {
        return reply instanceof EncapsulationReply;
    }
}
