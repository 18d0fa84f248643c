/*
 * DeviceSettings keeps seven drive parameters and moves them between a 56-character hex text and
 * the drive. The text holds seven 8-character pairs, each a 4-digit hex register address followed
 * by its 4-digit hex value. setValue parses this text, and loadFromDevice reads the same seven
 * registers. getValue writes the pairs back out with the same address-to-field mapping.
 */
package unnamed;

public final class DeviceSettings extends Property {
	public int param3010;
	public int param3011;
	public int param3012;
	public int param3050;
	public int param3051;
	public int param3301;
	public int param3401;
	
	public final void setValue(String hex) throws ConfigurationException {
		// After trimming, every line break ("\r\n", "\r" or "\n") is removed.
		hex = TextUtils.normalize(hex.trim());
		int pos = hex.indexOf("\n");
		while (pos != -1) {
			hex = hex.substring(0, pos) + hex.substring(pos + 1);
			pos = hex.indexOf("\n");
		}
		
		// 56 characters are seven pairs of 8 hex digits each.
		if (hex.length() != 56) {
			throw new ConfigurationException
			(Messages.getString("ERROR_ILLEGAL_STRING_LENGTH"), true);
		}
		
		// For example, the pair "0BC2001A" sets param3010 to 0x1A = 26. A repeated address
		// overwrites its earlier value, and any field not named keeps its old value. Non-hex
		// digits make parseInt throw NumberFormatException rather than ConfigurationException.
		for (int i = 0; i < 56; i += 8) {
			int adr   = Integer.parseInt(hex.substring(i, i+4), 16);
			int value = Integer.parseInt(hex.substring(i+4, i+8), 16);
			switch (adr) {
			case 0xBC2: param3010 = value; break;
			case 0xBC3: param3011 = value; break;
			case 0xBC4: param3012 = value; break;
			case 0xBEA: param3050 = value; break;
			case 0xBEB: param3051 = value; break;
			case 0xCE5: param3301 = value; break;
			case 0xD49: param3401 = value; break;
			default:
				throw new ConfigurationException
				(Messages.getString("ERROR_ILLEGAL_ADRESS_VALUE"), true);
			}
		}
	}

	public final void loadFromDevice() {
		// Addresses 0xBC2 to 0xBC4 are consecutive, so one block read of three fills them, in
		// address order.
		int[] data = DriveSession.getInstance().readRegisters(0xBC2, 3);
		param3010 = data[0];
		param3011 = data[1];
		param3012 = data[2];
		
		data = DriveSession.getInstance().readRegisters(0xBEA, 2);
		param3050 = data[0];
		param3051 = data[1];
		
		// These two addresses stand apart from the others, so each is read on its own.
		param3301 = DriveSession.getInstance().readValue(0xCE5, 1);
		param3401 = DriveSession.getInstance().readValue(0xD49, 1);
	}
	
	public final String getValue() {
        String hex = "";

        // Pairs are emitted in ascending address order, each zero-padded to four digits, giving
        // the layout setValue parses.
        hex += StringUtil.padLeft(Integer.toHexString(0xBC2), '0', 4);
        hex += StringUtil.padLeft(Integer.toHexString(param3010), '0', 4);
        hex += StringUtil.padLeft(Integer.toHexString(0xBC3), '0', 4);
        hex += StringUtil.padLeft(Integer.toHexString(param3011), '0', 4);
        hex += StringUtil.padLeft(Integer.toHexString(0xBC4), '0', 4);
        hex += StringUtil.padLeft(Integer.toHexString(param3012), '0', 4);
        hex += StringUtil.padLeft(Integer.toHexString(0xBEA), '0', 4);
        hex += StringUtil.padLeft(Integer.toHexString(param3050), '0', 4);
        hex += StringUtil.padLeft(Integer.toHexString(0xBEB), '0', 4);
        hex += StringUtil.padLeft(Integer.toHexString(param3051), '0', 4);
        hex += StringUtil.padLeft(Integer.toHexString(0xCE5), '0', 4);
        hex += StringUtil.padLeft(Integer.toHexString(param3301), '0', 4);
        hex += StringUtil.padLeft(Integer.toHexString(0xD49), '0', 4);
        hex += StringUtil.padLeft(Integer.toHexString(param3401), '0', 4);
		
		return hex;
	}
}
