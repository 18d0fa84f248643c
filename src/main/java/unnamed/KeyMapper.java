package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Turns the phone's key codes into the keypad screens' codes: digit keys 200 + digit, the up,
 * down, left, right and fire game actions 221 to 225, the left and right soft keys -202 and -201.
 * Other keys keep their code.
 */
public final class KeyMapper {
    private final Canvas canvas;

    public KeyMapper(Canvas canvas) {
        this.canvas = canvas;
    }

    public final int map(int keyCode) {
        if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
            // KEY_NUM0 to KEY_NUM9 are the consecutive codes 48 to 57, so the key '7' gives 207.
            return 200 + keyCode - Canvas.KEY_NUM0;
        }
        // the soft keys of most phones and of the emulator
        if (keyCode == -6) {
            return -202;
        }
        if (keyCode == -7) {
            return -201;
        }
        // Stays 0 when getGameAction rejects the code; 0 matches no case below, so the key code is
        // returned.
        int action = 0;
        try {
            action = canvas.getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            // not a key of this phone
        }
        switch (action) {
            case Canvas.UP:
                return 221;
            case Canvas.DOWN:
                return 222;
            case Canvas.LEFT:
                return 223;
            case Canvas.RIGHT:
                return 224;
            case Canvas.FIRE:
                return 225;
            default:
                return keyCode;
        }
    }
}
