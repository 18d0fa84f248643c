/*
 * Command with code 51 that appends a 16-bit index to the parent's addressed payload and accepts
 * only indexed or unsigned-short replies as its answer.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class IndexedCommand extends AddressedRecord {
   private int index;

   public IndexedCommand() {
      this.setCode(51);
      // Holds -1 until setIndex is called, and that value is written as 0xFFFF.
      this.index = -1;
   }

   public final void writePayload(DataOutput out) throws IOException {
      super.writePayload(out);
      out.writeShort(this.index);
   }

   public final void readPayload(DataInput in) {
      // Reading adds nothing beyond the parent, because the index is only ever written.
      super.readPayload(in);
   }

   public final void setIndex(int index) {
      this.index = index;
   }

   /**
    * Only indexed or unsigned-short replies are accepted as the answer to this command.
    */
   public final boolean accepts(ReplyPacket packet) {
      return packet instanceof IndexedRecord || packet instanceof UnsignedShortReply;
   }
}
