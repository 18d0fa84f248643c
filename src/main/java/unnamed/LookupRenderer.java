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
    TextControl textControl = (TextControl) getLayout();
    BitmapFont bitfont = BitmapFont.getFont(textControl.getLength2(), fontSize);
    return bitfont.measure(textControl.getText());
  }


  /**
   * Draws the control's text.
   *
   */
  public final void drawAt(LayerItem matchingItem, int pos, Frame imageBuffer, float fontSize) {
    TextControl textControl = (TextControl) getLayout();
    // Draws with the same font name and size that lookup measures.
    drawText(matchingItem, pos, textControl.getText(), textControl.getLength2(), imageBuffer, fontSize);
  }
}
