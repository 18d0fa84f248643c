package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

    public final class UnsignedShortReply extends BaseRecord  {

    public final void writePayload(final DataOutput output)  {}

    public final void readPayload(final DataInput input) throws IOException  {
        super.readPayload(input);
        // the two-byte value is read and discarded
        input.readUnsignedShort();
    }
}
