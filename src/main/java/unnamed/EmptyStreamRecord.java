/*
 * StreamRecord that contributes no bytes when written, while reading still runs the StreamRecord
 * payload parsing.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class EmptyStreamRecord extends StreamRecord {

     public EmptyStreamRecord() {
    }

   public final void writePayload(DataOutput buffer) {
   }
               
   public final void readPayload(DataInput buffer) throws IOException {
     super.readPayload(buffer);
   }
}
