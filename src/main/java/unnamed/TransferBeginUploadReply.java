package unnamed;

import java.io.DataInput;
import java.io.IOException;

/**
 * Reply to the start of a file upload (sub code 3): as TransferBeginDownloadReply (254 when the file exists, the id
 * its pages are read under), then the file's id a.b.c.d, one byte each.
 */
public final class TransferBeginUploadReply extends TransferBeginDownloadReply {
    private int address;

    public TransferBeginUploadReply() {
        super(3);
    }

    public final void readFrom(DataInput in) throws IOException {
        super.readFrom(in);
        // Four bytes, big-endian, read after the status and page id.
        this.address = in.readInt();
    }

    /**
     * The file id as a CfgFileID: 0x00000102 gives "0.0.1.2".
     */
    public final String getAddress() {
        return new StringBuffer().append(address >>> 24).append('.').append(address >> 16 & 0xFF)
                .append('.').append(address >> 8 & 0xFF).append('.').append(address & 0xFF).toString();
    }
}
