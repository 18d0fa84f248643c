/*
 * Function-3 request to read count registers starting at register, sent as a 4-byte payload of two
 * 16-bit values. readPayload decodes the same layout as unsigned values. Only PairListRecord
 * replies are accepted.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class RegisterReadRequest extends Condition {

    private int register;
    private int count;

    public RegisterReadRequest() {
        setFunctionCode(3);
        setPayloadLength(4);
    }

    public final void setRegister(int register) {
        this.register = register;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void writePayload(DataOutput dataoutput)
            throws IOException {
        // Only the low 16 bits are written, so register 70000 is sent as 4464.
        dataoutput.writeShort(register);
        dataoutput.writeShort(count);
    }

    public final void readPayload(DataInput datainput) throws IOException {
        register = datainput.readUnsignedShort();
        count = datainput.readUnsignedShort();
    }

    public final boolean accepts(ReplyPacket reply) {
        return reply instanceof PairListRecord;
    }
}
