package unnamed;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Objects that can write themselves out, with or without their header.
 */
public interface Persistable {
	void writeTo(final DataOutput output) throws IOException;

	void omitHeader();
}
