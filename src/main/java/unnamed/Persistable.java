package unnamed;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Objects that can write themselves out and be cleared.
 */
public interface Persistable {
	void writeTo(final DataOutput p0) throws IOException;

	void reset();
}
