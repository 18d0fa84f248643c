package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Common 8-byte header: source, destination, sequence byte, flag byte, paramA, paramB, frame length
 * and checksum. Subclasses append their fields after it.
 */
public abstract class Message {
    private int srcId;
    private int dstId;
    private int ackFlag;
    private int serviceId;
    private int sequence;
    private int urgentFlag;
    private int retryFlag;
    private int reserved;
    private int paramA;
    private int paramB;
    private int receivedLength;
    private int checksum;
    protected int headerSize;

    public Message() {
        this.ackFlag = 0;
        this.serviceId = 0;
        this.retryFlag = 0;
        this.reserved = 0;
        this.urgentFlag = 0;
        this.headerSize = 3;
    }

    public abstract int getLength();

    protected final int getReceivedLength() {
        return receivedLength;
    }

    public final void setSrcId(int sender) {
        srcId = sender;
    }

    public final void setDstId(int receiver) {
        dstId = receiver;
    }

    public final void setUrgentFlag() {
        urgentFlag = 1;
    }

    public final void setSequence(int seq) {
        sequence = seq;
    }

    public final void setAckFlag() {
        ackFlag = 1;
    }

    public final void setRetryFlag() {
        retryFlag = 1;
    }

    public final void setParamA(int value) {
        paramA = value;
    }

    /**
     * The service id, bits 0-5 of the flag byte: 63 session, 1 system, 4 transfer.
     */
    public final void setServiceId(int id) {
        serviceId = id;
    }

    /**
     * Reads 5 bytes starting at the flag byte; source, destination and sequence are not read here.
     * The frame length byte is stored as the received length.
     */
    public void readFrom(DataInput in) throws IOException {
        int flagByte = in.readUnsignedByte();

        ackFlag = flagByte >> 7;
        retryFlag = flagByte >> 6 & 1;
        serviceId = flagByte & 0x3F;

        paramA = in.readUnsignedByte();
        paramB = in.readUnsignedByte();
        receivedLength = in.readUnsignedByte();
        checksum = in.readUnsignedByte();

        // headerSize starts at 3 and becomes 8 after one read; every further call adds 5 again.
        headerSize += 5;
    }

    public void writeTo(DataOutput out) throws IOException {
        out.writeByte(srcId);
        out.writeByte(dstId);

        // Urgent goes to bit 7 and the sequence keeps its low 6 bits, so bit 6 is always 0.
        // Example: urgent set, sequence 69 gives 0x80 | 5 = 0x85.
        int seqByte = (urgentFlag << 7) | (sequence & 0x3F);
        out.writeByte(seqByte);

        int retryBit = retryFlag;
        int ackBit = ackFlag << 7;
        int serviceBits = serviceId & 0x3F;
        out.writeByte(ackBit | (retryBit << 6) | serviceBits);

        out.writeByte(paramA);
        out.writeByte(paramB);
        out.writeByte(this.getLength());
        out.writeByte(checksum);
    }
}
