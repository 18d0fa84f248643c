package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Reply to CheckCompatibilityRequest, with the same command 172 and sub-command 5.
 */
public final class CheckCompatibilityReply extends SystemMessage {
    /**
     * Stays 0 until readFrom runs, so isSuccess is true for a reply that was never read.
     */
    private int status;
    
    public CheckCompatibilityReply() {
        // The value getLength returns is the frame length read, not a field parsed here.
        super(172, 5);
    }
    
    public final int getLength() {
        return this.getReceivedLength();
    }
    
    public final void readFrom(final DataInput dataInput) throws IOException {
        super.readFrom(dataInput);
        // first byte is skipped
        dataInput.readUnsignedByte();
        // Only the second byte is kept; isSuccess reports whether it was 0.
        this.status = dataInput.readUnsignedByte();
    }
    
    public final void writeTo(final DataOutput dataOutput) {
        // This command is receive-only; sending it always throws.
        throw new RuntimeException("Unsupported operation");
    }
    
    public final boolean isSuccess() {
        if (this.status == 0) {
            return true;
        }
        return false;
    }
}
