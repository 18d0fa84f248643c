package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A one-line message drawn in the middle of a box on the keypad frame; also builds the texts a
 * row of 7-segment digits can read as.
 */
public final class TextLabel {
    private final String text;
    private final int height;
    private final int width;

    /**
     * The box: height in frame units (scaled when painted), width in pixels.
     */
    public TextLabel(String text, int height, int width) {
        this.text = text;
        this.height = height;
        this.width = width;
    }

    /**
     * Draws the text in the normal font, centred in the box.
     */
    public final void paint(Frame frame, float ratio) {
        BitmapFont font = BitmapFont.getFont(1, ratio);
        frame.resetToBlack();
        // Only the height is scaled. With height 20, ratio 1.5 and font height 10, the baseline is
        // at 15 + 5 = 20.
        font.draw(frame, text, width / 2, new Float(height * ratio / 2).intValue() + font.getHeight() / 2,
                Graphics.BASELINE | Graphics.HCENTER, false);
    }

    /**
     * Every text made of one candidate per digit: a digit lists one or two characters, the second
     * 0 when there is only one. For {{'5', 'S'}, {'1', 'I'}} this gives "51", "5I", "S1", "SI".
     */
    public static String[] combine(char[][] candidates) {
        // Starts from one empty text, so an empty candidates array gives {""}.
        String[] texts = { "" };
        for (int i = 0; i < candidates.length; i++) {
            // A second entry of 0 means no second candidate, but each digit still needs an array
            // of two.
            int count = candidates[i][1] == 0 ? 1 : 2;
            String[] longer = new String[texts.length * count];
            for (int j = 0; j < texts.length; j++) {
                for (int k = 0; k < count; k++) {
                    // The first digit varies slowest, as in the example; n digits with two
                    // candidates each give 2^n texts.
                    longer[j * count + k] = texts[j] + candidates[i][k];
                }
            }
            texts = longer;
        }
        return texts;
    }
}
