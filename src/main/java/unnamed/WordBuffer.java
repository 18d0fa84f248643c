package unnamed;

/**
 * A 16-bit word held as two bytes, high byte first, as registers travel on the wire.
 */
public class WordBuffer {
    protected byte[] bytes = new byte[2];

    public final void setInt(int value) {
        // Only the low 16 bits are kept. For example, 0x12345 is stored as 0x23, 0x45.
        bytes[0] = (byte) (value >> 8);
        bytes[1] = (byte) value;
    }

    /**
     * The word read unsigned, 0 to 65535.
     */
    public final int getInt() {
        return ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
    }

    public final short getShort() {
        // The same bits read as signed, so 0xFFF6 gives -10.
        return (short) getInt();
    }

    public final byte[] getBytes() {
        // This is the array itself, not a copy, so writing into it changes the word.
        return bytes;
    }
}
