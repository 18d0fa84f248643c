/*
 * Serializes a filter record whose four level bytes follow the base filter payload, in the order
 * A, B, C, D.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Filter type 0 record carrying four level bytes after the base payload, and it only matches
 * ExplicitDataRecord.
 */
public final class LevelRecord extends BaseFilterRecord {
    private int levelA;
    private int levelB;
    private int levelC;
    private int levelD;

    /**
     * Levels start at -1, which writeByte sends as 0xFF. A read never restores -1, because
     * readUnsignedByte gives 0 to 255, so 0xFF comes back as 255.
     */
    public LevelRecord() {
        setKind(0);
        levelA = -1;
        levelB = -1;
        levelC = -1;
        levelD = -1;
    }

    public final void writePayload(DataOutput output) throws IOException {
        super.writePayload(output);
        output.writeByte(levelA);
        output.writeByte(levelB);
        output.writeByte(levelC);
        output.writeByte(levelD);
    }

    /**
     * The base payload must be read first so the stream sits at the first level byte, matching the
     * write order.
     */
    public final void readPayload(DataInput input) throws IOException {
        super.readPayload(input);
        levelA = input.readUnsignedByte();
        levelB = input.readUnsignedByte();
        levelC = input.readUnsignedByte();
        levelD = input.readUnsignedByte();
    }

    public final void setLevelD(int levelD) {
        this.levelD = levelD;
    }

    public final void setLevelC(int levelC) {
        this.levelC = levelC;
    }

    public final boolean accepts(ReplyPacket packet) {
        return packet instanceof ExplicitDataRecord;
    }

    public final void setLevelA(int levelA) {
        this.levelA = levelA;
    }

    public final void setLevelB(int levelB) {
        this.levelB = levelB;
    }
}
