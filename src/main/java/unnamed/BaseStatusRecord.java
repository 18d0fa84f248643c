package unnamed;

import java.io.DataInput;
import java.io.IOException;

/**
 * Reply to a UmasTransfer request, read from the data of the function 90 reply: the reserved short
 * and the sub code come first, then the fields of the subclass.
 */
public abstract class BaseStatusRecord {

    public void readFields(DataInput in) throws IOException {
        // Subclasses call this first, so their own fields start after these three bytes.
        in.readShort();
        in.readByte();
    }
}
