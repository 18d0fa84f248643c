/*
 * Condition with function code 68 whose payload is one kind byte: writePayload sends its low 8
 * bits, readPayload stores it as 0 to 255, and -1 means unset.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public abstract class BaseFilterRecord extends Condition {

	private int kind;

	public BaseFilterRecord() {
  	setFunctionCode(68);
    kind = -1;
  }

	public BaseFilterRecord(int kind) {
    this();
    this.kind = kind;
  }

	public final void setKind(int value) {
    kind = value;
  }

  public void writePayload(DataOutput buffer) throws IOException {
     buffer.writeByte(kind);
  }

  public void readPayload(DataInput buffer) throws IOException {
     kind = buffer.readUnsignedByte();
  }
}
