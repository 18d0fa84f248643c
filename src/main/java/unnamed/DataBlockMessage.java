/*
 * Receive-only record. readPayload reads the base fields, then a 16-bit index, a 16-bit length and
 * that many payload bytes; writePayload writes nothing.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class DataBlockMessage extends BaseRecord {
    private int index = -1;
    private int length = -1;
    private byte[] payload = null;

    public final void writePayload(DataOutput out) { }

    public final void readPayload(DataInput in) throws IOException {
        super.readPayload(in);
        this.index = in.readShort();
        this.length = in.readShort();
        payload = new byte[length];
        in.readFully(payload);
    }

    public final byte[] getPayload() { return this.payload; }
    public final int getLength() { return this.length; }
    public final int getIndex() { return this.index; }
}
