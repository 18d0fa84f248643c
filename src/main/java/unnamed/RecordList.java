package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * List of packets, each read as a header and then a body.
 */
public final class RecordList extends StreamRecord {
    private Packet[] entries = null;
    private int count = -1;

    public final void writePayload(DataOutput output) throws IOException {
        super.writePayload(output);
    }

    public final void readPayload(DataInput input) throws IOException {
        super.readPayload(input);
        RecordList _this = this;
        // Example: a count byte of 0x23 gives 3 entries, and the high nibble is dropped. Zero
        // leaves entries null.
        input.readByte();
        // the entry count sits in the low nibble
        _this.count = input.readByte() & 0xf;
        if (_this.count > 0) {
            _this.entries = new Packet[_this.count];
            int i = 0;
            while (true) {
                _this = this;
                if (i >= _this.count) {
                    break;
                }
                _this.entries[i] = Packet.readPacket(input);
                _this.entries[i].readBody(input);
                i++;
            }
        }
    }

    /**
     * Null when the count was 0.
     */
    public final Packet[] getEntries() {
        return entries;
    }
}
