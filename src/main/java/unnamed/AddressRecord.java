/*
 * Builds a function-69 request that carries an address, a level and a priority. Callers set the
 * three fields and then call writePayload to serialize them. It can only be sent, because decoding
 * throws, and it matches only AddressReply replies.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class AddressRecord extends Condition {

    private int address;
    private int level;
    private int priority;

    public AddressRecord() {
        setFunctionCode(69);
        setPayloadLength(8);
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final void setAddress(int address) {
        this.address = address;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Payload layout: 3 zero bytes, then a 2-byte address, level, priority and a trailing zero.
     * That is 8 bytes, matching setPayloadLength.
     */
    public final void writePayload(DataOutput dataoutput)
            throws IOException {
        dataoutput.writeShort(0);
        dataoutput.writeByte(0);
        dataoutput.writeShort(address);
        // Only the low 8 bits of level and priority reach the stream, so a level of 300 goes out
        // as 44.
        dataoutput.writeByte(level);
        dataoutput.writeByte(priority);
        dataoutput.writeByte(0);
    }

    public final void readPayload(DataInput datainput) {
        // Decoding is not supported, so any attempt to read this request from a stream throws.
        throw new RuntimeException("Operation not supported.");
    }

    public final boolean accepts(ReplyPacket reply) {
        return reply instanceof AddressReply;
    }
}
