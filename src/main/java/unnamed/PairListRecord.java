/*
 * Reply payload of two-byte entries, read after a byte that counts the data bytes; each entry
 * becomes an answer built from its two bytes.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class PairListRecord extends ReplyPacket {
   private int count;
   private Answer[] pairs;

   public final Answer[] getPairs() {
      return this.pairs;
   }

   public final void writePayload(DataOutput out) throws IOException {
      out.writeByte(this.count);

      for(int i = 0; i < this.count / 2; ++i) {
         out.write(this.pairs[i].getBytes());
      }

   }

   public final void readPayload(DataInput in) throws IOException {
      this.count = in.readUnsignedByte();
      // Integer division rounds an odd count down. A count of 6 gives 3 entries and a payload
      // length of 7.
      this.pairs = new Answer[this.count / 2];

      // Each entry is two bytes, so the count byte is the number of bytes that follow.
      for(int i = 0; i < this.count / 2; ++i) {
         this.pairs[i] = new IntAnswer(in.readByte(), in.readByte());
      }

      this.setPayloadLength(1 + this.count);
   }
}
