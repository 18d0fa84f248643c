package unnamed;

import java.io.DataInput;
import java.io.IOException;

/**
 * One object of a device identification reply: an id byte, a length byte, then that many ASCII
 * bytes.
 */
public final class StringRecord {
    private char[] chars;

    /**
     * The owner is the table the record is read into.
     */
    public StringRecord(StringTableRecord owner) {
    }

    public final void readFields(DataInput in) throws IOException {
        // the object id is not kept; the table knows each object by its position
        in.readUnsignedByte();
        // The length byte allows 0 to 255 characters, and each byte becomes one char, so 0x41
        // gives 'A'.
        chars = new char[in.readUnsignedByte()];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) in.readUnsignedByte();
        }
    }

    /**
     * Returns the record's own array, not a copy.
     */
    static char[] getChars(StringRecord record) {
        return record.chars;
    }

    /**
     * Needs readFields to have run first.
     */
    static int getLength(StringRecord record) {
        return record.chars.length;
    }
}
