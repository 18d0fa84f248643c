/*
 * Builds an outgoing session message with code 0x03 and a fixed length of 9, whose bytes are
 * written entirely by the base class.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class KeepAliveRequest extends SessionMessage {

	private static int defaultCode = 0x03;

	public KeepAliveRequest(){
		super(defaultCode);
	}
	
	public final int getLength(){
		return 9;
	}
	
	public final void readFrom(DataInput di){
		// Only sending is supported; any attempt to parse this message throws a RuntimeException.
		throw new RuntimeException("Unsupported operation");
	}
	
	public final void writeTo(DataOutput output) throws IOException {
		
		super.writeTo(output);
	
	}
	
}
