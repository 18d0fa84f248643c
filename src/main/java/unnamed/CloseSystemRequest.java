package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Request of sub-command 3: closes the system, with 0 after a transfer that went through and 5
 * after a failed one.
 */
public final class CloseSystemRequest extends SystemMessage {
    private int status;

    public CloseSystemRequest(int status) {
        super(172, 3);
        this.status = status;
    }

    public final int getLength() {
        // The 10 base bytes, then the zero byte and the status byte.
        return 12;
    }

    public final void readFrom(DataInput in) {
        throw new RuntimeException("Unsupported operation");
    }

    public final void writeTo(DataOutput out) throws IOException {
        super.writeTo(out);
        // a zero byte, then the status, as CloseSystemReply reads them back
        out.writeByte(0);
        // writeByte keeps only the low 8 bits of status.
        out.writeByte(status);
    }
}
