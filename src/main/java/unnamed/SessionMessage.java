package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Base of session messages: the request code is written after the base fields, and the reply must
 * echo it unchanged.
 */
public abstract class SessionMessage extends Message {

    private int request;

    public SessionMessage(int command) {
            super();
            // Session service (63), with the ack and urgent flags set in the header.
            setServiceId(0x3F);
            request = command;
            setAckFlag();
            setUrgentFlag();
    }

    /*
     * Reads the echoed request code and rejects a response for another request.
     */
    public void readFrom(final DataInput input) throws IOException  {
            super.readFrom(input);
            // The echoed byte is counted in headerSize only after it matches the request.
            int data = input.readUnsignedByte();
            if (data != request) {
            throw new RuntimeException("Incompatible response data.");
                    }
            headerSize++;
    }

    public void writeTo(final DataOutput output) throws IOException {

            super.writeTo(output);
            // The request code goes right after the base fields, where readFrom expects the echo.
            output.writeByte(request);
    }
}
