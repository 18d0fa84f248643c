package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Reply to the start of a file download (sub code 0): a status byte, 254 when the device takes
 * the file, and the id its pages are sent under. TransferBeginUploadReply, the start of an upload, adds the file.
 */
public class TransferBeginDownloadReply extends TransferMessage {
    private int status;
    private int id;

    public TransferBeginDownloadReply() {
        this(0);
    }

    /**
     * For subclasses whose reply differs in the sub code and the fields that follow.
     */
    protected TransferBeginDownloadReply(int subcode) {
        super(subcode);
    }

    public final int getLength() {
        return getReceivedLength();
    }

    public void readFrom(DataInput in) throws IOException {
        super.readFrom(in);
        this.status = in.readUnsignedByte();
        // Unsigned 16 bits, 0 to 65535, read after the status byte.
        this.id = in.readUnsignedShort();
    }

    public final void writeTo(DataOutput out) {
        throw new RuntimeException("Unsupported operation");
    }

    public final boolean isSuccess() {
        // Every other status, 0 included, counts as failure.
        return this.status == 254;
    }

    public final int getId() {
        return this.id;
    }
}
