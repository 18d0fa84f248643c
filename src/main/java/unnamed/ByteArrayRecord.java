/*
 * Reply payload holding a bit array, sent as a one-byte byte count followed by that many bytes.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class ByteArrayRecord extends ReplyPacket {
   private BitArray data;

   public final void writePayload(DataOutput out) throws IOException {
      out.writeByte(this.data.getByteLength());
      out.write(this.data.getBytes(), 0, this.data.getByteLength());
   }

   public final void readPayload(DataInput in) throws IOException {
      // The count is unsigned, 0 to 255, and a count of 0 gives an empty array.
      int length = in.readUnsignedByte();
      byte[] bytes = new byte[length];

      for(int i = 0; i < length; ++i) {
         bytes[i] = in.readByte();
      }

      this.data = BitArray.fromBytes(bytes);
      // The count byte is included, so 4 data bytes give a payload length of 5.
      this.setPayloadLength(1 + length);
   }
}
