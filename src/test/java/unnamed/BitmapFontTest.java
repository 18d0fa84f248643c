package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

import testsupport.Emulator;
import testsupport.MidletRunner;

/**
 * The graphic keypad's fonts: each strip image (normal, inverse, grey) is as wide as the font's
 * character widths add up and as high as the font, and every character but the space has ink
 * inside its own slice, so a text draws its own glyphs.
 */
@RunWith(MidletRunner.class)
public class BitmapFontTest {

    /**
     * Each font is built at scale 1 and at 1.5, so both sets of strips must meet the same sums.
     */
    @Test
    public void everyFontStripMatchesItsCharsetAndWidths() throws Exception {
        Emulator.display();
        float[] scales = { 1.0f, 1.5f };
        for (int i = 0; i < scales.length; i++) {
            BitmapFont[] fonts = { new SmallFont(scales[i]), new NormalFont(scales[i]), new BoldFont(scales[i]),
                    new HugeImpactFont(scales[i]) };
            for (int f = 0; f < fonts.length; f++) {
                check(fonts[f], fonts[f].getClass().getName() + " " + scales[i]);
            }
        }
    }

    private static void check(BitmapFont font, String name) throws Exception {
        String charset = (String) field(font, "charset");
        int[] widths = (int[]) field(font, "charWidths");
        // One width per character. A shorter widths array would shift every later slice of the
        // strip.
        assertEquals(name, charset.length(), widths.length);
        int total = 0;
        for (int i = 0; i < widths.length; i++) {
            total += widths[i];
        }
        for (String image : new String[] { "normalImage", "inverseImage", "greyImage" }) {
            Image strip = (Image) field(font, image);
            // A font need not have every strip, so a missing one is skipped rather than failed.
            if (strip == null) {
                continue;
            }
            assertEquals(name + " " + image, total, strip.getWidth());
            assertEquals(name + " " + image, font.getHeight(), strip.getHeight());
            int[] pixels = new int[strip.getWidth() * strip.getHeight()];
            strip.getRGB(pixels, 0, strip.getWidth(), 0, 0, strip.getWidth(), strip.getHeight());
            // x is the slice's left column, the running sum of earlier widths. With widths 3 and
            // 5, the second slice starts at x = 3.
            for (int c = 0, x = 0; c < charset.length(); x += widths[c++]) {
                boolean ink = false;
                for (int y = 0; y < strip.getHeight(); y++) {
                    for (int dx = 0; dx < widths[c]; dx++) {
                        // Any alpha above zero counts as ink and colour is ignored, so the inverse
                        // and grey strips are judged the same way.
                        ink |= (pixels[y * strip.getWidth() + x + dx] >>> 24) != 0;
                    }
                }
                // The space must be blank and every other glyph must not be, which catches a
                // charset out of step with its strip.
                assertTrue(name + " " + image + " '" + charset.charAt(c) + "'", ink == (charset.charAt(c) != ' '));
            }
        }
    }

    private static Object field(BitmapFont font, String name) throws Exception {
        // getDeclaredField finds only fields declared in BitmapFont itself, not inherited ones or
        // a subclass's own.
        Field field = BitmapFont.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(font);
    }
}
