package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Payload of two 16-bit values. The length given here is 4 bytes, which is stored as 6 once the
 * unit id and function code bytes are counted.
 */
public final class ShortPairPacket extends ReplyPacket {
    private int firstValue;
    private int secondValue;

    public ShortPairPacket() {
        setPayloadLength(4);
    }

    public final void writePayload(DataOutput output) throws IOException {
        output.writeShort(firstValue);
        output.writeShort(secondValue);
    }

    public final void readPayload(DataInput input) throws IOException {
        firstValue = input.readUnsignedShort();
        secondValue = input.readUnsignedShort();
    }
}
