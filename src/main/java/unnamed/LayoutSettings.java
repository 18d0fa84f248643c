package unnamed;

import java.io.DataInput;
import java.io.IOException;

/**
 * Packet of type 0 or 1, which keeps its type: packets drawn side by side on one line, aligned by
 * the header's flags (LayoutContainer). The body is a count byte, then each packet with its header.
 */
public final class LayoutSettings extends Packet {
    private Packet[] layouts;

    public LayoutSettings(int type) {
        setType(type);
    }

    public final void readBody(DataInput in) throws IOException {
        // The count is one unsigned byte, so a layout holds 0 to 255 packets.
        layouts = new Packet[in.readUnsignedByte()];
        for (int i = 0; i < layouts.length; i++) {
            // Each packet's header comes before its body, so both must be read in this order.
            layouts[i] = Packet.readPacket(in);
            layouts[i].readBody(in);
        }
    }

    public final Packet[] getLayouts() {
        return layouts;
    }
}
