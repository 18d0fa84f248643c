package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws a text fixed on the layout (TextComponent) in the small font, left-aligned on its
 * baseline.
 */
public final class ItemRenderer extends RendererFactory {
    private final TextComponent item;

    public ItemRenderer(Component owner) {
        item = (TextComponent) owner;
    }

    public final void render(Frame frame, float scale) {
        frame.resetToBlack();
        // Positions are scaled and then truncated toward zero, e.g. x 15 at scale 1.5 gives 22.
        BitmapFont.getFont(0, scale).draw(frame, item.getText(), new Float(item.getX() * scale).intValue(),
                new Float(item.getBaseline() * scale).intValue(), Graphics.BASELINE | Graphics.LEFT, false);
    }
}
