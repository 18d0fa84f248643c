package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Sent-only record of type 13 carrying two 16-bit coordinates after the base fields.
 */
public final class TransferEndDownloadRequest extends TransferMessage {
    private int x;
    private int y;

    public TransferEndDownloadRequest(int length, int x, int y) {
        super(0x02);

        setSrcId(length);
        setAckFlag();
        this.x = x;
        this.y = y;
    }

    public final int getLength() {
        return 13;
    }

    public final void readFrom(DataInput datainput) {
        throw new RuntimeException("Unsupported operation");
    }

    public final void writeTo(DataOutput dataoutput)
            throws IOException {
        super.writeTo(dataoutput);
        // Each value is truncated to its low 16 bits.
        dataoutput.writeShort(x);
        dataoutput.writeShort(y);
    }
}
