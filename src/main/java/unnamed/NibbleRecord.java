/*
 * Request built with 4 passed to BaseFilterRecord. It appends one byte after the base payload,
 * with low packed into bits 0 to 3 and high into bits 4 to 7. Only RecordList replies are
 * accepted.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class NibbleRecord extends BaseFilterRecord {

    private int low;
    private int high;

    public NibbleRecord() {
        super(4);
        // Both values default to -1, which packs to 0xFF unless a setter is called.
        high = -1;
        low = -1;
    }

    public final void writePayload(DataOutput dataoutput)
            throws IOException {
        super.writePayload(dataoutput);
        // For example, low 3 and high 10 give 0xA3. Any bits above the low four of either value
        // are dropped.
        dataoutput.writeByte((low & 0xf) | (high & 0xf) << 4);
    }

    public final void readPayload(DataInput datainput)
            throws IOException {
        super.readPayload(datainput);
    }

    public final void setHigh(int high) {
        this.high = high;
    }

    public final void setLow(int low) {
        this.low = low;
    }

    public final boolean accepts(ReplyPacket reply) {
        return reply instanceof RecordList;
    }
}
