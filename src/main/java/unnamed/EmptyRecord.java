/*
 * Record with no payload: writing adds nothing and reading defers entirely to the base class.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class EmptyRecord extends BaseRecord {
	public final void writePayload(final DataOutput dataOutput) {
	}

	public final void readPayload(final DataInput dataInput) throws IOException {
		super.readPayload(dataInput);
	}
}
