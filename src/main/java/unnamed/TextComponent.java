package unnamed;

import java.io.DataInput;
import java.io.IOException;

/**
 * Component of type 7: a text fixed on the screen layout. It reads the text's baseline and x
 * position, then a string whose length is given by one byte.
 */
public class TextComponent extends Component {
  private int length;
  private int baseline;
  private int x;
  private String text;
  
  public TextComponent() {
    setType(7);
    // -1 until read runs; read then sets it to a value from 0 to 255.
    this.length = -1;
  }
  
  public final void read(DataInput in) throws IOException {
    this.baseline = in.readUnsignedByte();
    this.x = in.readUnsignedByte();
    // The length is one unsigned byte, so between 0 and 255 data bytes follow.
    this.length = in.readUnsignedByte();
    byte[] data = new byte[this.length];
    // readFully waits for all the bytes; a stream that ends first throws EOFException.
    in.readFully(data, 0, this.length);
    // Decoded with the platform's default charset.
    this.text = new String(data);
  }

  public final int getBaseline() {
    return this.baseline;
  }

  public final int getX() {
    return this.x;
  }

  public final String getText() {
    return this.text;
  }
}
