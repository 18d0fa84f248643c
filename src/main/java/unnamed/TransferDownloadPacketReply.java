package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Read-only status reply: the base fields are followed by two status bytes.
 */
public final class TransferDownloadPacketReply extends TransferMessage {
   private int flagA;
   private int flagB;

   public TransferDownloadPacketReply() {
      super(1);
   }

   public final int getLength() {
      return this.getReceivedLength();
   }

   public final void readFrom(DataInput in) throws IOException {
      super.readFrom(in);
      this.flagA = in.readUnsignedByte();
      this.flagB = in.readUnsignedByte();
   }

   public final void writeTo(DataOutput out) {
      throw new RuntimeException("Unsupported operation");
   }

   public final boolean isFlagAMax() {
      // 254 is the only value that counts as true here; 255 does not.
      return this.flagA == 254;
   }

   public final boolean isFlagBSet() {
      return this.flagB != 0;
   }
}
