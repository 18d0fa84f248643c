package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Reply to the end of a file download (sub code 2): one status byte, 254 when the device has the
 * whole file.
 */
public final class TransferEndDownloadReply extends TransferMessage {
    private int status;

    public TransferEndDownloadReply() {
        // Sub code 2 must match TransferEndDownloadRequest, or TransferMessage.readFrom throws.
        super(2);
    }

    public final int getLength() {
        return getReceivedLength();
    }

    public final void readFrom(DataInput in) throws IOException {
        super.readFrom(in);
        this.status = in.readUnsignedByte();
    }

    public final void writeTo(DataOutput out) {
        throw new RuntimeException("Unsupported operation");
    }

    /**
     * Any other status, including 255, counts as failure.
     */
    public final boolean isSuccess() {
        return this.status == 254;
    }
}
