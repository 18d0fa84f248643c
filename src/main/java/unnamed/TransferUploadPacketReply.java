package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class TransferUploadPacketReply extends TransferMessage {

  private int more, length;
  private int[] values;

  public TransferUploadPacketReply() {
    super(0x04);
  }

  public final int getLength() {
    return getReceivedLength();
  }

  /**
   * Layout: one ignored byte, a 16-bit flag set while more pages follow, a 16-bit count, then one byte per value.
   */
  public final void readFrom(DataInput in) throws IOException {
    super.readFrom(in);
    in.readUnsignedByte();
    this.more = in.readUnsignedShort();
    this.length = in.readUnsignedShort();
    // The count is an unsigned 16-bit value, so up to 65535 ints may be allocated. A frame shorter
    // than the count throws EOFException.
    this.values = new int[this.length];

    for (int i = 0; i < this.length; i++)
      this.values[i] = in.readUnsignedByte();
  }

  public final void writeTo(DataOutput out) {
    // Only reading is supported; writing always throws.
    throw new RuntimeException("Unsupported operation");
  }

  public final int[] getValues() {
    // The internal array is returned, not a copy; it is null until readFrom has run.
    return this.values;
  }

  public final boolean hasMore() {
    return this.more != 0;
  }
}
