package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Wire layout: an optional header of three shorts (source, target, length), then a category byte,
 * a subcategory byte and the subclass payload.
 */
public abstract class AbstractPacket implements Persistable {
    private boolean headerOmitted = false;
    private int sourceId = 0;
    private int targetId = 0;
    private int payloadLength;
    private int category = 0;
    private int subCategory;

    public final void reset() {
        // This cannot be undone. Every later write and read of this packet skips the header.
        headerOmitted = true;
    }

    public final void setSourceId(int id) {
        sourceId = id;
    }

    public final void setPayloadLength(int length) {
        // The stored length adds 2 for the category and subcategory bytes. Example: a 4-byte
        // payload is stored as 6.
        payloadLength = length + 2;
    }

    public final void setCategory(int category) {
        this.category = category;
    }

    protected final void setSubCategory(int subCategory) {
        this.subCategory = subCategory;
    }

    public final void writeTo(DataOutput output) throws IOException {
        // the three header shorts are skipped once reset() was called
        if (!headerOmitted) {
            output.writeShort(sourceId);
            output.writeShort(targetId);
            output.writeShort(payloadLength);
        }
        output.writeByte(category);
        output.writeByte(subCategory);
        writePayload(output);
    }

    public abstract void writePayload(DataOutput dataoutput) throws IOException;

    public final void readFrom(DataInput input) throws IOException {
        if (!headerOmitted) {
            sourceId = input.readUnsignedShort();
            targetId = input.readUnsignedShort();
            payloadLength = input.readUnsignedShort();
        }
        category = input.readUnsignedByte();
        subCategory = input.readUnsignedByte();
        readPayload(input);
    }

    public abstract void readPayload(DataInput dataInput) throws IOException;
}
