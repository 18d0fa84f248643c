package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * R&eacute;ponse de sous-type 6 ; l'&eacute;criture n'est pas support&eacute;e.
 *
 */
public final class FixedRecord extends BaseCommand {

    /**
     * Sub-type 6 is passed to the base command; getInt returns its command code.
     */
    public FixedRecord() {
        super(6);
    }
    
    public final int getInt() {
        return getCommandCode();
    }

    public final void readPayload(DataInput is) throws IOException {
        super.readPayload(is);        
    }
    
    /**
     * Writing always throws, so this record can only be read.
     */
    public final void writePayload(DataOutput os) {
        throw new RuntimeException("Unsupported operation");
    }
}
