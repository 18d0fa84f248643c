package unnamed;

/**
 * Packet of type 6: a font byte and a text shown as the drive sends it, such as a value with its
 * unit. StringResponse's text, of the same layout, is a message key.
 */
public final class TextControl extends StringResponse {

    public TextControl() {
        setType(6);
    }
}
