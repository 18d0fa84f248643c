package unnamed;

import java.io.DataInput;
import java.io.IOException;

/**
 * R&eacute;ponse portant un octet de drapeau.
 *
 */
final public class EndUploadReply extends BaseStatusRecord {

    private int flag;
    
    /**
     * The flag byte follows the base payload, so the base read must come first.
     */
    public final void readFields(DataInput is) throws IOException {
        super.readFields(is);

        this.flag = is.readUnsignedByte() & 0xFF;
    }
    
    public final boolean isTerminator() {
        return this.flag == 254;
    }

}
