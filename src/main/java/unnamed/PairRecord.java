package unnamed;

import java.io.DataInput;
import java.io.IOException;

/**
 * Two unsigned bytes read in order; both stay -1 until read is called.
 */
public class PairRecord extends Component {

	private int _byte1;
	private int _byte2;

	public PairRecord() {
		setType(1);
		_byte1 = -1;
		_byte2 = -1;
	}

	public final void read(DataInput is) throws IOException {
		// A stream that ends early throws EOFException from DataInput.
		_byte1 = is.readUnsignedByte() & 0xFF;
		_byte2 = is.readUnsignedByte() & 0xFF;
	}

	public final int getFirstByte() {
		return _byte1;
	}

	public final int getSecondByte() {
		return _byte2;
	}
}
