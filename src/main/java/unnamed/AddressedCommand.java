/*
 * Extends the parent payload with a register and a start address, written after the parent's bytes
 * as two 16-bit values; reading adds nothing.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public abstract class AddressedCommand extends PayloadBase {
   /**
    * Both fields stay -1 until set, and writeShort then sends them as 0xFFFF.
    */
   private int register = -1;
   private int start = -1;

   public void writePayload(DataOutput out) throws IOException {
      super.writePayload(out);
      out.writeShort(this.register);
      out.writeShort(this.start);
   }

   public void readPayload(DataInput in) {
   }

   public final void setRegister(int register) {
      this.register = register;
   }

   public final void setStart(int start) {
      this.start = start;
   }
}
