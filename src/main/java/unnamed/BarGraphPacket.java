/*
 * Packet of type 3 whose body is two unsigned bytes. The first byte doubles as the length, because
 * getLength and setLength use it in place of the header length.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

public class BarGraphPacket extends Packet {
   private int firstByte;
   private int secondByte;

   public BarGraphPacket() {
      this.setType(3);
      this.firstByte = -1;
      this.secondByte = -1;
   }

   public final void readBody(DataInput in) throws IOException {
      // Overwrites the header length that readPacket stored here through setLength.
      this.firstByte = in.readUnsignedByte();
      this.secondByte = in.readUnsignedByte();
   }

   public final int getLength() {
      return this.firstByte;
   }

   public final void setLength(int l) {
      this.firstByte = l;
   }

   public final int getSecondByte() {
      return this.secondByte;
   }
}
