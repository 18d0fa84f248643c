package unnamed;

import java.io.DataInput;
import java.io.IOException;

/**
 * Holds four unsigned bytes read in order; each field stays -1 until read runs, so -1 means
 * "not yet read".
 */
public class FourByteRecord extends Component {
	private int first;
	private int third;
	private int second;
	private int fourth;

	public FourByteRecord() {
		this.setType(2);
		this.first = -1;
		this.second = -1;
		this.third = -1;
		this.fourth = -1;
	}

	/**
	 * Reads exactly four bytes, first to fourth; an early end of input leaves later fields at
	 * their old values.
	 */
	public final void read(final DataInput dataInput) throws IOException {
		this.first = dataInput.readUnsignedByte();
		this.second = dataInput.readUnsignedByte();
		this.third = dataInput.readUnsignedByte();
		this.fourth = dataInput.readUnsignedByte();
	}

	public final int getFirst() {
		return this.first;
	}

	public final int getSecond() {
		return this.second;
	}

	public final int getThird() {
		return this.third;
	}

	public final int getFourth() {
		return this.fourth;
	}
}
