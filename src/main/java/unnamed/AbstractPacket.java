package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Wire layout: an optional header of three shorts (transaction id, protocol id, length), then a
 * unit id byte, a function code byte and the subclass payload.
 */
public abstract class AbstractPacket implements Persistable {
    private boolean headerOmitted = false;
    private int transactionId = 0;
    private int protocolId = 0;
    private int payloadLength;
    private int unitId = 0;
    private int functionCode;

    public final void omitHeader() {
        // This cannot be undone. Every later write and read of this packet skips the header.
        headerOmitted = true;
    }

    public final void setTransactionId(int id) {
        transactionId = id;
    }

    public final void setPayloadLength(int length) {
        // The stored length adds 2 for the unit id and function code bytes. Example: a 4-byte
        // payload is stored as 6.
        payloadLength = length + 2;
    }

    public final void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    protected final void setFunctionCode(int functionCode) {
        this.functionCode = functionCode;
    }

    public final void writeTo(DataOutput output) throws IOException {
        // the three header shorts are skipped once omitHeader() was called
        if (!headerOmitted) {
            output.writeShort(transactionId);
            output.writeShort(protocolId);
            output.writeShort(payloadLength);
        }
        output.writeByte(unitId);
        output.writeByte(functionCode);
        writePayload(output);
    }

    public abstract void writePayload(DataOutput dataoutput) throws IOException;

    public final void readFrom(DataInput input) throws IOException {
        if (!headerOmitted) {
            transactionId = input.readUnsignedShort();
            protocolId = input.readUnsignedShort();
            payloadLength = input.readUnsignedShort();
        }
        unitId = input.readUnsignedByte();
        functionCode = input.readUnsignedByte();
        readPayload(input);
    }

    public abstract void readPayload(DataInput dataInput) throws IOException;
}
