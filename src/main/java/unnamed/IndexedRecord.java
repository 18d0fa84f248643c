/*
 * Record whose payload adds an unsigned 16-bit index after the base fields; writing adds nothing.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class IndexedRecord extends BaseRecord {

  /**
   * Stays -1 until a payload is read.
   */
  private int index = -1;

  public final int getIndex() {
    return this.index;
  }

  public void readPayload(DataInput in) throws IOException {
    super.readPayload(in);
    this.index = in.readUnsignedShort();
  }

  public void writePayload(DataOutput out) {
  }
}
