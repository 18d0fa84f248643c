package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Response-only record, so writeTo always throws. getLength returns the frame length read,
 * not the mode byte parsed here.
 */
public final class CloseSystemReply extends SystemMessage {
    private int mode;

    public CloseSystemReply() {
        super(172, 3);
    }

    public final int getLength() {
        return getReceivedLength();
    }

    public final void readFrom(DataInput input) throws IOException {
        super.readFrom(input);
        // The first byte after the base response is skipped; only the second one is kept as mode.
        input.readUnsignedByte();
        mode = input.readUnsignedByte();
    }

    public final void writeTo(DataOutput output) {
        throw new RuntimeException("Unsupported operation");
    }

    public final boolean isDefaultMode() {
        boolean result;
        if (mode == 0) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }
}
