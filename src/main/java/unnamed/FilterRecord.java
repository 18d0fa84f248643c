package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class FilterRecord extends BaseFilterRecord {
  public FilterRecord() {
    super();
    // Record type 7 is set after the base constructor so it overrides any default type.
    this.setKind(0x7);
  }

  public final void writePayload(DataOutput out) throws IOException {
    super.writePayload(out);
  }

  public final void readPayload(DataInput in) throws IOException {
    super.readPayload(in);
  }

  public final boolean accepts(ReplyPacket packet) {
    // Only replies without a payload of their own pass this filter.
    return packet instanceof EmptyStreamRecord;
  }
}
