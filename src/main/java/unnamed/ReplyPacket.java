package unnamed;

/**
 * Base class for records sent and received from the drive.
 * 
 */
public abstract class ReplyPacket extends AbstractPacket {

	/**
	 * Factory method returning a ReplyPacket object according to the specified function code.
	 * 
	 * @param function
	 * @return
	 */
	public static ReplyPacket create(int function){
		
		// Each call returns a new instance and never null.
		ReplyPacket instance;
		
		switch (function) {
		
			// Function codes read without a sub code; any code not listed falls back to ByteRecord.
			case 6:
				instance = new RegisterWriteReply();
				break;
		
			case 16:
				instance = new ShortPairRecord();
				break;
		
			case 43:
				instance = new StringTableRecord();
				break;
		
			// 196 gives ByteRecord, the same as any code not listed.
			case 196:
				instance = new ByteRecord();
				break;
		
			case 3:
				instance = new PairListRecord();
				break;
	
			default:
				instance = new ByteRecord();
				break;
		}
				
		
		return instance;
	}
	
	/**
	 * Factory method returning a ReplyPacket object according to the specified function code and sub code.
	 * 
	 * @param function
	 * @param subCode
	 * @return
	 */
	public static ReplyPacket create(int function, int subCode) {
		// Replies that need a sub code must be built here. The one-argument create maps 68, 69, 66
		// and 90 to ByteRecord.
		ReplyPacket instance;
		
		switch (function) {
			// For 68, sub codes 2, 4 and 7 share EmptyStreamRecord. Sub code 3 and any code above
			// 7 fall to ByteRecord.
			case 68:
				switch (subCode) {
					case 1:
						instance = new ExplicitStatusRecord();
						break;
					case 2:
						instance = new EmptyStreamRecord();
						break;
					case 0:
						instance = new ExplicitDataRecord();
						break;
					case 4:
						instance = new EmptyStreamRecord();
						break;
					case 5:
						instance = new RecordList();
						break;
					case 6:
						instance = new CompositeRecord();
						break;
					case 7:
						instance = new EmptyStreamRecord();
						break;
				default:
					instance = new ByteRecord();
					break;
				}
				break;
			case 69:
				// Only the low four bits select the record, e.g. subCode 0x31 gives 1 and a
				// ListResponse.
				int lowNibble = subCode&0xf;
				// 0x03, 0x13 and 0x23 all give ShortByteRecord. Nibble 2 and nibbles 4 to 15 give
				// ByteRecord.
				switch(lowNibble){
				case 3:
					instance = new ShortByteRecord();
					break;
				case 1:
					instance = new ListResponse();
					break;
				case 0:
					instance = new AddressReply();
					break;
				default:
					instance = new ByteRecord();
					break;
				}
				break;
			case 66:
				// Only sub code 1 is recognised for 66.
				switch(subCode){
				case 1:
					instance = new DataRecord();
					break;
				default:
					instance = new ByteRecord();
				}
				break;
			// For this function an unknown sub code yields UnsignedShortReply, not the ByteRecord
			// used elsewhere.
			case 90:
				// Sub codes 50 and 53 both give EmptyRecord.
				switch(subCode){
				
				case 49:
					instance = new EncapsulationReply();
					break;
					
				case 50:
					instance = new EmptyRecord();
					break;
					
				case 51:
					instance = new IndexedRecord();
					break;
					
				case 48:
					instance = new RecordReader();
					break;
				
				case 52:
					instance = new DataBlockMessage();
					break;
					
				case 53:
					instance = new EmptyRecord();
					break;
					
				default:
					instance = new UnsignedShortReply();
					break;
				}
				break;
				
			// For an unknown function the sub code is ignored entirely.
			default:
				instance = new ByteRecord();
				break;
		}
		
		return instance;
	}
	
	
	
	
}
