/*
 * Sets up a bitmap font from a scale factor: exactly 1.0 gives 10-pixel-high glyphs with the
 * advances table, and any other factor gives 15-pixel glyphs with the widths table, both shifted
 * one pixel left. The three glyph sheets, normal, inverse and grey, are chosen by a separate test,
 * and any failure while loading them becomes an IllegalArgumentException carrying a localized
 * message.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class SmallFont extends BitmapFont {
  
  /*
   * This is a font for 10 pixels height.
   */
  private static final int[] advances = {
     3, 4, 6, 6, 9, 7, 2, 3, 3, 4, 6, 3, 3, 3, 3, 6,
     6, 6, 6, 6, 6, 6, 6, 6, 6, 3, 3, 6, 6, 6, 6, 10,
     7, 7, 7, 7, 7, 6, 8, 7, 3, 5, 7, 6, 8, 7, 8, 7,
     8, 7, 7, 6, 7, 7, 9, 7, 7, 6, 3, 3, 3, 5, 5, 3,
     6, 6, 5, 6, 6, 4, 6, 6, 1, 3, 5, 2, 8, 6, 6, 6,
     6, 3, 5, 3, 6, 5, 7, 5, 5, 5, 3, 3, 3, 6, 4, 6,
     3, 4, 3, 6, 4
  };
  
  /*
   * This is a font for 15 pixels height.
   */
  private static final int[] widths = {
     4, 5, 8, 8, 13, 10,  3,  5,  5,  6,  9,  4,  5,  4,  4,  8,
     8, 8, 8, 8,  8,  8,  8,  8,  8,  4,  4,  9,  9,  9,  8, 15,
    10,10, 11,11, 10,  9, 12, 11, 3,  8, 10,  8, 13, 11, 12, 10,
    12,11, 10,9,  11, 10, 14, 10, 10, 9,  4,  4,  4,  7,  8,  5,
     8, 8,  8, 8,  8, 4,  8,  8,  3,  3,  8,  3, 13,  8,  8,  8,
     8, 5,  8, 4,  8, 8, 11,  8,  8,  8,  5,  4,  5,  9,  6,  9,
     5, 5,  5, 8,  4
  };

  public SmallFont(float scaleFactor) {
    // Exact float comparison, so only a factor equal to 1.0 picks the 10-pixel metrics.
    if (scaleFactor == 1.0f) {
      // The charset holds one character per width entry, 101 in each table, in the same order,
      // with the space last.
      setCharset ("!\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd ");
      setHeight(10);
      setCharWidths(advances);
      setOffsetX(-1);
      setOffsetY(-2);
    } else {
      setHeight(15);
      setCharset ("!\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd ");
			setCharWidths(widths);
			setOffsetX(-1);
			setOffsetY(-3);
    }
		try {
      // Only exactly 1.5 loads the 15-pixel sheets; 1.0 and every other factor, including ones
      // given the 15-pixel metrics above, load the 10-pixel sheets.
      if (scaleFactor == 1.5f) {
				setNormalImage (Image.createImage("/fonts/smallFont_15.png"));
				setInverseImage (Image.createImage("/fonts/smallFont_15Inverse.png"));
				setGreyImage (Image.createImage("/fonts/smallFont_15Grey.png"));
      }
      else {
				setNormalImage (Image.createImage("/fonts/smallFont_10.png"));
				setInverseImage (Image.createImage("/fonts/smallFont_10Inverse.png"));
				setGreyImage (Image.createImage("/fonts/smallFont_10Grey.png"));
      }
		} catch (Throwable t) {
			t.printStackTrace();
			throw new IllegalArgumentException (Messages.getString("ERROR_GFX_CREATE_IMG"));
		}
	}
}
