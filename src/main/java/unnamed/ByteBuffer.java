package unnamed;

import java.io.OutputStream;

/**
 * An output stream into a byte array that grows as needed: buffer holds the bytes, count how many
 * were written.
 */
public class ByteBuffer extends OutputStream {
    protected byte[] buffer;
    protected int count;

    public ByteBuffer() {
        this(32);
    }

    /**
     * A negative size throws NegativeArraySizeException.
     */
    public ByteBuffer(int size) {
        buffer = new byte[size];
    }

    public final void write(int b) {
        if (count == buffer.length) {
            // Growing to 2n+1 lets a size-0 buffer grow too: 0, 1, 3, 7.
            byte[] larger = new byte[2 * buffer.length + 1];
            System.arraycopy(buffer, 0, larger, 0, count);
            buffer = larger;
        }
        // Only the low 8 bits of b are stored.
        buffer[count++] = (byte) b;
    }

    /**
     * The low byte of each character, as DataOutput.writeBytes.
     */
    public final void writeBytes(String s) {
        for (int i = 0; i < s.length(); i++) {
            write(s.charAt(i));
        }
    }
}
