package unnamed;

import java.io.ByteArrayInputStream;

/**
 * Received bytes that ThreadedInputStream has not handed out yet, read in arrival order.
 */
public final class ByteQueue extends ByteArrayInputStream {

    public ByteQueue(byte[] bytes) {
        super(bytes);
    }

    /**
     * Only the bytes not read yet, so that new bytes can be appended behind them.
     */
    public final byte[] getBytes() {
        // Once every byte has been read this gives an empty array.
        byte[] unread = new byte[count - pos];
        System.arraycopy(buf, pos, unread, 0, unread.length);
        return unread;
    }

    public final int readUnsignedByte() {
        // Gives -1 at the end rather than throwing, unlike DataInput.
        return read();
    }
}
