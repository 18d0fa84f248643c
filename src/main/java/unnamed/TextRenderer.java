package unnamed;

public class TextRenderer extends LabelRenderer {
  /**
   * Renderer that draws the text of its text packet.
   */

  public TextRenderer(Packet packet) {
    super(packet);
  }


  /**
   * Width of the packet's text at the given scale.
   *
   */
  public final int getWidth(float scale) {
    // The owner must be a TextPacket, or the cast fails.
    TextPacket textPacket = (TextPacket) getLayout();
    // Font id and scale together pick the font, so the width changes with scale.
    BitmapFont font = BitmapFont.getFont(textPacket.getFontId(), scale);
    return font.measure(textPacket.getText());
  }


  /**
   * Draws the packet's text.
   *
   */
  public final void drawAt(LayerItem item, int offset, Frame frame, float scale) {
    TextPacket textPacket = (TextPacket) getLayout();
    // Draws with the same font name and size that getWidth measures.
    drawText(item, offset, textPacket.getText(), textPacket.getFontId(), frame, scale);
  }
}
