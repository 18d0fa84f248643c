package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Reply of sub-command 7: a skipped byte, a status (0 when the device answered), a count and that
 * many bytes of compatibility data.
 */
public final class CompatibilityData extends SystemMessage {
    private int status;
    /**
     * Stays null until readFrom runs.
     */
    private int[] data;

    public CompatibilityData() {
        super(172, 7);
    }

    public final int getLength() {
        return getReceivedLength();
    }

    public final void readFrom(DataInput in) throws IOException {
        super.readFrom(in);
        in.readUnsignedByte();
        this.status = in.readUnsignedByte();
        // The count is a single unsigned byte, so there are at most 255 values; a count of 0 gives
        // an empty array.
        this.data = new int[in.readUnsignedByte()];
        for (int i = 0; i < this.data.length; i++) {
            this.data[i] = in.readUnsignedByte();
        }
    }

    public final void writeTo(DataOutput out) {
        throw new RuntimeException("Unsupported operation");
    }

    public final boolean isSuccess() {
        return this.status == 0;
    }

    /**
     * Returns the array itself, so a caller's changes show here.
     */
    public final int[] getData() {
        return this.data;
    }
}
