package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Function 3 with a 4-byte payload of two 16-bit values. Replies are matched as PairListRecord.
 */
public final class RegisterReadRecord extends Condition {

    private int x;
    private int y;

    public RegisterReadRecord() {
        setFunctionCode(3);
        setPayloadLength(4);
    }

    public final void setX(int v) {
        x = v;
    }

    public final void setY(int v) {
        y = v;
    }

    public final void writePayload(DataOutput dataoutput)
            throws IOException {
        dataoutput.writeShort(x);
        dataoutput.writeShort(y);
    }

    public final void readPayload(DataInput datainput) throws IOException {
        // Values are read unsigned, so they round-trip as 0 to 65535.
        x = datainput.readUnsignedShort();
        y = datainput.readUnsignedShort();
    }

    public final boolean accepts(ReplyPacket command2) {
        return command2 instanceof PairListRecord;
    }
}
