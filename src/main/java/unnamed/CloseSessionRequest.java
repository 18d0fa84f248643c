package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Command of length 9 built with code 5 and index 0. It writes only the base fields and cannot be
 * decoded.
 */
public final class CloseSessionRequest extends SessionMessage {
    public CloseSessionRequest() {
        super(5);
        // Source id 0, set after the base command is built.
        setSrcId(0);
    }

    public final int getLength() {
        // Covers the base fields alone, since writeTo adds nothing after them.
        return 9;
    }

    public final void readFrom(DataInput datainput) {
        throw new RuntimeException("Unsupported operation");
    }

    public final void writeTo(DataOutput dataoutput)
            throws IOException {
        super.writeTo(dataoutput);
    }
}
