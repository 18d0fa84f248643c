package unnamed;

public final class ByteTable extends Property {
    private int[] data;
    private int slot;
    
    public final void setValue(final String valueString) {
        String valueString2 = TextUtils.normalize(valueString.trim());
        // each line break is removed
        for (int searchStartIndex = valueString2.indexOf("\n"); searchStartIndex != -1; searchStartIndex = valueString2.indexOf("\n")) {
            valueString2 = valueString2.substring(0, searchStartIndex) + valueString2.substring(searchStartIndex + 1);
        }
        // Two hex digits make one byte; an odd trailing digit is ignored, e.g. "0A1" gives one
        // entry, 10.
        this.data = new int[valueString2.length() / 2];
        for (int i = 0; i < valueString2.length() / 2; ++i) {
            this.data[i] = Short.parseShort(valueString2.substring(i << 1, (i << 1) + 2), 16);
        }
    }
    
    public final void setSlot(final int slot) {
        this.slot = slot;
    }
    
    public final void loadFromSlot() {
        this.data = DriveSession.getInstance().getCacheSession().getCompatibilityData(this.slot);
    }
    
    public final String getValue() {
        String value = "";
        for (int i = 0; i < this.data.length; ++i) {
            // Padding to two digits keeps each byte fixed-width, so the output parses back through
            // setValue.
            value += StringUtil.padLeft(Integer.toHexString(this.data[i]), '0', 2);
        }
        return value;
    }
    
    public final int[] getData() {
        return this.data;
    }
}
