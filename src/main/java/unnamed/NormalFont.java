package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Regular font, 12 pixels high at scale 1 and 18 at 1.5, with the printable ASCII characters and
 * the space; its images are laid out as SmallFont's.
 */
public class NormalFont extends BitmapFont {

  /**
   * The space comes last, after '~'; both width tables have one entry per character in this order,
   * 95 in all.
   */
  private static final String CHARSET = "!\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~ ";

  private static final int[] widths10 = {
     4, 5, 9, 7, 10, 9, 3, 4, 4, 5, 9, 3, 4, 3, 4, 7,
     7, 7, 7, 7, 7, 7, 7, 7, 7, 4, 4, 9, 9, 9, 6, 11,
     8, 8, 8, 8, 7, 6, 8, 8, 3, 3, 7, 6, 9, 8, 9, 7,
     9, 8, 7, 7, 8, 8, 11, 8, 7, 8, 4, 4, 4, 9, 5, 5,
     7, 7, 6, 7, 7, 4, 7, 7, 3, 3, 6, 3, 11, 7, 7, 7,
     7, 5, 6, 4, 7, 6, 9, 6, 6, 6, 7, 4, 7, 9, 3
  };

  private static final int[] widths15 = {
     7, 8, 14, 10, 16, 13, 5, 6, 6, 8, 14, 5, 6, 5, 6, 10,
     10, 10, 10, 10, 10, 10, 10, 10, 10, 6, 6, 14, 14, 14, 9, 16,
     11, 11, 11, 13, 10, 9, 13, 12, 5, 5, 11, 9, 14, 12, 13, 10,
     13, 11, 10, 10, 12, 11, 16, 11, 10, 11, 6, 6, 6, 14, 8, 8,
     10, 10, 9, 10, 10, 6, 10, 10, 5, 5, 10, 5, 16, 10, 10, 10,
     10, 7, 9, 6, 10, 10, 13, 10, 10, 9, 10, 6, 10, 14, 5
  };

  public NormalFont(float scaleFactor) {
    this(scaleFactor, "normalFont", widths10, widths15);
  }

  /**
   * A font of these metrics whose images are /fonts/&lt;name&gt;_10.png or _15.png, with their
   * Inverse and Grey variants.
   */
  protected NormalFont(float scaleFactor, String name, int[] widths10, int[] widths15) {
    setCharset(CHARSET);
    setOffsetX(-1);
    // As in SmallFont, only exactly 1.0f selects the scale-1 metrics and only exactly 1.5f the
    // larger images.
    if (scaleFactor == 1.0f) {
      setHeight(12);
      setCharWidths(widths10);
      setOffsetY(-3);
    } else {
      setHeight(18);
      setCharWidths(widths15);
      setOffsetY(-4);
    }
    try {
      // Any scale other than exactly 1.5f loads the _10 images.
      String prefix = "/fonts/" + name + (scaleFactor == 1.5f ? "_15" : "_10");
      setNormalImage(Image.createImage(prefix + ".png"));
      setInverseImage(Image.createImage(prefix + "Inverse.png"));
      setGreyImage(Image.createImage(prefix + "Grey.png"));
    } catch (Throwable t) {
      // Any failure, a missing image included, is turned into IllegalArgumentException with the
      // localized message.
      t.printStackTrace();
      throw new IllegalArgumentException(Messages.getString("ERROR_GFX_CREATE_IMG"));
    }
  }
}
