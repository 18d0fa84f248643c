package unnamed;

/**
 * Packet of type 6: a font byte and a text shown as the drive sends it, such as a value with its
 * unit. LabelPacket's text, of the same layout, is a message key.
 */
public final class TextPacket extends LabelPacket {

    /**
     * Only the type is set here; the layout is LabelPacket's.
     */
    public TextPacket() {
        setType(6);
    }
}
