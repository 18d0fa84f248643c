/*
 * Status reply that reads two more unsigned bytes after the parent's fields: a status, where only
 * 254 counts as success, and a flag whose nonzero value means more follows.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

public final class DownloadPacketReply extends BaseStatusRecord {
   private int status;
   private int more;

   public final void readFields(DataInput in) throws IOException {
      super.readFields(in);
      this.status = in.readUnsignedByte();
      this.more = in.readUnsignedByte();
   }

   public final boolean isSuccess() {
      return this.status == 254;
   }

   public final boolean hasMore() {
      return this.more != 0;
   }
}
