/*
 * Read-only reply to a transfer message built with argument 1. After the parent's fields it reads
 * a status byte, where only 254 counts as success, and a flag whose nonzero value means more
 * follows; writing always throws.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class TransferDownloadPacketReply extends TransferMessage {
   private int status;
   private int more;

   public TransferDownloadPacketReply() {
      super(1);
   }

   public final int getLength() {
      return this.getReceivedLength();
   }

   public final void readFrom(DataInput in) throws IOException {
      super.readFrom(in);
      this.status = in.readUnsignedByte();
      this.more = in.readUnsignedByte();
   }

   public final void writeTo(DataOutput out) {
      throw new RuntimeException("Unsupported operation");
   }

   public final boolean isSuccess() {
      return this.status == 254;
   }

   public final boolean hasMore() {
      return this.more != 0;
   }
}
