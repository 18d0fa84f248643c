package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class ListCondition extends Condition {

	private int firstWord;
	private int wordB;
	private int wordC;
	private int byteD;

	public ListCondition() {
		super();
		setFunctionCode(69);
		setPayloadLength(8);
	}

	public final void setFirstWord(int parameterIndex) {
		// The index is shifted left by six with the low bit set, e.g. index 3 gives 0xC1.
		firstWord = ((parameterIndex<<6)|0x1);
	}
	
	public final void setWordC(int objectIndex){
		this.wordC = objectIndex;
	}

	

	public final void setWordB(int value) {
		this.wordB = value;
	}

	public final void setByteD(int flags) {
		this.byteD = flags;
	}

	public final void writePayload(DataOutput output) throws IOException {
		
		// Eight bytes total, matching the payload length set in the constructor: word, zero byte,
		// word, word, byte.
		output.writeShort(firstWord);
	
		output.writeByte(0);
		
		output.writeShort(wordB);

		output.writeShort(wordC);
		
		output.writeByte(byteD);

	}
	
	public final void readPayload(DataInput di){
		throw new RuntimeException("Operation not supported.");
	}
	
	/**
	 * Only ListResponse records are accepted as the reply.
	 */
	public final boolean accepts(ReplyPacket record){
		
		if(record instanceof ListResponse){
			return true;
		}else return false;
		
	}

}
