package unnamed;

/**
 * Property object containing a set of register addresses and values.
 *
 */
public final class RegisterProperty extends Property {

	private int regA;
	private int regB;
	private int regC;
	private int regD;
	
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
		
		// Exactly four 8-character groups of address then value, e.g. FB070012 sets regA to 0x12.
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
					regB = value;
					break;
					
				case 0xfb07:
					regA = value;
					break;
					
				case 0xfb72:
					regC = value;
					break;
					
				case 0xfe08:
					regD = value;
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
		regA = DriveSession.getInstance().readValue(0xfb07,1);
		// regD is not read here and keeps its previous value.
		regB = DriveSession.getInstance().readValue(0xfb05,1);
		regC = DriveSession.getInstance().readValue(0xfb72,1);
	}
	
	/**
	 * Returns true if both Property objects hold equal values in the first three registers,
	 * false if these register values differ.
	 * 
	 * @param other
	 * @return
	 */
	
	public final boolean isEqual(Property other){
		
		// Only another RegisterProperty may be compared; regD is excluded from equality.
		if(other.getClass()!=getClass()) throw new RuntimeException(Messages.getString("ERROR_ILLEGAL_COMPATIBILTY_DATA_TYPE"));

		RegisterProperty otherProperty = (RegisterProperty)other;
		
		boolean isEqual = regA == otherProperty.regA;
		
		isEqual&=regB == otherProperty.regB;
		
		isEqual&=regC==otherProperty.regC;
		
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
		
		// Output order is fixed as regA, regB, regC, regD with their addresses, giving the 32
		// characters setValue accepts.
		result += StringUtil.padLeft(Integer.toHexString(0xfb07), '0', 4);
		result += StringUtil.padLeft(Integer.toHexString(regA), '0', 4);
		
		result += StringUtil.padLeft(Integer.toHexString(0xfb05), '0', 4);
		result += StringUtil.padLeft(Integer.toHexString(regB), '0', 4);
		
		result += StringUtil.padLeft(Integer.toHexString(0xfb72), '0', 4);
		result += StringUtil.padLeft(Integer.toHexString(regC), '0', 4);
		
		result += StringUtil.padLeft(Integer.toHexString(0xfe08), '0', 4);
		result += StringUtil.padLeft(Integer.toHexString(regD), '0', 4);
		
		return result.toUpperCase();
		
	}
	
}
