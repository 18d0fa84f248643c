package unnamed;

import java.io.DataInput;
import java.io.IOException;

/**
 * Packet of type 4: a black block of the width and height of its two body bytes, laid under
 * inverted text (BlockRenderer).
 */
public final class BlockPacket extends Packet {
    /**
     * -1 until readBody runs; values read are 0 to 255.
     */
    private int width = -1;
    private int height = -1;

    public BlockPacket() {
        setType(4);
    }

    public final void readBody(DataInput in) throws IOException {
        // Width comes first, then height, one unsigned byte each.
        width = in.readUnsignedByte();
        height = in.readUnsignedByte();
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }
}
