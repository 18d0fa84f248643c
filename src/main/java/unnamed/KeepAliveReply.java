/*
 * Incoming-only session message of type code 4. It is read through the base class, reports the
 * length it received, and throws if written.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class KeepAliveReply extends SessionMessage {

  private static int TYPE_CODE = 4;

  public KeepAliveReply() {
    super(TYPE_CODE);
  }

  public final void writeTo(DataOutput out) {
    throw new RuntimeException("Unsupported operation");
  }

  public final void readFrom(DataInput in) throws IOException {
    super.readFrom(in);
  }

  public final int getLength() {
    return getReceivedLength();
  }
}
