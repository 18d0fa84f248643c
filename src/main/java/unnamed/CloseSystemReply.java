package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Response-only record, so writeTo always throws. getLength returns the frame length read,
 * not the status byte parsed here.
 */
public final class CloseSystemReply extends SystemMessage {
    /**
     * Stays 0 until readFrom runs, so isSuccess reports true for a reply that was never read.
     */
    private int status;

    public CloseSystemReply() {
        super(172, 3);
    }

    public final int getLength() {
        return getReceivedLength();
    }

    public final void readFrom(DataInput input) throws IOException {
        super.readFrom(input);
        // The first byte after the base response is skipped; only the second one is kept as status.
        input.readUnsignedByte();
        status = input.readUnsignedByte();
    }

    public final void writeTo(DataOutput output) {
        throw new RuntimeException("Unsupported operation");
    }

    public final boolean isSuccess() {
        boolean result;
        // Any non-zero status from 1 to 255 counts as failure.
        if (status == 0) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }
}
