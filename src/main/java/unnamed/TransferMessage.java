package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Message of the transfer service (id 4): the header is followed by a sub code, which a reply must
 * repeat. Requests and their replies share the sub code, 0 to 5.
 */
public abstract class TransferMessage extends Message {
    private int subcode;

    public TransferMessage(int subcode) {
        // Every transfer message uses service 4; subclasses choose only the sub code.
        setServiceId(4);
        this.subcode = subcode;
    }

    /*
     * Reads the sub code and rejects a reply to another request.
     */
    public void readFrom(DataInput in) throws IOException {
        super.readFrom(in);
        if (in.readUnsignedByte() != subcode) {
            throw new RuntimeException("Incompatible response data.");
        }
        // headerSize grows by the one sub code byte, and only after the check has passed.
        headerSize++;
    }

    public void writeTo(DataOutput out) throws IOException {
        super.writeTo(out);
        out.writeByte(subcode);
    }
}
