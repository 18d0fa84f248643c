package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Reply of sub-type 2 to the session opening: after the base fields, the id of the session, the
 * destination of every later request.
 */
public final class SessionResponse extends SessionMessage {
    private int sessionId;

    public SessionResponse() {
        super(2);
    }

    public final int getLength() {
        return getReceivedLength();
    }

    public final int getSessionId() {
        return sessionId;
    }

    public final void readFrom(DataInput is) throws IOException {
        super.readFrom(is);
        // Read only after the base class has matched the echoed request code, so a reply to
        // another request throws first.
        sessionId = is.readUnsignedByte();
    }

    /**
     * A reply is only read; writing it always throws.
     */
    public final void writeTo(DataOutput os) {
        throw new RuntimeException("Unsupported operation");
    }
}
