package unnamed;

import java.io.DataInput;
import java.io.IOException;

/**
 * Reply to a begin download: a status byte, 254 when the drive accepts the file, and the id the
 * packets of the file are sent under.
 */
public final class BeginDownloadReply extends BaseStatusRecord {
    private int status;
    private int id;

    public final void readFields(DataInput in) throws IOException {
        super.readFields(in);
        this.status = in.readUnsignedByte();
        // Unlike BeginUploadReply, no bytes are read after the id.
        this.id = in.readUnsignedShort();
    }

    public final boolean isSuccess() {
        // Any other status, including the default 0 before reading, counts as failure.
        return this.status == 254;
    }

    public final int getId() {
        return this.id;
    }
}
