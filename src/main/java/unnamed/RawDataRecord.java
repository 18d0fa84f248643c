/*
 * Reply with function code 90 that reads a fixed number of bytes, set at construction, into a new
 * array; writing always throws.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class RawDataRecord extends ReplyPacket {
   private int subCode;
   private int length;
   private byte[] data;

   public RawDataRecord(int subCode, int length) {
      this.setFunctionCode(90);
      this.length = length;
      this.subCode = subCode;
   }

   public final int getSubCode() {
      return this.subCode;
   }

   public final byte[] getData() {
      return this.data;
   }

   public final void writePayload(DataOutput out) {
      throw new RuntimeException("Operation not supported.");
   }

   public final void readPayload(DataInput in) throws IOException {
      this.data = new byte[this.length];
      // readFully blocks until all length bytes have arrived, and it throws EOFException if the
      // stream ends first.
      in.readFully(this.data);
   }
}
