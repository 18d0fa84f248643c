/*
 * Builds a send-only request with function code 43 whose three payload bytes come from
 * writePayload; reading it throws, and only a StringTableRecord reply is accepted.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Fixed three-byte payload: MEI type, flag, length.
 */
public final class DeviceIdRequest extends Condition {

    private int meiType;

    private int flag;

    private int length;

    public DeviceIdRequest() {
        this.setFunctionCode(43);
        this.meiType = 14;
        this.length = 0;
        // The payload length of 3 counts the three writeByte calls, and the last byte always goes
        // out as 0 because nothing here changes length.
        this.setPayloadLength(3);
    }

    public final void setFlag(int flag) {
        this.flag = flag;
    }

    public final void writePayload(DataOutput out) throws IOException {
        out.writeByte(this.meiType);
        out.writeByte(this.flag);
        out.writeByte(this.length);
    }

    public final void readPayload(DataInput in) {
        throw new RuntimeException("Operation not supported.");
    }

    public final boolean accepts(ReplyPacket command) {
        return command instanceof StringTableRecord;
    }

}
