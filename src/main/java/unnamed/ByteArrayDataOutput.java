/*
 * Adapts the ByteBuffer output to DataOutput: each write method forwards to a DataOutputStream
 * wrapped around this object, so the standard stream encodes values big-endian and passes the
 * resulting bytes back into this object's own write methods.
 */
package unnamed;

import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ByteArrayDataOutput extends ByteBuffer implements DataOutput {

    private DataOutputStream dataStream;

    public ByteArrayDataOutput(int length) {
        super(256);
        this.dataStream = new DataOutputStream(this);
    }

    public ByteArrayDataOutput(byte[] array) {
        // The caller's array is adopted as the buffer, not copied, and the count restarts at 0.
        this.buffer = array;
        this.count = 0;
        this.dataStream = new DataOutputStream(this);
    }

    /**
     * Returns the current backing array itself rather than a copy trimmed to count, so bytes past
     * count are spare capacity or left over from before a reset.
     */
    public final byte[] getBytes() {
        return this.buffer;
    }

    public final void reset() {
        // Only rewinds the count; the old bytes stay in the array until later writes overwrite
        // them.
        this.count = 0;
    }

    public final void writeBoolean(boolean b) throws IOException {
        this.dataStream.writeBoolean(b);
    }

    public final void writeByte(int b) throws IOException {
        this.dataStream.writeByte(b);
    }

    public final void writeShort(int s) throws IOException {
        this.dataStream.writeShort(s);
    }

    public final void writeChar(int c) throws IOException {
        this.dataStream.writeChar(c);
    }

    public final void writeInt(int i) throws IOException {
        this.dataStream.writeInt(i);
    }

    public final void writeLong(long x) throws IOException {
        this.dataStream.writeLong(x);
    }

    public final void writeFloat(float f) throws IOException {
        this.dataStream.writeFloat(f);
    }

    public final void writeDouble(double x) throws IOException {
        this.dataStream.writeDouble(x);
    }

    public final void writeChars(String x) throws IOException {
        this.dataStream.writeChars(x);
    }

    public final void writeUTF(String x) throws IOException {
        // Written as a two-byte length followed by modified UTF-8, as DataOutputStream defines it.
        this.dataStream.writeUTF(x);
    }

}
