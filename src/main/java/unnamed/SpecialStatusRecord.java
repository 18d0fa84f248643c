package unnamed;

import java.io.DataInput;
import java.io.IOException;

/**
 * Contains an extension of the BaseStatusRecord containing
 * reserved and combined status data.
 * 
 */
public final class SpecialStatusRecord extends BaseStatusRecord {

	/**
	 * Private:
	 * Hybrid code
	 */
	private int code;
	/**
	 * Private:
	 * Hybrid status value
	 */
	private int value;
	
	/**
	 * Parses the fields of this BaseStatusRecord object from
	 * a given input stream.
	 * 
	 * @param di
	 * @throws IOException
	 */
	public final void readFields(DataInput di) throws IOException {
		// The base fields come first in the stream; the code byte and value word follow in that
		// order.
		super.readFields(di);
		code = di.readUnsignedByte();
		// Read as unsigned, so the value is always in 0 to 65535.
		value = di.readUnsignedShort();
		
	}
	
	/**
	 * Returns true if this is a reserved status message with a code of 254.
	 * 
	 * @return 
	 */
	public final boolean isReserved() {
		
		if (code == 254) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the hybrid value within this status record.
	 * 
	 * @return 
	 */
	public final int getValue() {
		return value;
	}

}
