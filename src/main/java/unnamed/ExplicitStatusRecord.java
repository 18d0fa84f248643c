package unnamed;

import java.io.DataInput;
import java.io.IOException;

/**
 * Reply to the function-68 request of kind 1 (TripleByteRecord). After its type byte: the value
 * asked for (for the keypad's status exchange, 0 nothing new, 1 screen changed, 2 configuration
 * exchange, 3 keypad closed), then the drive's screen: its id (command code), the slots to fetch
 * again (enabled mask, bit i for slot i), the active lines, the list scroll (1 down, 2 up) and the
 * down (mode 1) and up (flag 1) scroll arrows.
 */
public final class ExplicitStatusRecord extends StreamRecord {
    /**
     * Value and command code stay -1 until read, and a value that has been read is never negative.
     */
    private int value = -1;
    private int commandCode = -1;
    private int enabledMask;
    private int activeMask;
    private int scroll;
    private int mode;
    private int flag;

    /**
     * Reads the value as two bytes, the command code as one, the two masks as two each and the
     * scroll, mode and flag as one each.
     */
    public final void readPayload(DataInput in) throws IOException {
        super.readPayload(in);
        // The order and widths must match the drive's reply: 10 bytes follow the type byte.
        value = in.readUnsignedShort();
        commandCode = in.readUnsignedByte();
        enabledMask = in.readUnsignedShort();
        activeMask = in.readUnsignedShort();
        scroll = in.readUnsignedByte();
        mode = in.readUnsignedByte();
        flag = in.readUnsignedByte();
    }

    public final int getValue() {
        return value;
    }

    public final int getCommandCode() {
        return commandCode;
    }

    /**
     * Bit i set means slot i is fetched again, e.g. 5 means slots 0 and 2.
     */
    public final int getEnabledMask() {
        return enabledMask;
    }

    public final int getActiveMask() {
        return activeMask;
    }

    public final int getScroll() {
        return scroll;
    }

    public final int getMode() {
        return mode;
    }

    public final int getFlag() {
        return flag;
    }
}
