/*
 * Reply record whose payload, after the base part, is one unsigned 16-bit size from 0 to 65535; it
 * writes no payload of its own.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

    public final class UnsignedShortReply extends BaseRecord  {

    private int size;

    public final int getSize() {
        return size;
    }

    public final void writePayload(final DataOutput output)  {}

    public final void readPayload(final DataInput input) throws IOException  {
        super.readPayload(input);
        size = input.readUnsignedShort();
    }
}
