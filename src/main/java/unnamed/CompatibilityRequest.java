package unnamed;

import java.io.DataInput;

/**
 * Request of sub-command 7 for the compatibility data of one device, given by its node.
 */
public final class CompatibilityRequest extends SystemMessage {

    public CompatibilityRequest(int node) {
        super(172, 7);
        setSrcId(node);
    }

    public final int getLength() {
        // The base fields only; writeTo is inherited and adds nothing.
        return 10;
    }

    public final void readFrom(DataInput in) {
        throw new RuntimeException("Unsupported operation");
    }
}
