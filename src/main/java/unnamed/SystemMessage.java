/*
 * Message for service 1 that writes a command byte, fixed at 172, and a subcommand after the
 * parent's header, and checks that the same two bytes come back when reading.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public abstract class SystemMessage extends Message {
   private int commandByte;
   private int subCommand;

   public SystemMessage(int command, int subCommand) {
      this.setServiceId(1);
      this.commandByte = 172;
      this.subCommand = subCommand;
   }

   public void readFrom(DataInput in) throws IOException {
      super.readFrom(in);
      int command = in.readUnsignedByte();
      int subCommand = in.readUnsignedByte();
      // A reply whose two bytes differ from the ones this message sends is rejected before
      // headerSize changes.
      if(command != this.commandByte || subCommand != this.subCommand) {
         throw new RuntimeException("Incompatible response data.");
      }

      // Adds the two checked bytes to the header size kept by the parent.
      this.headerSize += 2;
   }

   public void writeTo(DataOutput out) throws IOException {
      super.writeTo(out);
      out.writeByte(this.commandByte);
      out.writeByte(this.subCommand);
   }
}
