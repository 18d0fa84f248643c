package unnamed;

public class LookupRenderer extends LabelRenderer {
  /**
   * Renderer that draws the text of its text control.
   */

  public LookupRenderer(Packet packet) {
    super(packet);
  }


  /**
   * Width of the control's text at the given font size.
   *
   */
  public final int lookup(float fontSize) {
    // The owner must be a TextControl, or the cast fails.
    TextControl textControl = (TextControl) getOwner();
    BitmapFont bitfont = BitmapFont.getFont(textControl.getFontName(), fontSize);
    return bitfont.measure(textControl.getText());
  }


  /**
   * Draws the control's text.
   *
   */
  public final void drawAt(LayerItem matchingItem, int pos, ImageBuffer imageBuffer, float fontSize) {
    TextControl textControl = (TextControl) getOwner();
    // Draws with the same font name and size that lookup measures.
    drawText(matchingItem, pos, textControl.getText(), textControl.getFontName(), imageBuffer, fontSize);
  }
}
