package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class FilterRecord extends BaseFilterRecord {
  public FilterRecord() {
    super();
    // Record type 7 is set after the base constructor so it overrides any default type.
    this.setRecordType(0x7);
  }

  public final void writeTo(DataOutput out) throws IOException {
    super.writeTo(out);
  }

  public final void readFrom(DataInput in) throws IOException {
    super.readFrom(in);
  }

  public final boolean accepts(Command2 packet) {
    // Only HybridCommand packets pass this filter.
    return packet instanceof HybridCommand;
  }
}
