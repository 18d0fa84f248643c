package unnamed;

import java.io.DataInput;
import java.io.IOException;

public final class BeginUploadReply extends BaseStatusRecord {

  private int status;
  /**
   * The id is an unsigned 16-bit value, 0 to 65535.
   */
  private int id;

  public final void readFields(DataInput in) throws IOException {
    super.readFields(in);
    // The status is one byte and the id 16 bits, followed by four ignored bytes.
    this.status = in.readUnsignedByte();
    this.id = in.readUnsignedShort();
    // These four bytes are read and dropped so the whole reply is consumed.
    in.readUnsignedByte();
    in.readUnsignedByte();
    in.readUnsignedByte();
    in.readUnsignedByte();
  }

  public final boolean isSuccess() {
    // A status byte of 254 means the drive opened the file.
    return this.status == 254;
  }

  public final int getId() {
    return this.id;
  }
}
