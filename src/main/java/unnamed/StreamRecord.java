/*
 * Base reply record: reading the payload consumes and discards one byte, and writing emits
 * nothing.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class StreamRecord extends ReplyPacket {
  public void writePayload(DataOutput out) throws IOException {}
  
  public void readPayload(DataInput in) throws IOException {
    in.readByte();
  }
}
