/*
 * writeTo emits the SessionMessage base fields with source id 0 and parameter A 255. It then
 * writes the header, flag, size and tail bytes in that order, nine bytes in all.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Command of length 18 with a fixed byte sequence after the base fields. The constructor argument is
 * ignored.
 */
public final class OpenSessionRequest extends SessionMessage {

    private int headerBytes[] = {
        67, 33
    };
    private int flagBytes[] = {
        0, 28, 1
    };
    private int sizeBytes[];
    private int tailBytes[] = {
        0, 64
    };

    public OpenSessionRequest(int i) {
        // defaultType is a static field, so it already holds 1 when any instance is built, even
        // though it is declared at the end.
        super(defaultType);
        sizeBytes = new int[2];
        sizeBytes[0] = 19;
        sizeBytes[1] = 136;
        setSrcId(0);
        setParamA(255);
    }

    /**
     * The value 18 covers the base fields plus the nine bytes appended in writeTo.
     */
    public final int getLength() {
        return 18;
    }

    public final void readFrom(DataInput datainput) {
        throw new RuntimeException("Unsupported operation");
    }

    public final void writeTo(DataOutput dataoutput)
            throws IOException {
        super.writeTo(dataoutput);
        // writeByte and write(int) both emit only the low 8 bits, so 136 is sent as the single
        // byte 0x88.
        dataoutput.writeByte(headerBytes[0]);
        dataoutput.writeByte(headerBytes[1]);
        dataoutput.write(flagBytes[0]);
        dataoutput.write(flagBytes[1]);
        dataoutput.write(flagBytes[2]);
        dataoutput.writeByte(sizeBytes[0]);
        dataoutput.writeByte(sizeBytes[1]);
        dataoutput.writeByte(tailBytes[0]);
        dataoutput.writeByte(tailBytes[1]);
    }

    private static int defaultType = 1;
}
