/*
 * Packet of type -1 whose body read consumes nothing from the input.
 */
package unnamed;

import java.io.DataInput;

final public class UnknownPacket extends Packet {
    
    public UnknownPacket() {
        this.setType(-1);
    }
    
    public final void readBody(DataInput is) {
        // Nothing to do
    }
}
