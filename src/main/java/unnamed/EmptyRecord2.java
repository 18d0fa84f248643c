package unnamed;

import java.io.DataInput;

/**
 * A packet with no body: readBody consumes no bytes.
 */
final public class EmptyRecord2 extends Packet {
    
    public EmptyRecord2() {
        this.setType(-1);
    }
    
    public final void readBody(DataInput is) {
        // Nothing to do
    }
}
