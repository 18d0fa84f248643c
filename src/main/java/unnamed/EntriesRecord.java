/*
 * Callers set the register and the Answer array, then call writePayload. readPayload reverses the
 * encoding and rebuilds each entry as an IntAnswer from two bytes. Only ShortPairRecord replies
 * are accepted.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Function 16: the first register, then a count of entries, a byte count and each entry's bytes.
 */
public final class EntriesRecord extends Condition {

    private int register;
    private Answer[] entries;
    private DualViewSource pending = null;

    public EntriesRecord() {
        setFunctionCode(16);
    }

    public final void setRegister(int register) {
        this.register = register;
    }

    public final void setEntries(Answer[] answers) {
        entries = answers;
    }

    public final void writePayload(DataOutput dataoutput)
            throws IOException {
        dataoutput.writeShort(register);
        // writePayload needs entries to be set first, because a null array fails on its length.
        dataoutput.writeShort(entries.length);
        // The byte count assumes 2 bytes per entry, so 3 entries give 6. Only the low 8 bits are
        // written, so 128 entries give 256, which is sent as 0.
        dataoutput.writeByte(entries.length * 2);
        for (int i = 0; i < entries.length; i++) {
            byte bytes[] = entries[i].getBytes();
            // The byte count above is correct only when each getBytes call returns two bytes.
            dataoutput.write(bytes);
        }
    }

    public final void readPayload(DataInput datainput)
            throws IOException {
        // The register is read signed, unlike the unsigned count.
        register = datainput.readShort();
        int i = datainput.readUnsignedShort();
        // The byte count is read and dropped, and only the entry count sizes the array.
        datainput.readUnsignedByte();
        entries = new Answer[i];
        for (int j = 0; j < i; j++) {
            entries[j] = new IntAnswer(datainput.readByte(), datainput.readByte());
        }
    }

    public final boolean accepts(ReplyPacket reply) {
        return reply instanceof ShortPairRecord;
    }
}
