/*
 * Holds eleven register words for one drive slot, each field named by its decimal register
 * address. The values come either from the drive through DriveSession reads or from an
 * 88-character hexadecimal text parsed by setValue, and getValue writes that same text form back.
 * isCompatibleWith compares two instances field by field, checking register 3009 only when strict
 * is set. The slot is fixed at construction and selects where readFromDevice reads.
 */
package unnamed;

public final class ModuleConfig
        extends Property {

    private int valueAt3009;
    private int valueAt3011;
    private int valueAt3012;
    private int valueAt3050;
    private int valueAt3051;
    private int valueAt3301;
    private int valueAt3401;
    private int valueAt3541;
    private int valueAt3561;
    private int valueAt3601;
    private int valueAt3641;
    /**
     * Set only by the two-argument constructor. When true, isCompatibleWith also requires equal
     * 3009 values.
     */
    private boolean strict = false;
    private int slot;

    public ModuleConfig(int slot) {
        this.slot = slot;
    }

    public ModuleConfig(boolean strict, int slot) {
        this.strict = strict;
        this.slot = slot;
    }


    public final void setValue(String value)
            throws ConfigurationException {
        String text = TextUtils.normalize(value.trim());
        int i = text.indexOf("\n");
        String head;
        // drop each line break
        for (; i != -1; i = text.indexOf("\n")) {
            head = text.substring(0, i);
            text = head.concat(text.substring(i + 1));
        }

        // 88 characters make eleven blocks of eight. Any other length, counted after the line
        // breaks are removed, is rejected before any field changes.
        if (text.length() != 88) {
            throw new ConfigurationException("Illegal string length");
        }

        for (int j = 0; j < 88; j += 8) {
            // Each block is four hex digits of address followed by four of value, and the address
            // is compared with decimal constants. Example: block "0bc1002a" gives address 0x0bc1 =
            // 3009 and value 0x2a = 42. Non-hex digits make parseInt throw NumberFormatException,
            // not ConfigurationException.
            i = Integer.parseInt(text.substring(j, j + 4), 16);
            int k = Integer.parseInt(text.substring(j + 4, j + 8), 16);
            // Blocks may come in any order. A repeated address keeps its last value, and an
            // address left out keeps its field's previous value. An unknown address throws, but
            // fields set by earlier blocks stay changed.
            switch (i) {
                case 3009:
                    valueAt3009 = k;
                    break;

                case 3011:
                    valueAt3011 = k;
                    break;

                case 3012:
                    valueAt3012 = k;
                    break;

                case 3050:
                    valueAt3050 = k;
                    break;

                case 3051:
                    valueAt3051 = k;
                    break;

                case 3301:
                    valueAt3301 = k;
                    break;

                case 3401:
                    valueAt3401 = k;
                    break;

                case 3541:
                    this.valueAt3541 = k;
                    break;

                case 3561:
                    this.valueAt3561 = k;
                    break;

                case 3601:
                    valueAt3601 = k;
                    break;

                case 3641:
                    this.valueAt3641 = k;
                    break;
                default:
                    throw new ConfigurationException("Illegal address value");
            }
        }
    }

    public final void readFromDevice() throws ConfigurationException, CommException, DriveException, BusyException {
        // One four-word read covers registers 3009 to 3012; word 1, register 3010, is not kept. If
        // a later read fails, the fields set by earlier reads stay updated.
        int[] words = DriveSession.getInstance().readWords(this.slot, 3009, 4);
        this.valueAt3009 = words[0];
        this.valueAt3011 = words[2];
        this.valueAt3012 = words[3];
        words = DriveSession.getInstance().readWords(this.slot, 3050, 2);
        this.valueAt3050 = words[0];
        this.valueAt3051 = words[1];


        this.valueAt3301 = DriveSession.getInstance().readWord(this.slot, 3301);

        this.valueAt3401 = DriveSession.getInstance().readWord(this.slot, 3401);

        this.valueAt3541 = DriveSession.getInstance().readWord(this.slot, 3541);

        this.valueAt3561 = DriveSession.getInstance().readWord(this.slot, 3561);

        this.valueAt3601 = DriveSession.getInstance().readWord(this.slot, 3601);

        this.valueAt3641 = DriveSession.getInstance().readWord(this.slot, 3641);
    }


    public final boolean isCompatibleWith(Property property) {
        // Only an object of exactly this class is accepted; any other Property class throws.
        if (property.getClass() != getClass()) {
            throw new RuntimeException("Illegal compatibility data type");
        }
        ModuleConfig other = (ModuleConfig) property;
        // The 3050 test passes when this value is at least the other's, or, when it is lower, when
        // the other's 3051 is not above this 3050. Example: this 3050 = 5 and other 3050 = 7 pass
        // with other 3051 = 4 and fail with other 3051 = 6. & and | evaluate every term.
        boolean compatible = (valueAt3050 >= other.valueAt3050) | ((valueAt3050 < other.valueAt3050) & (other.valueAt3051 <= valueAt3050));
        boolean match3011 = other.valueAt3011 == valueAt3011;
        boolean match3012 = other.valueAt3012 == valueAt3012;
        boolean match3601 = other.valueAt3601 == valueAt3601;
        boolean match3641 = other.valueAt3641 == valueAt3641;
        boolean match3561 = other.valueAt3561 == valueAt3561;
        boolean match3541 = other.valueAt3541 == valueAt3541;
        compatible &= match3011 & match3012 & match3601 & match3641 & match3561 & match3541;
        // Strictness comes from this instance, not from the argument. Together with the one-sided
        // 3050 test, this means a.isCompatibleWith(b) and b.isCompatibleWith(a) can differ.
        if (this.strict) {
            boolean match3009 = other.valueAt3009 == valueAt3009;
            compatible &= match3009;
        }
        boolean match3401 = other.valueAt3401 == valueAt3401;
        compatible &= match3401;
        boolean match3301 = other.valueAt3301 == valueAt3301;
        compatible &= match3301;
        return compatible;
    }


    public final String getValue() {
        // Writes the eleven address-value pairs in the same order that setValue's cases list them,
        // each as hex padded with '0' to four characters; 3009 becomes "bc1" and then "0bc1". With
        // every part four characters long, the result is 88 characters and setValue reads it back.
        String result = "";
        result = result.concat(StringUtil.padLeft(Integer.toHexString(3009), '0', 4));
        result = result.concat(StringUtil.padLeft(Integer.toHexString(valueAt3009), '0', 4));
        result = result.concat(StringUtil.padLeft(Integer.toHexString(3011), '0', 4));
        result = result.concat(StringUtil.padLeft(Integer.toHexString(valueAt3011), '0', 4));
        result = result.concat(StringUtil.padLeft(Integer.toHexString(3012), '0', 4));
        result = result.concat(StringUtil.padLeft(Integer.toHexString(valueAt3012), '0', 4));
        result = result.concat(StringUtil.padLeft(Integer.toHexString(3050), '0', 4));
        result = result.concat(StringUtil.padLeft(Integer.toHexString(valueAt3050), '0', 4));
        result = result.concat(StringUtil.padLeft(Integer.toHexString(3051), '0', 4));
        result = result.concat(StringUtil.padLeft(Integer.toHexString(valueAt3051), '0', 4));
        result = result.concat(StringUtil.padLeft(Integer.toHexString(3301), '0', 4));
        result = result.concat(StringUtil.padLeft(Integer.toHexString(valueAt3301), '0', 4));
        result = result.concat(StringUtil.padLeft(Integer.toHexString(3401), '0', 4));
        result = result.concat(StringUtil.padLeft(Integer.toHexString(valueAt3401), '0', 4));
        result = result.concat(StringUtil.padLeft(Integer.toHexString(3541), '0', 4));
        result = result.concat(StringUtil.padLeft(Integer.toHexString(valueAt3541), '0', 4));
        result = result.concat(StringUtil.padLeft(Integer.toHexString(3561), '0', 4));
        result = result.concat(StringUtil.padLeft(Integer.toHexString(valueAt3561), '0', 4));
        result = result.concat(StringUtil.padLeft(Integer.toHexString(3601), '0', 4));
        result = result.concat(StringUtil.padLeft(Integer.toHexString(valueAt3601), '0', 4));
        result = result.concat(StringUtil.padLeft(Integer.toHexString(3641), '0', 4));
        result = result.concat(StringUtil.padLeft(Integer.toHexString(valueAt3641), '0', 4));
        return result;
    }


}
