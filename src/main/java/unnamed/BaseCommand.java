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
            setFunctionCode(0x3F);
            request = command;
            prepareHeader();
            updateLength();
    }

    /*
     * Reads the echoed request code and rejects a response for another request.
     */
    public void readPayload(final DataInput input) throws IOException  {
            super.readPayload(input);
            // The echoed byte is counted in bytesRead only after it matches the request.
            int data = input.readUnsignedByte();
            if (data != request) {
            throw new RuntimeException("Incompatible response data.");
                    }
            bytesRead++;
    }

    public void writePayload(final DataOutput output) throws IOException {

            super.writePayload(output);
            output.writeByte(request);
    }
}
