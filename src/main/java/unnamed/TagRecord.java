package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class TagRecord extends ExpectedResponseCommand {

  private int flags;

  public TagRecord(int i) {
    super(0xac, 0x04);
    this.setAddress(i);
    this.flags = 0;
  }

  public final int getTag() {
    return 11;
  }

  public final void readResponse(DataInput in) {
    throw new RuntimeException("Unsupported operation");
  }

  public final void writeRequest(DataOutput out) throws IOException {
    super.writeRequest(out);
    // The flag byte follows the base request fields and is always written as 0.
    out.writeByte(this.flags);
  }
}
