package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Reply of sub-command 1 to the opening for download: a skipped byte, a status (0 when the system is
 * open), a count and per device its id, its node and a 24-bit code, as OpenDownloadRequest sends them.
 */
public final class OpenDownloadReply extends SystemMessage {
    private int status;
    private ItemList items;

    public OpenDownloadReply() {
        super(172, 1);
        items = new ItemList();
    }

    public final int getLength() {
        return getReceivedLength();
    }

    public final void readFrom(DataInput in) throws IOException {
        super.readFrom(in);
        in.readUnsignedByte();
        status = in.readUnsignedByte();
        int count = in.readUnsignedByte();
        for (int i = 0; i < count; i++) {
            int deviceId = in.readUnsignedByte();
            int port = in.readUnsignedByte();
            // The code is 24 bits: one byte shifted up 16, then a big-endian word, so the bytes
            // 0x01 0x02 0x03 give 0x010203.
            int code = in.readUnsignedByte() << 16;
            items.addItem(deviceId, port, code | in.readUnsignedShort());
        }
    }

    public final void writeTo(DataOutput out) {
        // Replies are only read; writing one always throws.
        throw new RuntimeException("Unsupported operation");
    }

    public final boolean isSuccess() {
        return status == 0;
    }

    public final ItemList getItems() {
        return items;
    }
}
