/*
 * Holds a table of byte values that can be set from hex text, loaded from the cache session by
 * slot number, and read back as hex. The same array is shared by getValue and getData, and the
 * last write wins.
 */
package unnamed;

public final class ByteTable extends Property {
    private int[] data;
    private int slot;
    
    public final void setValue(final String valueString) {
        String hex = TextUtils.normalize(valueString.trim());
        // each line break is removed
        for (int lineBreak = hex.indexOf("\n"); lineBreak != -1; lineBreak = hex.indexOf("\n")) {
            hex = hex.substring(0, lineBreak) + hex.substring(lineBreak + 1);
        }
        // Two hex characters make one entry, so an odd trailing character is dropped. For example,
        // "0aff\n1" becomes "0aff1" and gives two entries.
        this.data = new int[hex.length() / 2];
        for (int i = 0; i < hex.length() / 2; ++i) {
            // Each pair is parsed in base 16, so "0a" gives 10 and "ff" gives 255.
            this.data[i] = Short.parseShort(hex.substring(i << 1, (i << 1) + 2), 16);
        }
    }
    
    public final void setSlot(final int slot) {
        this.slot = slot;
    }
    
    /**
     * Replaces the data with the compatibility data for the slot set earlier, so call setSlot
     * first.
     */
    public final void loadFromSlot() {
        this.data = DriveSession.getInstance().getCacheSession().getCompatibilityData(this.slot);
    }
    
    public final String getValue() {
        String value = "";
        for (int i = 0; i < this.data.length; ++i) {
            // Each entry is padded to at least two hex digits, so 10 gives "0a". The output
            // round-trips through setValue.
            value += StringUtil.padLeft(Integer.toHexString(this.data[i]), '0', 2);
        }
        return value;
    }
    
    public final int[] getData() {
        return this.data;
    }
}
