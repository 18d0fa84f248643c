package unnamed;

import java.io.DataInput;
import java.io.IOException;

/**
 * Component of type 5 or 6, which keeps its type: a screen region the drive shows inverted (5) or
 * greyed (6). Same layout as QuadByteComponent: bottom, x, width and height.
 */
public final class RegionComponent extends Component {
    private int bottom = -1;
    private int x = -1;
    private int width = -1;
    private int height = -1;

    public RegionComponent(int type) {
        setType(type);
    }

    public final void read(DataInput in) throws IOException {
        bottom = in.readUnsignedByte();
        x = in.readUnsignedByte();
        width = in.readUnsignedByte();
        height = in.readUnsignedByte();
    }

    public final int getBottom() {
        return bottom;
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
}
