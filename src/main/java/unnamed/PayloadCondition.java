/*
 * Holds settings for an outgoing function-66 request and writes them as a four-byte header
 * followed by the raw payload bytes. Reading is unsupported, and only a DataRecord is accepted as
 * its reply. setPayload must be called before writing, because it also sets the length byte.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Condition that sends a data record with a byte payload.
 * 
 */
public final class PayloadCondition extends Condition {

	private int typeByte;
	private int readFlag;
	private int flagC;
	private int flagD;
	private int flagE;
	private int length;
	private byte[] payload;

	public PayloadCondition() {
		super();
		
		
		setFunctionCode(66);

		typeByte = 0x01;
		readFlag = 1;
		flagC = 0x0;
		flagD = 1;
	}
	

	public final void setReadFlag(int readFlag) {
		this.readFlag = readFlag;
	}


	public final void setFlagC(int flagC) {
		this.flagC = flagC;
	}


	public final void setFlagD(int flagD) {
		this.flagD = flagD;
	}


	public final void setFlagE(int flagE) {
		this.flagE = flagE;
	}

	public final void setPayload(byte[] payload) {
		this.payload = payload;
		this.length = payload.length;
	}

	public final void writePayload(DataOutput output) throws IOException {
		
		output.writeByte(typeByte);
		// Each flag pair packs into one byte: the first value goes to bit 7 and the second keeps
		// its low seven bits, e.g. readFlag 1 and flagC 0 give 0x80.
		output.writeByte((readFlag<<7)|(flagC&0x7f));
		output.writeByte((flagD<<7)|(flagE&0x7f));
		// The length is a single byte, so only the low 8 bits of the payload length are sent.
		output.writeByte(length);

		output.write(payload);

	}
	
	public final void readPayload(DataInput di){
		throw new RuntimeException("Operation not supported.");
	}
	
	public final boolean accepts(ReplyPacket record){
		
		if(record instanceof DataRecord){
			return true;
		}else return false;
		
	}

}
