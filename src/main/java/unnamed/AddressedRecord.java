/*
 * Serializes a record in which the base payload is followed by a 16-bit id and four single-byte
 * indexes. The setters fill these values before writing.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public abstract class AddressedRecord extends PayloadBase {
    /**
     * All five fields start at -1, which writeShort and writeByte send as 0xFFFF and 0xFF when a
     * field is left unset.
     */
    private int packedId = -1;
    private int indexB = -1;
    private int indexC = -1;
    private int indexD = -1;
    private int indexE = -1;

    /**
     * Order on the wire: base payload, packed id, then indexes B, C, D and E.
     */
    public void writePayload(DataOutput output) throws IOException {
        super.writePayload(output);
        output.writeShort(packedId);
        output.writeByte(indexB);
        output.writeByte(indexC);
        output.writeByte(indexD);
        output.writeByte(indexE);
    }

    public void readPayload(DataInput input) {
    }

    public final void setIndexC(int indexC) {
        this.indexC = indexC;
    }

    public final void setIndexE(int indexE) {
        this.indexE = indexE;
    }

    public final void setIndexB(int indexB) {
        this.indexB = indexB;
    }

    /**
     * Packs two bytes into the 16-bit id, high byte first.
     */
    public final void setPackedId(byte high, byte low) {
        packedId = new IntAnswer(high, low).getInt();
    }

    public final void setIndexD(int indexD) {
        this.indexD = indexD;
    }
}
