package unnamed;

import java.io.DataInput;
import java.io.IOException;

/**
 * Reply to the function-68 request of kind 0 (LevelRecord): after its type byte, one value byte.
 */
public final class ExplicitDataRecord extends StreamRecord {
    /**
     * Stays -1 until readPayload runs, which marks an unread record apart from any byte 0 to 255.
     */
    private int value = -1;

    public final void readPayload(DataInput in) throws IOException {
        super.readPayload(in);
        value = in.readUnsignedByte();
    }

    public final int getValue() {
        return value;
    }
}
