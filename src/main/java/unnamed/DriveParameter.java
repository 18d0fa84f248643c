package unnamed;

/**
 * Describes an individual parameter and its value.
 * Encapsulates all parameter data including effective value.
 * 
 */
public final class DriveParameter {

	private String title;
	private String group;
	private int registerAddress;
	private int dataType;
	private int minValue;
	private int maxValue;
	private boolean rangeValid;
	private String info;
	private String unit;
	private String format;
	private int access;
	private ElementList enumList;
	
	public DriveParameter(	String title, 
							String group,
							String registerAddress,
							String min,
							String max,
							String dataType,
							String unit,
							String access,
							String description,
							String factor){
		
		this.title = title;
		this.group = group;
		// A non-numeric address throws NumberFormatException from the constructor.
		this.registerAddress = Integer.parseInt(registerAddress);
		
		try{
			this.minValue = Integer.parseInt(min);
			this.maxValue = Integer.parseInt(max);
			// If either bound fails to parse, range checks are skipped and min/max text is empty.
			rangeValid = true;
		}catch(Exception ex){
			// assume that this is an enum type, so min/max is not set
			rangeValid = false;
		}
		
		if(dataType.equalsIgnoreCase("enum")){
			this.dataType = TYPE_ENUM;
		}else if(dataType.equalsIgnoreCase("str")){
			this.dataType = TYPE_CHAR;
		}else if(dataType.equalsIgnoreCase("bin")){
			this.dataType = TYPE_BINARY;
		}else if(dataType.equalsIgnoreCase("hex")){
			this.dataType = TYPE_HEX;
		}else{
			// Any unrecognised type string is treated as decimal.
			this.dataType = TYPE_DEC;
		}
		
		// Only exactly "R" is read-only; any other value, including lowercase, is read-write.
		if(access.equals("R")){
			this.access = ACCESS_READ_ONLY;
		}else{
			this.access = ACCESS_READ_WRITE;
		}			
		
		this.info=description;
		// Null description, unit and factor become empty strings so getters never return null.
		if(this.info==null) this.info = "";
		this.unit=unit;
		if(this.unit==null) this.unit = "";
		this.format=factor;
		if(this.format==null) this.format = "";
		this.enumList = null;
		
	}

	/**
	 * Access type identifier
	 * @see getAccess
	 */
	public final static int ACCESS_READ_WRITE = 1;
	/**
	 * Access type identifier
	 * @see getAccess
	 */
	public final static int ACCESS_READ_ONLY = 0;
	
	/**
	 * Returns either ACCESS_READ_ONLY or ACCESS_READ_WRITE.
	 * 
	 * @return
	 */
	public final int getAccess() {
		return access;
	}

	/**
	 * Returns the parameter name.
	 * 
	 * @return
	 */
	public final String getTitle() {
		return title;
	}

	/**
	 * Returns the description.
	 * 
	 * @return
	 */
	public final String getInfo() {
		return info;
	}

	/**
	 * Returns the unit.
	 * 
	 * @return
	 */
	public final String getUnit() {
		return unit;
	}

	/**
	 * Returns the format (factor) as a String.
	 * 
	 * @return
	 */
	public final String getFormat() {
		return format;
	}

	/**
	 * Returns the group name this parameter belongs to.
	 * 
	 * @return
	 */
	public final String getGroup(){
		return group;
	}

	/**
	 * Returns the minimal value as String.
	 * 
	 * @return
	 */
	public final String getMinText(){
		
		if(rangeValid){
			return String.valueOf(minValue);
		}else{
			return "";
		}
	}

	/**
	 * Returns the maximal value as String.
	 * 
	 * @return
	 */
	public final String getMaxText(){
		
		if(rangeValid){
			return String.valueOf(maxValue);
		}else{
			return "";
		}
	}
	
	/**
	 * DataType identifier
	 * @see getDataType
	 */
	public final static int TYPE_ENUM = 0;
	/**
	 * DataType identifier
	 * @see getDataType
	 */
	public final static int TYPE_CHAR = 1;
	/**
	 * DataType identifier
	 * @see getDataType
	 */
	public final static int TYPE_BINARY = 2;
	/**
	 * DataType identifier
	 * @see getDataType
	 */
	public final static int TYPE_HEX = 3;
	/**
	 * DataType identifier
	 * @see getDataType
	 */
	public final static int TYPE_DEC = 4;
	
	/**
	 * Returns one of the TYPE_X identifiers.
	 * 
	 * @return
	 */
	public final int getDataType(){
		return dataType;
	}

	/**
	 * Returns the effective value as String.
	 * 
	 * @return
	 */
	public final String getValueText(){
		
		// Reads the register from the drive on every call; values are not cached.
		int value = DriveSession.getInstance().readValue(registerAddress, 1);

		return String.valueOf(value);
		
	}

	/**
	 * Returns the effective value for display according to the formatting flags.
	 * 
	 * @return
	 */
	public final String getDisplayValue(){
		int value = DriveSession.getInstance().readValue(registerAddress, 1);
		String result = "";
		if(dataType==TYPE_HEX){
			result = Integer.toHexString(value);
		}else if(dataType==TYPE_BINARY){
			result = Integer.toBinaryString(value);
		}else if(dataType==TYPE_DEC){
			result = Integer.toString(value);
		}else if(dataType==TYPE_ENUM){
			ElementList enumList = getEnumList();
			// Requires setEnumList to have been called and the value to be a valid index, else
			// this throws.
			result = enumList.getEntry(value).getLabel();
		}else if(dataType==TYPE_CHAR){
			try{
				char cbuf[] = new char[1];
				byte b;
				// The high byte is the first character and the low byte the second; zero or
				// negative bytes are skipped, e.g. 0x4100 shows "A".
				b = ((byte)((value&0xff00)>>8));
				if(b>0){
					cbuf[0] = (char)b;
					result += new String(cbuf);
				}
				b = ((byte)((value&0xff)));
				if(b>0){
					cbuf[0] = (char)b;
					result += new String(cbuf);
				}
			}catch(Exception ex){
				result = "";
			}
		}else{
			result = "Error";
		}
		return result;
	}
	
	/**
	 * Transfers the specified value to the drive.
	 * 
	 * @param parmValue
	 */
	public final void setValue(String parmValue){
		// write value to drive
		try {
			// A non-numeric string throws NumberFormatException, which is not caught here.
			int value = Integer.parseInt(parmValue);
			DriveSession.getInstance().writeCommand(registerAddress, value);
		} catch (CommException e) {
			e.printStackTrace();
			// A value the drive refuses is not taken for written: the caller reports it.
			throw e;
		}
	}
	
	/**
	 * Returns the ElementList object holding a parameters enumeration values.
	 * 
	 * @return
	 */
	public final ElementList getEnumList(){
		return enumList;
	}
	
	/**
	 * Sets an ElementList object holding the enumeration values for this parameter.
	 * 
	 * @param descriptions
	 */
	public final void setEnumList(ElementList descriptions){
		this.enumList = descriptions;
	}
	
	/**
	 * Returns true if this parameter is an enumeration type parameter.
	 * 
	 * @return
	 */
	public final boolean isEnum(){
		if(dataType==TYPE_ENUM) return true;
		return false;
	}
	
	/**
	 * Returns true if the value represented as a String lies in the valid range interval.
	 * 
	 * @param parmValue
	 * @return
	 */
	public final boolean isInRange(String parmValue){
		// Throws NumberFormatException on non-numeric input even when no range is set.
		int value = Integer.parseInt(parmValue);
		if(!rangeValid || (minValue <= value && value<=maxValue)){
			return true;
		}
		return false;
	}

	/**
	 * Returns true if the parameter cannot be changed.
	 * 
	 * @return
	 */
	public final boolean isReadOnly(){
		if(access == ACCESS_READ_ONLY){
			return true;
		}else{
			return false;
		}
	}
	
}
