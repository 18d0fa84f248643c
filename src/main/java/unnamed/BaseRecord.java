/*
 * Base reply record that writes no payload. When read, it discards three leading bytes, a short
 * and then a byte.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public abstract class BaseRecord extends ReplyPacket {

    public void writePayload(DataOutput dataoutput) {
    }

    public void readPayload(DataInput datainput)
            throws IOException {
        datainput.readShort();
        datainput.readByte();
    }
}
