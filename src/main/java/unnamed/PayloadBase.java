package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Request whose payload is a one-byte code.
 *
 */
public abstract class PayloadBase extends Condition {

    private int code;
    private int reserved;
    
    /**
     * Function code 90. The code stays -1 until setCode; written as one byte, -1 becomes 0xFF.
     */
    public PayloadBase() {
        this.setFunctionCode(90);
        
        this.code = -1;
        this.reserved = 0x00;
    }

    /**
     * Payload is three bytes: a zero short, then the low byte of code.
     */
    public void writePayload(DataOutput os) throws IOException {
        os.writeShort(0);
        os.writeByte(code & 0xFF);
    }

    public void readPayload(DataInput is) {
    }
    
    public final void setCode(int code) {
        this.code = code;
    }
    
}
