package unnamed;

import java.io.DataInput;
import java.io.IOException;

/**
 * Component of type 0: the place of one slot's text line on the screen. The line is the box of
 * the given width and height whose bottom edge is at y; its texts stand baselineOffset pixels above
 * that edge. All fields stay -1 until read.
 */
public final class LayerItem extends Component {
    private int slot = -1;
    private int y = -1;
    private int x = -1;
    private int width = -1;
    private int height = -1;
    private int baselineOffset = -1;

    public LayerItem() {
        setType(0);
    }

    /**
     * Reads six unsigned bytes: slot, bottom edge, x, width, height and baseline offset.
     */
    public final void read(DataInput in) throws IOException {
        // The field order is fixed by the stream, with y read before x.
        slot = in.readUnsignedByte();
        y = in.readUnsignedByte();
        x = in.readUnsignedByte();
        width = in.readUnsignedByte();
        height = in.readUnsignedByte();
        // Each field is 0 to 255; texts sit at y - baselineOffset, e.g. a bottom edge of 40 and an
        // offset of 4 give baseline 36.
        baselineOffset = in.readUnsignedByte();
    }

    public final int getSlot() {
        return slot;
    }

    public final int getY() {
        return y;
    }

    public final int getX() {
        return x;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final int getBaselineOffset() {
        return baselineOffset;
    }
}
