/*
 * Holds the fields of an outgoing function-69 request and writes them as an 8-byte payload;
 * reading is unsupported, and only a ListResponse is accepted as its reply.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class ListCondition extends Condition {

	private int firstWord;
	private int register;
	private int start;
	private int count;

	public ListCondition() {
		super();
		setFunctionCode(69);
		setPayloadLength(8);
	}

	public final void setFirstWord(int code) {
		// The code is shifted left by six with the low bit set, e.g. code 3 gives 0xC1.
		firstWord = ((code<<6)|0x1);
	}
	
	public final void setStart(int start){
		this.start = start;
	}

	

	public final void setRegister(int register) {
		this.register = register;
	}

	public final void setCount(int count) {
		this.count = count;
	}

	public final void writePayload(DataOutput output) throws IOException {
		
		// The layout is 2+1+2+2+1 = 8 bytes, matching the payload length set in the constructor;
		// writeShort keeps only the low 16 bits of each value.
		output.writeShort(firstWord);
	
		output.writeByte(0);
		
		output.writeShort(register);

		output.writeShort(start);
		
		// The count goes out as a single byte, so only its low 8 bits are sent.
		output.writeByte(count);

	}
	
	public final void readPayload(DataInput di){
		throw new RuntimeException("Operation not supported.");
	}
	
	public final boolean accepts(ReplyPacket record){
		
		if(record instanceof ListResponse){
			return true;
		}else return false;
		
	}

}
