package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Reply to the start of a file upload (sub code 3): a status byte, 254 when the file exists, the
 * id its pages are read under and the file's id a.b.c.d, one byte each.
 */
public final class DataBlock extends ByteMatchResponse {
    private int state;
    private int id;
    private int address;

    public DataBlock() {
        super(3);
    }

    public final int getCode() {
        return getStatus();
    }

    public final void readFrom(DataInput in) throws IOException {
        super.readFrom(in);
        this.state = in.readUnsignedByte();
        this.id = in.readUnsignedShort();
        this.address = in.readInt();
    }

    public final void writeTo(DataOutput out) {
        throw new RuntimeException("Unsupported operation");
    }

    public final boolean isSuccess() {
        return this.state == 254;
    }

    public final int getId() {
        return this.id;
    }

    /**
     * The file id as a CfgFileID: 0x00000102 gives "0.0.1.2".
     */
    public final String getAddress() {
        return new StringBuffer().append(address >>> 24).append('.').append(address >> 16 & 0xFF)
                .append('.').append(address >> 8 & 0xFF).append('.').append(address & 0xFF).toString();
    }
}
