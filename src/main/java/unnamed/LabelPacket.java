/*
 * Parses a type 2 packet body: one unsigned font byte, then getLength() - 1 text bytes decoded
 * with the platform charset; fontId is -1 until readBody runs.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

public class LabelPacket extends Packet {

    private int fontId;
    private String text;
    
    public LabelPacket()  {
        setType(2);
        fontId = -1;
    }

    public final void readBody(DataInput input) throws IOException  {
        fontId = input.readUnsignedByte();
        // The length includes the font byte, so a length of 6 leaves five text bytes.
        byte bytes[] = new byte[getLength() - 1];
        input.readFully(bytes, 0, getLength() - 1);
        // drop a trailing zero terminator
        if (bytes[bytes.length - 1] == 0) {
            text = new String(bytes, 0, bytes.length - 1);
        }
        else {
            text = new String(bytes);
        }
    }

    public final int getFontId()  {
        return fontId;
    }

    public final String getText()  {
        return text;
    }
}
