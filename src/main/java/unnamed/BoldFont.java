package unnamed;

/**
 * Bold font of NormalFont's heights and charset, with widths and images of its own.
 */
public final class BoldFont extends NormalFont {

  /**
   * Both tables have 95 entries, one per character of the charset, in the same order.
   */
  private static final int[] widths10 = {
     5, 6, 9, 8, 11, 10, 3, 5, 5, 6, 9, 4, 5, 4, 4, 8,
     8, 8, 8, 8, 8, 8, 8, 8, 8, 4, 4, 9, 9, 9, 6, 11,
     8, 8, 8, 9, 7, 7, 9, 9, 4, 4, 8, 7, 11, 9, 9, 8,
     9, 8, 8, 7, 9, 8, 12, 8, 8, 8, 5, 4, 5, 9, 5, 5,
     7, 8, 7, 8, 7, 5, 8, 8, 4, 4, 7, 4, 11, 8, 8, 8,
     8, 5, 7, 5, 8, 7, 10, 7, 7, 6, 8, 4, 8, 9, 4
  };

  /**
   * Has the same 95 positions as widths10, with widths for the larger size.
   */
  private static final int[] widths15 = {
     8, 9, 14, 11, 16, 14, 5, 8, 8, 9, 14, 6, 7, 6, 6, 11,
     11, 11, 11, 11, 11, 11, 11, 11, 11, 7, 7, 14, 14, 14, 10, 16,
     13, 13, 12, 14, 11, 11, 14, 14, 6, 6, 13, 10, 16, 14, 14, 12,
     14, 13, 12, 11, 13, 13, 18, 13, 12, 12, 8, 6, 8, 14, 8, 8,
     11, 12, 10, 12, 11, 7, 12, 12, 6, 6, 11, 6, 17, 12, 11, 12,
     12, 8, 10, 8, 12, 11, 15, 11, 11, 10, 12, 6, 12, 14, 6
  };

  public BoldFont(float scaleFactor) {
    // Heights and charset come from NormalFont; only the name, widths and images differ.
    super(scaleFactor, "boldFont", widths10, widths15);
  }
}
