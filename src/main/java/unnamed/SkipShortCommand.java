package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class SkipShortCommand extends Message {
   public final int getValue() {
      return this.getCommandValue();
   }

   /**
    * A trailing 16-bit field is read and thrown away, so that the stream stays aligned.
    */
   public final void readFields(DataInput in) throws IOException {
      super.readFields(in);
      in.readUnsignedShort();
   }

   public final void writeFields(DataOutput out) {
      throw new RuntimeException("Unsupported command");
   }
}
