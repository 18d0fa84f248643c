package unnamed;

import java.io.DataInput;
import java.io.IOException;

/**
 * Component of type 7. It reads a string whose length is given by one byte.
 */
public class StringRecord2 extends Component {
  private int length;
  
  public StringRecord2() {
    setComponentType(7);
    this.length = -1;
  }
  
  public final void read(DataInput in) throws IOException {
    in.readUnsignedByte();
    in.readUnsignedByte();
    // The length is one unsigned byte, so between 0 and 255 data bytes follow.
    this.length = in.readUnsignedByte();
    byte[] data = new byte[this.length];
    in.readFully(data, 0, this.length);
    new String(data);
  }
}
