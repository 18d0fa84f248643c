/*
 * Reply payload of exactly one unsigned byte, so the constructor fixes the payload length at 1.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class ByteRecord extends ReplyPacket {
   /**
    * Holds -1 until readPayload stores a byte from 0 to 255.
    */
   private int value = -1;

   public ByteRecord() {
      this.setPayloadLength(1);
   }

   public final int getValue() {
      return this.value;
   }

   public final void writePayload(DataOutput out) throws IOException {
      out.writeByte(this.value);
   }

   public final void readPayload(DataInput in) throws IOException {
      this.value = in.readUnsignedByte();
   }
}
