package unnamed;

import java.io.DataInput;
import java.io.IOException;

public class StringResponse extends Packet {

    private int length2;
    private String text;
    
    public StringResponse()  {
        setType(2);
        length2 = -1;
    }

    public final void readBody(DataInput input) throws IOException  {
        length2 = input.readUnsignedByte();
        // The length includes the leading byte read above, so a length of 0 gives a negative array
        // size and a length of 1 fails on the terminator check.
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

    public final int getLength2()  {
        return length2;
    }

    public final String getText()  {
        return text;
    }
}
