package unnamed;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Request of UmasTransfer's transfers: its kind is the function 90 sub code it travels under
 * ('0' begin download to '5' end upload), and write gives the fields that follow the sub code.
 */
public abstract class TypedRecord {
    private final int kind;

    public TypedRecord(int kind) {
        this.kind = kind;
    }

    public final int getKind() {
        return kind;
    }

    /**
     * Writes only the fields after the sub code; UmasTransfer sends getKind() separately as the
     * code.
     */
    public abstract void write(DataOutput out) throws IOException;
}
