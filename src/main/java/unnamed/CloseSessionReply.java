package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * R&eacute;ponse de sous-type 6 ; l'&eacute;criture n'est pas support&eacute;e.
 *
 */
public final class CloseSessionReply extends SessionMessage {

    /**
     * Sub-type 6 is passed to the base command; getLength returns the frame length read.
     */
    public CloseSessionReply() {
        super(6);
    }
    
    public final int getLength() {
        return getReceivedLength();
    }

    /**
     * Nothing is parsed beyond the base fields of SessionMessage.
     */
    public final void readFrom(DataInput is) throws IOException {
        super.readFrom(is);        
    }
    
    /**
     * Writing always throws, so this record can only be read.
     */
    public final void writeTo(DataOutput os) {
        throw new RuntimeException("Unsupported operation");
    }
}
