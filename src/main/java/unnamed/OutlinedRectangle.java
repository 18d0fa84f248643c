/*
 * Component of type 4 that reads four unsigned bytes in order and hands them back through getters.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

public class OutlinedRectangle extends Component {
	private int first;
	private int third;
	private int second;
	private int fourth;

	public OutlinedRectangle() {
		this.setType(4);
		// -1 marks a field not yet read, since read only stores 0 to 255.
		this.first = -1;
		this.second = -1;
		this.third = -1;
		this.fourth = -1;
	}

	/**
	 * Consumes exactly four bytes, and throws EOFException if the input ends first.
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
