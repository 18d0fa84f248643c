package unnamed;

import java.io.DataInput;
import java.io.IOException;

public final class DownloadPacketReply extends BaseStatusRecord {
   private int status;
   private int control;

   public final void readFields(DataInput in) throws IOException {
      super.readFields(in);
      this.status = in.readUnsignedByte();
      this.control = in.readUnsignedByte();
   }

   public final boolean isStatusOk() {
      // The status counts as OK only when it is exactly 254.
      return this.status == 254;
   }

   public final boolean isControlSet() {
      return this.control != 0;
   }
}
