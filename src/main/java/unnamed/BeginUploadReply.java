package unnamed;

import java.io.DataInput;
import java.io.IOException;

public final class BeginUploadReply extends BaseStatusRecord {

  private int type;
  private int value;

  public final void readFields(DataInput in) throws IOException {
    super.readFields(in);
    // The type is one byte and the value 16 bits, followed by four ignored bytes.
    this.type = in.readUnsignedByte();
    this.value = in.readUnsignedShort();
    in.readUnsignedByte();
    in.readUnsignedByte();
    in.readUnsignedByte();
    in.readUnsignedByte();
  }

  public final boolean isSpecial() {
    // A type byte of 254 marks the record as special.
    return this.type == 254;
  }

  public final int getValue() {
    return this.value;
  }
}
