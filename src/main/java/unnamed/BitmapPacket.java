package unnamed;

import java.io.DataInput;
import java.io.IOException;

/**
 * Packet of type 5: a small bitmap, one body byte per pixel column (bit 0 at the top, 8 pixels
 * high), as many columns as the header's length (BitmapDrawable).
 */
public final class BitmapPacket extends Packet {
    private byte[] columns;

    public BitmapPacket() {
        setType(5);
    }

    public final void readBody(DataInput in) throws IOException {
        // The header length sets the column count; a length of 0 reads no bytes.
        columns = new byte[getLength()];
        in.readFully(columns);
    }

    public final byte[] getColumns() {
        return columns;
    }
}
