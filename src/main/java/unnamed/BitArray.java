package unnamed;

/**
 * Bits packed eight to a byte, as coil values travel: bit 0 is the low bit of the first byte.
 */
public final class BitArray {
    private byte[] bytes;
    private int bitCount;

    private BitArray(byte[] bytes, int bitCount) {
        // The array is kept, not copied; later changes to it show through getBytes.
        this.bytes = bytes;
        this.bitCount = bitCount;
    }

    /**
     * Every bit of the bytes counts.
     */
    public static BitArray fromBytes(byte[] bytes) {
        // Three bytes give 24 bits.
        return new BitArray(bytes, 8 * bytes.length);
    }

    /**
     * Only the first bitCount bits count; the rest of the last byte is padding.
     */
    public static BitArray fromBytesWithBitCount(byte[] bytes, int bitCount) {
        // bitCount is not checked against the array; 10 bits need 2 bytes.
        return new BitArray(bytes, bitCount);
    }

    public final int getBitCount() {
        return bitCount;
    }

    public final int getByteLength() {
        return bytes.length;
    }

    public final byte[] getBytes() {
        return bytes;
    }
}
