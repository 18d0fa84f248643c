/*
 * Turns an ATV31 drive's four-character segment display into keypad feedback. Pressing keys 0 to 3
 * queues command codes 4, 8, 1 and 2 on the shared DriveSession, and releasing a key reports the
 * same code as lost. getSegmentMasks reads the display state and builds both the segment masks and
 * a four-character code. It stores that code in displayCode, which getLegend later turns into a
 * long name through LongNameLoader. getLegend returns whatever getSegmentMasks last stored, which
 * is null before the first call.
 */
package unnamed;

import com.welvibex.AtvConnectionScreens;

public final class Atv31Keypad extends SegmentKeypad {
    private String displayCode;

    public Atv31Keypad(AtvConnectionScreens midlet) {
        super(midlet);
        // The long-name table is loaded for the current language here, before getLegend can first
        // use it.
        LongNameLoader.getInstance().init(Messages.getLanguage());
    }

    @Override // unnamed.SegmentKeypad
    protected final void onKeyPress(int key) {
        // Keys outside 0 to 3 are ignored.
        switch (key) {
            case 0:
                DriveSession.getInstance().setPendingCommand(4);
                return;
            case 1:
                DriveSession.getInstance().setPendingCommand(8);
                return;
            case 2:
                DriveSession.getInstance().setPendingCommand(1);
                return;
            case 3:
                DriveSession.getInstance().setPendingCommand(2);
                return;
            default:
                return;
        }
    }

    @Override // unnamed.SegmentKeypad
    protected final void onKeyRelease(int key) {
        // Each key reports the same code on release as it sets on press, so each press is paired
        // with its release.
        switch (key) {
            case 0:
                DriveSession.getInstance().reportLostCommand(4);
                return;
            case 1:
                DriveSession.getInstance().reportLostCommand(8);
                return;
            case 2:
                DriveSession.getInstance().reportLostCommand(1);
                return;
            case 3:
                DriveSession.getInstance().reportLostCommand(2);
                return;
            default:
                return;
        }
    }

    @Override // unnamed.SegmentKeypad
    protected final String getLegend() {
        return LongNameLoader.getInstance().getLongName(this.displayCode);
    }

    @Override // unnamed.SegmentKeypad
    protected final short[] getSegmentMasks(short trigger) {
        // Each int holds two display characters, the first in its low byte and the second in the
        // byte above it.
        int[] charPairs = DriveSession.getInstance().readLostCommandState();
        short[] masks = new short[4];
        byte[] chars = new byte[4];
        // The low 7 bits choose the SegmentFont.segments entry and bit 7 is ORed back in
        // unchanged. For 0x8341, character 0 uses index 65 with bit 7 clear, and character 1 uses
        // index 3 with bit 7 set. The byte cast sign-extends when stored in the short, so a mask
        // with bit 7 set is negative.
        masks[0] = (byte) (SegmentFont.segments[((byte) charPairs[0]) & Byte.MAX_VALUE] | (((byte) charPairs[0]) & 128));
        masks[1] = (byte) (SegmentFont.segments[((byte) (charPairs[0] >> 8)) & Byte.MAX_VALUE] | (((byte) (charPairs[0] >> 8)) & 128));
        masks[2] = (byte) (SegmentFont.segments[((byte) charPairs[1]) & Byte.MAX_VALUE] | (((byte) charPairs[1]) & 128));
        masks[3] = (byte) (SegmentFont.segments[((byte) (charPairs[1] >> 8)) & Byte.MAX_VALUE] | (((byte) (charPairs[1] >> 8)) & 128));
        // The same 7-bit indexes, with bit 7 dropped, pick the printable character for each
        // position.
        chars[0] = (byte) SegmentFont.chars[charPairs[0] & 127];
        chars[1] = (byte) SegmentFont.chars[(charPairs[0] >> 8) & 127];
        chars[2] = (byte) SegmentFont.chars[charPairs[1] & 127];
        chars[3] = (byte) SegmentFont.chars[(charPairs[1] >> 8) & 127];
        String name = new String(chars);
        // An empty result leaves the previous code in place, so the legend does not go blank.
        if (name.length() > 0) {
            this.displayCode = name;
        }
        System.out.println(new StringBuffer().append("ATV31 : ").append(this.displayCode).append("\n").toString());
        return masks;
    }

    @Override // unnamed.SegmentKeypad
    public final void refresh() {
        try {
            DriveSession.getInstance();
            // The reset is sent first, and the keypad is only marked visible if it succeeds. Any
            // failure goes to handleError instead.
            DriveSession.sendReset();
            this.visible = true;
        } catch (Exception e) {
            handleError(e);
        }
    }
}
