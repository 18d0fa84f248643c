package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public abstract class BaseCommand extends Message {

    private int request;

    public BaseCommand(int command) {
            super();
            // The function code is set before the header is prepared and the length is updated, so
            // both reflect it.
            setMessageType(0x3F);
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
            output.writeByte(request);
    }
}
