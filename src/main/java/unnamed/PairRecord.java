/*
 * Component of type 1 that reads two unsigned bytes in order. Both getters return -1 until read
 * has run.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

public class PairRecord extends Component {

	private int firstByte;
	private int secondByte;

	public PairRecord() {
		setType(1);
		firstByte = -1;
		secondByte = -1;
	}

	public final void read(DataInput is) throws IOException {
		firstByte = is.readUnsignedByte() & 0xFF;
		secondByte = is.readUnsignedByte() & 0xFF;
	}

	public final int getFirstByte() {
		return firstByte;
	}

	public final int getSecondByte() {
		return secondByte;
	}
}
