/*
 * Extends the base payload by appending two 16-bit words after whatever the base class writes; an
 * EmptyRecord or an UnsignedShortReply is accepted as its reply.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Extension of PayloadBase object that allows for two 16-bit word values.
 * 
 */
public final class WordPayload extends PayloadBase {

	/**
	 * Both words stay at -1 unless set, and writeShort sends -1 as 0xFFFF.
	 */
	private int wordA = -1;
	private int wordB = -1;

	public final void writePayload(DataOutput output) throws IOException {
		super.writePayload(output);
		
		output.writeShort(wordA);

		output.writeShort(wordB);
		
	}

	public final void readPayload(DataInput di){
		super.readPayload(di);
	}
	
	public final void setWordA(int objectIndex) {
		this.wordA = objectIndex;
	}

	public final void setWordB(int object) {
		this.wordB = object;
	}
	
	public final boolean accepts(ReplyPacket record){
		
		if(record instanceof EmptyRecord || record instanceof UnsignedShortReply){
			return true;
		}else return false;
		
	}

}
