package unnamed;

/**
 * Property object containing a set of register addresses and values.
 *
 */
public final class RegisterProperty extends Property {

	private int valueAtFB07;
	private int valueAtFB05;
	private int valueAtFB72;
	private int valueAtFE08;
	
	/**
	 * Sets the four register values from the specified String.

	 * The input String must hold four pairs of a four-digit hexadecimal
	 * address and a four-digit hexadecimal value (32 characters).
	 * 
	 * @param s
	 * @throws ConfigurationException
	 */
	public final void setValue(String s) throws ConfigurationException {
		
		s = TextUtils.normalize(s.trim());
		
		// Each line break is removed; input must be trimmed first so a trailing break is gone.
		int lineBreak = s.indexOf("\n");
		while(lineBreak!=-1){
			s = new StringBuffer().append(s.substring(0, lineBreak)).append(s.substring(lineBreak+1)).toString();
			lineBreak = s.indexOf("\n");
		}
		
		// Exactly four 8-character groups of address then value, e.g. FB070012 sets valueAtFB07 to 0x12.
		if(s.length()!=32){
			throw new ConfigurationException(Messages.getString("ERROR_ILLEGAL_STRING_LENGTH"), true);
		}
		
		for(int i=0;i<32;i+=8){
			// A non-hex digit throws NumberFormatException, which is not wrapped as
			// ConfigurationException.
			int address = Integer.parseInt(s.substring(i,i+4),16);
			int value = Integer.parseInt(s.substring(i+4,i+8),16);
			// Each group may name any of the four addresses in any order; a repeated address
			// overwrites and leaves another unset.
			switch(address){
			
				case 0xfb05:
					valueAtFB05 = value;
					break;
					
				case 0xfb07:
					valueAtFB07 = value;
					break;
					
				case 0xfb72:
					valueAtFB72 = value;
					break;
					
				case 0xfe08:
					valueAtFE08 = value;
					break;
					
				default:
					throw new ConfigurationException(Messages.getString("ERROR_ILLEGAL_ADRESS_VALUE"), true);
			}
		}
		
	}
	
	
	/**
	 * Loads the current register values from a connected drive.
	 * 
	 */
	public final void load(){
		
		// load current register data from drive and set value
		valueAtFB07 = DriveSession.getInstance().readValue(0xfb07,1);
		// valueAtFE08 is not read here and keeps its previous value.
		valueAtFB05 = DriveSession.getInstance().readValue(0xfb05,1);
		valueAtFB72 = DriveSession.getInstance().readValue(0xfb72,1);
	}
	
	/**
	 * Returns true if both Property objects hold equal values in the first three registers,
	 * false if these register values differ.
	 * 
	 * @param other
	 * @return
	 */
	
	public final boolean isEqual(Property other){
		
		// Only another RegisterProperty may be compared; valueAtFE08 is excluded from equality.
		if(other.getClass()!=getClass()) throw new RuntimeException(Messages.getString("ERROR_ILLEGAL_COMPATIBILTY_DATA_TYPE"));

		RegisterProperty otherProperty = (RegisterProperty)other;
		
		boolean isEqual = valueAtFB07 == otherProperty.valueAtFB07;
		
		isEqual&=valueAtFB05 == otherProperty.valueAtFB05;
		
		isEqual&=valueAtFB72==otherProperty.valueAtFB72;
		
		return isEqual;
	}
	
	/**
	 * Returns the register values as a hexadecimal String
	 * which can be used to create a new RegisterProperty object.
	 * 
	 * @return
	 */
	public final String getValue(){
		
		String result = "";
		
		// Output order is fixed as valueAtFB07, valueAtFB05, valueAtFB72, valueAtFE08 with their addresses, giving the 32
		// characters setValue accepts.
		result += StringUtil.padLeft(Integer.toHexString(0xfb07), '0', 4);
		result += StringUtil.padLeft(Integer.toHexString(valueAtFB07), '0', 4);
		
		result += StringUtil.padLeft(Integer.toHexString(0xfb05), '0', 4);
		result += StringUtil.padLeft(Integer.toHexString(valueAtFB05), '0', 4);
		
		result += StringUtil.padLeft(Integer.toHexString(0xfb72), '0', 4);
		result += StringUtil.padLeft(Integer.toHexString(valueAtFB72), '0', 4);
		
		result += StringUtil.padLeft(Integer.toHexString(0xfe08), '0', 4);
		result += StringUtil.padLeft(Integer.toHexString(valueAtFE08), '0', 4);
		
		return result.toUpperCase();
		
	}
	
}
