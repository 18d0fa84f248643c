/*
 * Reply packet whose payload is two 16-bit values, written as shorts and read back unsigned, from
 * 0 to 65535.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class ShortPairRecord extends ReplyPacket {
   private int firstShort;
   private int secondShort;

   public final void writePayload(DataOutput out) throws IOException {
      out.writeShort(this.firstShort);
      out.writeShort(this.secondShort);
   }

   public final void readPayload(DataInput in) throws IOException {
      this.firstShort = in.readUnsignedShort();
      this.secondShort = in.readUnsignedShort();
      // Two shorts make 4 bytes.
      this.setPayloadLength(4);
   }
}
