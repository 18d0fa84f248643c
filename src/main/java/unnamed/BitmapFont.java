/*
 * Measures and draws text with bitmap fonts whose glyphs sit side by side in one image strip. A
 * charset string gives each character's position in the strip, and a width table gives each
 * glyph's width. getFont builds one instance per type index 0 to 3 on first use and caches it in a
 * static array, while the setters supply height, charset, widths, offsets and images. measure and
 * draw share measureChars, so anchored text is shifted by exactly the width it later advances.
 * draw clips the frame to one glyph at a time, draws the whole strip shifted so only that glyph
 * shows, and restores the saved clip at the end.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class BitmapFont {

    /**
     * One cached font per type index 0 to 3; getFont fills an empty slot on first request and
     * never replaces a filled one.
     */
    private static BitmapFont[] fonts = new BitmapFont[4];

    /**
     * Glyph widths in pixels, indexed by the character's position in charset; the strip holds
     * glyphs in the same order, so the widths before an index sum to that glyph's x in the image.
     */
    private int[] charWidths;

    private int height;

    private String charset;

    private int offsetX;

    private int offsetY;

    private Image normalImage;

    private Image inverseImage;

    private Image greyImage;

    /**
     * Toggled by control character 29 during draw and kept in the instance after draw returns, so
     * an odd number of toggles carries into later calls on the same cached font.
     */
    private boolean inverted = false;

    /**
     * Any type outside 0 to 3, negatives included, is logged and replaced by 1. The scale only
     * matters when a type's font is first built; later calls get the cached instance whatever
     * scale they pass.
     */
    public static BitmapFont getFont(int type, float scale) {

        try {
            if (type != 1 && type != 2 && type != 3
                && type != 0) {
                Logger.getInstance().log(2, "Invalid font ("
                    + type
                    + ") -> Normal font will be used");
                type = 1;
            }
            if (fonts[type] == null) {
                try {
                    switch (type) {

                        case 0:
                            fonts[type] = new SmallFont(scale);
                            break;

                        case 1:
                            fonts[type] = new NormalFont(scale);
                            break;

                        case 2:
                            fonts[type] = new BoldFont(scale);
                            break;

                        case 3:
                            fonts[type] = new HugeImpactFont(scale);
                            break;

                    }
                } catch (Exception e) {
                    // The slot stays null when construction fails, so the next call for this type
                    // tries again.
                    throw new FontException(Messages
                        .getString("ERROR_GFX_LOADFONT"));
                }
            }
            return fonts[type];
        } catch (Throwable e) {
        	// Rethrows whatever was caught, FontException included, without wrapping or declaring
        	// it.
        	throw sneakyThrow(e);
        }

    }

    /**
     * Sums the widths of the first length chars, counting 0 for any character not in charset.
     * Example: charset "AB" with widths {5, 7} measures "ABA" as 5 + 7 + 5 = 17.
     */
    private int measureChars(char[] chars, int length) {
    	int total = 0;
        for (int i = 0; i < length; i++) {
            char c = chars[i];
            int index = this.charset.indexOf(c);
            int width = 0;
            if (index < 0) {
                width = 0;
            } else {
                width = this.charWidths[index];
            }
            total += width;
        }
        return total;
    }

    public final int getHeight() {
        return this.height;
    }

    public final int measure(String value) {
        return this.measureChars(value.toCharArray(), value
            .length());
    }

    /**
     * anchor uses the Graphics anchor bits: RIGHT (8) shifts left by the full width, HCENTER (1)
     * by half, BOTTOM (32) up by the height and VCENTER (2) by half of it; with no horizontal bit
     * the text starts at x.
     */
    public final void draw(Frame buffer, String text,
        int x, int y, int anchor, boolean grey) {

        char[] chars = text.toCharArray();
        int length = text.length();

        int originY = y;
        int originX = x;
        int charOffset = 0;

        Graphics g = buffer.getGraphics();

        // For the 17-pixel "ABA" at x = 100, RIGHT gives originX 83 and HCENTER gives 92, because
        // 17 / 2 truncates to 8.
        if ((anchor & 8) != 0) {
            originX -= this.measureChars(chars, length);
        } else if ((anchor & 1) != 0) {
            originX -= this.measureChars(chars, length) / 2;
        }

        if ((anchor & 32) != 0) {
            originY -= this.height;
        } else if ((anchor & 2) != 0) {
            originY -= this.height / 2;
        }

        // Saved before the loop because each glyph narrows the clip; the saved values are restored
        // after the last character.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();

        for (int index = 0; index < length; index++) {
            char currentChar = chars[index + charOffset];
            // Control character 29 toggles the inverse style
            if (currentChar == 29) {
                this.inverted = !this.inverted;
            } else {

                BitmapFont font = this;
                Graphics gc = buffer.getGraphics();

                int advance = 0;
                int charIndex = font.charset
                    .indexOf(currentChar);

                // A character missing from charset draws nothing and does not move the pen.
                if (charIndex < 0) {
                    advance = 0;
                } else {
                    int glyphWidth = font.charWidths[charIndex];
                    int xOffset = 0;
                    // Finds this glyph's left edge in the strip; for index 2 with widths {5, 7, 6}
                    // the sum is 12.
                    for (int i = 0; i < charIndex; i++) {
                        xOffset += font.charWidths[i];
                    }

                    int clipStartX = originX + font.offsetX;
                    int clipStartY = originY - font.height
                        - font.offsetY;
                    // Limits drawing to this glyph's cell so the neighbouring glyphs in the strip
                    // stay hidden.
                    buffer.setClip(clipStartX, clipStartY, glyphWidth, font.height);

                    if (font.inverted) {
                        // The inverse background starts one pixel left of and two pixels above the
                        // glyph cell and is one pixel wider, and it is filled before the glyph is
                        // drawn on top.
                        int blockX = originX + font.offsetX - 1;
                        int blockY = originY - font.height
                            - font.offsetY - 2;
                        int blockWidth = glyphWidth + 1;
                        int blockHeight = font.height;
                        buffer.fillRect(blockX, blockY, blockWidth,
                            blockHeight);
                    }

                    if (!grey) {
                        Image sourceImage = font.inverted ? font.inverseImage
                            : font.normalImage;
                        // Shifting the strip left by xOffset puts this glyph at originX + offsetX,
                        // the clip's left edge; with xOffset 12 and offsetX 0 at originX 83 the
                        // strip goes to 71. Anchor 20 is TOP | LEFT.
                        int drawX = originX - xOffset + font.offsetX;
                        int drawY = originY - font.height
                            - font.offsetY;
                        gc.drawImage(sourceImage, drawX, drawY, 20);
                    } else {

                        Image sourceImage = null;
                        if (font.greyImage != null) {
                            // Grey text uses the grey image when one is set, otherwise the
                            // same image as other text.
                            sourceImage = font.greyImage;
                        } else {
                            sourceImage = font.inverted ? font.inverseImage
                                : font.normalImage;
                        }
                        int drawX = originX - xOffset + font.offsetX;
                        int drawY = originY - font.height
                            - font.offsetY;
                        gc.drawImage(sourceImage, drawX, drawY, 20);
                    }
                    // The pen moves by the same width measureChars counted, so anchored text ends
                    // where it was measured to end.
                    advance = glyphWidth;
                }

                originX = originX + advance;
            }
        }

        buffer.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    /**
     * Each character's index here selects both its width and its strip position; indexOf finds the
     * first copy of a repeated character, so later copies are never used.
     */
    public final void setCharset(String s) {
        this.charset = s;
    }

    public final void setCharWidths(int[] ws) {
        this.charWidths = ws;
    }

    public final void setNormalImage(Image img) {
        this.normalImage = img;
    }

    public final void setInverseImage(Image img) {
        this.inverseImage = img;
    }

    public final void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public final int getOffsetY() {
        return this.offsetY;
    }

    public final void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public final void setGreyImage(Image greyImage) {
        this.greyImage = greyImage;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
