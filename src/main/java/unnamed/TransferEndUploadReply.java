/*
 * Receive-only reply to the end of an upload: after the inherited header it reads one status byte,
 * and isSuccess accepts status 254 alone.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class TransferEndUploadReply extends TransferMessage {

    private int status;

    public TransferEndUploadReply() {
    	// Subcode 5 is the one deserialize maps to this class under service 4.
    	super(5);
    }

    public final int getLength() {
        return this.getReceivedLength();
    }

    public final void readFrom(DataInput in) throws IOException {
        super.readFrom(in);
        this.status = in.readUnsignedByte();
    }

    public final void writeTo(DataOutput out) {
        throw new RuntimeException("Unsupported operation");
    }

    public final boolean isSuccess() {
    	
        // Every status other than 254 counts as failure, including any value not read yet.
        switch (this.status) {
        
            default:
                return false;
            case 254:
                return true;
        }
        
    }

}
