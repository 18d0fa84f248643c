package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public abstract class AddressedCommand extends PayloadBase {
   private int firstParam = -1;
   private int secondParam = -1;

   /**
    * Both parameters are written as shorts after the base payload; a parameter that was never set
    * goes out as 0xFFFF.
    */
   public void writePayload(DataOutput out) throws IOException {
      super.writePayload(out);
      out.writeShort(this.firstParam);
      out.writeShort(this.secondParam);
   }

   /**
    * Nothing is read back; the response carries none of these fields.
    */
   public void readPayload(DataInput in) {
   }

   public final void setFirstParam(int i) {
      this.firstParam = i;
   }

   public final void setSecondParam(int i) {
      this.secondParam = i;
   }
}
