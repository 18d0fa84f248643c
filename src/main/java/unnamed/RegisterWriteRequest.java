package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Function 6 with a 4-byte payload: the register, then its new value. Replies are matched as
 * RegisterWriteReply.
 */
public final class RegisterWriteRequest extends Condition {

    private int register;
    private int value;

    public RegisterWriteRequest() {
        setFunctionCode(6);
        setPayloadLength(4);
    }

    public final void setRegister(int register) {
        this.register = register;
    }

    public final void setValue(int value) {
        this.value = value;
    }

    public final void writePayload(DataOutput dataoutput) throws IOException {
        dataoutput.writeShort(register);
        // value is sent as its low 16 bits, so -1 goes out as 0xFFFF.
        dataoutput.writeShort(value);
    }

    /**
     * Write-only request: reading always throws.
     */
    public final void readPayload(DataInput datainput) {
        throw new RuntimeException("Operation not supported.");
    }

    public final boolean accepts(ReplyPacket reply) {
        return reply instanceof RegisterWriteReply;
    }
}
