package unnamed;

/**
 * A keypad event in the CommandQueue. Its code is the event id the screen and the queue use (1-4
 * F keys, 10 jog push, 11 ENT, 20 and 21 jog turns, 30 ESC, -255 none); getKeyCode is the code
 * the drive's status exchange takes. A key event stays queued until cancelled (the key released);
 * a repeated event leaves the queue when taken, and renew counts one more step of it.
 */
public final class Event {
    private final int code;
    private final boolean repeated;
    private boolean cancelled = false;
    /**
     * Starts at 1, so a new jog turn counts one step before any renew.
     */
    private int param = 1;

    public Event(int code) {
        this(code, false);
    }

    public Event(int code, boolean repeated) {
        this.code = code;
        this.repeated = repeated;
    }

    public final int getCode() {
        return code;
    }

    /**
     * Key bits 1, 2, 4 and 8 for F1 to F4, 16 for ENT and the jog push, 32 for ESC; jog turns 128
     * (up) and 0 (down), to which the step count is added; any other event its own code.
     */
    public final int getKeyCode() {
        // F1 and F2 (codes 1 and 2) fall through to default, which already gives their key bits 1
        // and 2.
        switch (code) {
            case 3:
                return 4;
            case 4:
                return 8;
            case 10:
            case 11:
                return 16;
            case 30:
                return 32;
            case 20:
                return 128;
            case 21:
                // The step count is added to this, so 3 steps down give 3 and 3 steps up give 131.
                return 0;
            default:
                return code;
        }
    }

    /**
     * The steps of a jog turn, 1 and one more per renew.
     */
    public final int getParam() {
        return param;
    }

    public final boolean isRemovable() {
        return repeated || cancelled;
    }

    public final void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public final void renew() {
        param++;
    }
}
