/*
 * Read-only reply: writing always throws, and reading takes the parent's fields plus one unsigned
 * short that is discarded; its length is the length reported as received.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class FragmentReply extends Message {
   public final int getLength() {
      return this.getReceivedLength();
   }

   public final void readFrom(DataInput in) throws IOException {
      super.readFrom(in);
      in.readUnsignedShort();
   }

   public final void writeTo(DataOutput out) {
      throw new RuntimeException("Unsupported command");
   }
}
