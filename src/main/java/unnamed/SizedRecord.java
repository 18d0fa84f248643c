/*
 * Fixed seven-byte payload made of a 16-bit address, a sub-type byte, a 16-bit length, a flags
 * byte and an extra byte. It is written and read in that same order.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class SizedRecord extends ReplyPacket {

    private int address;
    private int subType;
    private int length;
    private int flags;
    private int extra;

    public SizedRecord() {
    }
    
    public final int getLength() {
        return this.length;
    }
    
    public final void writePayload(DataOutput os) throws IOException {
        // The write calls keep only the low 16 or 8 bits of each field.
        os.writeShort(address);
        os.writeByte(subType & 0xFF);
        os.writeShort(length);
        os.writeByte(flags & 0xFF);
        os.writeByte(extra & 0xFF);
    }
    
    public final void readPayload(DataInput is) throws IOException {
        this.address = is.readUnsignedShort() & 0xFFFF;
        this.subType = is.readUnsignedByte() & 0xFF;        
        this.length = is.readUnsignedShort() & 0xFFFF;
        this.flags = is.readUnsignedByte() & 0xFF;
        this.extra = is.readUnsignedByte() & 0xFF;

        // Only reading sets function code 7, so a record that has never been read keeps the base
        // class code.
        this.setFunctionCode(7);
    }

}
