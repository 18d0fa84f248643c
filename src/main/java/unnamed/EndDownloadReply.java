package unnamed;

import java.io.DataInput;
import java.io.IOException;

/**
 * Reply to an end download: one status byte, 254 when the drive has the whole file.
 */
public final class EndDownloadReply extends BaseStatusRecord {
    private int status;

    /**
     * The status byte comes after the base fields, so the base read must run first.
     */
    public final void readFields(DataInput in) throws IOException {
        super.readFields(in);
        this.status = in.readUnsignedByte();
    }

    public final boolean isSuccess() {
        return this.status == 254;
    }
}
