/*
 * Outgoing-only system message that writes the base header and then one flags byte, always zero
 * here; reading one throws.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class FileListRequest extends SystemMessage {

  private int flags;

  public FileListRequest(int i) {
    super(0xac, 0x04);
    this.setSrcId(i);
    this.flags = 0;
  }

  public final int getLength() {
    return 11;
  }

  public final void readFrom(DataInput in) {
    throw new RuntimeException("Unsupported operation");
  }

  /**
   * The base fields go first, and the flags byte is appended after them.
   */
  public final void writeTo(DataOutput out) throws IOException {
    super.writeTo(out);
    out.writeByte(this.flags);
  }
}
