package unnamed;

/**
 * The 7-segment pattern of each ASCII character (bits a..g as in SegmentKeypad), the inverse of
 * LiteKeypad's reading of the patterns; a character with no pattern shows blank. Lower case
 * shows as upper case. chars gives the character a legend is looked up by: the upper case of a
 * character that has a pattern, a space for the others.
 */
public final class SegmentFont {
    /**
     * Both tables are indexed by ASCII code, so only codes 0 to 127 have an entry.
     */
    public static final byte[] segments = new byte[128];
    public static final char[] chars = new char[128];

    static {
        String shown = " }1I7_)J]{V(^MLC[GU0O->=3R/N2D<\\4Q5SY9FPKHATEB68";
        // patterns[i] belongs to shown.charAt(i), so both must keep the same length and order.
        byte[] patterns = { 0x00, 0x03, 0x06, 0x06, 0x07, 0x08, 0x0C, 0x0E, 0x0F, 0x18, 0x1C, 0x21,
                0x23, 0x37, 0x38, 0x39, 0x39, 0x3D, 0x3E, 0x3F, 0x3F, 0x40, 0x43, 0x48, 0x4F, 0x50,
                0x52, 0x54, 0x5B, 0x5E, 0x61, 0x64, 0x66, 0x67, 0x6D, 0x6D, 0x6E, 0x6F, 0x71, 0x73,
                0x75, 0x76, 0x77, 0x78, 0x79, 0x7C, 0x7D, 0x7F };
        for (int i = 0; i < shown.length(); i++) {
            char c = shown.charAt(i);
            segments[c] = patterns[i];
            chars[c] = c;
            if (c >= 'A' && c <= 'Z') {
                // c + 32 is the lower-case letter, for example 'A' (65) and 'a' (97).
                segments[c + 32] = patterns[i];
                chars[c + 32] = c;
            }
        }
        // Runs after every pattern is stored, so only characters never listed become a space.
        for (int c = 0; c < 128; c++) {
            if (chars[c] == 0) {
                chars[c] = ' ';
            }
        }
    }

    private SegmentFont() {
    }
}
