package unnamed;

import java.io.DataInput;
import java.io.IOException;

/**
 * Reply to an end upload: one status byte, 254 when the drive has closed the file.
 *
 */
final public class EndUploadReply extends BaseStatusRecord {

    private int status;
    
    /**
     * The status byte follows the base payload, so the base read must come first.
     */
    public final void readFields(DataInput is) throws IOException {
        super.readFields(is);

        // readUnsignedByte already yields 0 to 255, so the mask changes nothing.
        this.status = is.readUnsignedByte() & 0xFF;
    }
    
    /**
     * Any other status, including 0, counts as failure.
     */
    public final boolean isSuccess() {
        return this.status == 254;
    }

}
