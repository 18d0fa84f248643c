/*
 * Command with function code 15 that carries an id and a bit array; readPayload decodes the same
 * layout writePayload encodes, and only a ShortPairPacket reply is accepted.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class TransferRecordCommand extends Condition {

    private int id;

    private BitArray bits;

    public TransferRecordCommand() {
        this.setFunctionCode(15);
        // The 5 counts the fixed id, bit-count and byte-length fields; readPayload adds the bit
        // bytes to it.
        this.setPayloadLength(5);
    }

    public final void writePayload(DataOutput out) throws IOException {
        out.writeShort(this.id);
        out.writeShort(this.bits.getBitCount());
        out.writeByte(this.bits.getByteLength());
        out.write(this.bits.getBytes());
    }

    public final void readPayload(DataInput in) throws IOException {
        this.id = in.readUnsignedShort();
        int bitCount = in.readUnsignedShort();
        byte[] buffer = new byte[in.readUnsignedByte()];
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = in.readByte();
        }
        this.bits = BitArray.fromBytesWithBitCount(buffer, bitCount);
        // Example: 10 bits held in 2 bytes give a payload length of 2 + 5 = 7.
        this.setPayloadLength(buffer.length + 5);
    }

    public final boolean accepts(ReplyPacket command) {
        return command instanceof ShortPairPacket;
    }

}
