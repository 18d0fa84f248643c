/*
 * Reads a list record: the base payload is followed by a skipped byte, a count byte and that many
 * packets, each read as header then body.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class RecordList extends StreamRecord {
    private Packet[] entries = null;
    private int count = -1;

    public final void writePayload(DataOutput output) throws IOException {
        // Only the base payload is written; entries are not sent.
        super.writePayload(output);
    }

    public final void readPayload(DataInput input) throws IOException {
        super.readPayload(input);
        input.readByte();
        // the entry count sits in the low nibble
        this.count = input.readByte() & 0xf;
        if (this.count > 0) {
            this.entries = new Packet[this.count];
            int i = 0;
            while (true) {
                if (i >= this.count) {
                    break;
                }
                this.entries[i] = Packet.readPacket(input);
                this.entries[i].readBody(input);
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
