package unnamed;

import java.io.DataInput;
import java.io.IOException;

/**
 * A QuadByteComponent holds four binary byte values.
 * 
 */
public class QuadByteComponent extends Component {
	

	private int first;
	private int second;
	private int third;
	private int fourth;
	
	/**
	 * Constructs a QuadByteComponent intance.
	 * 
	 */
	public QuadByteComponent(){
		super();
		// Type 3 marks this component kind.
		setType(3);
		
		// 0xffffffff is -1 and marks a byte not yet read, since read values are always 0 to 255.
		first = 0xffffffff;
		
		second = 0xffffffff;
		
		third = 0xffffffff;
		
		fourth = 0xffffffff;
		
		
	}
	
	public final void read(DataInput di) throws IOException{
		// read 4 single bytes.
		first = di.readUnsignedByte();
		second = di.readUnsignedByte();
		third = di.readUnsignedByte();
		fourth = di.readUnsignedByte();
		
	}
	
	/**
	 * Returns the value of the first byte.
	 * 
	 * @return
	 */
	public final int getFirst() {
		return first;
	}

	/**
	 * Returns the value of the second byte.
	 * 
	 * @return
	 */
	public final int getSecond() {
		return second;
	}

	/**
	 * Returns the value of the third byte.
	 * 
	 * @return
	 */
	public final int getThird() {
		return third;
	}

	/**
	 * Returns the value of the fourth byte.
	 * 
	 * @return
	 */
	public final int getFourth() {
		return fourth;
	}

}
