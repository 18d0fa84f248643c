/*
 * Decodes a system reply that is constructed with 172 and 2. After the base fields it skips one
 * byte, then reads a status and an entry count. It then reads five-byte entries and keeps only
 * those with the flag bit set. getLength reports the length received, and writing is not
 * supported.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class OpenUploadReply extends SystemMessage {

    private int status;
    private int count;
    private ItemList entries;

    public OpenUploadReply() {
        super(172, 2);
        entries = new ItemList();
    }

    public final int getLength() {
        return getReceivedLength();
    }

    public final void readFrom(DataInput datainput)
            throws IOException {
        super.readFrom(datainput);
        datainput.readUnsignedByte();
        status = datainput.readUnsignedByte();
        count = datainput.readUnsignedByte();
        // j holds the count from before the loop, so decrementing count does not cut the loop
        // short. count ends as the number of entries kept.
        for (int i = 0, j = count; i < j; i++) {
            int deviceId = datainput.readUnsignedByte();
            int addressHigh = datainput.readUnsignedByte();
            int addressLow = datainput.readUnsignedByte();
            int code = datainput.readUnsignedShort();

            // Bit 16 of word is bit 0 of addressLow, so an entry is kept only when addressLow is
            // odd. For example, addressLow 3 with code 0x0102 gives 0x30102, which is kept with
            // that whole word as its code.
            int word = (addressLow << 16) | code;
            if ((word & 0x10000) > 0) {
                // addressHigh is passed as the port argument.
                entries.addItem(deviceId, addressHigh, word);
            } else {
                count--;
            }
        }
    }

    public final void writeTo(DataOutput dataoutput) {
        throw new RuntimeException("Unsupported operation");
    }

    public final boolean isSuccess() {
        // The status byte is zero when the system opened for upload.
        return status == 0;
    }

    public final ItemList getEntries() {
        return entries;
    }
}
