package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws a text fixed on the layout (StringRecord2) in the small font, left-aligned on its
 * baseline.
 */
public final class ItemRenderer extends RendererFactory {
    private final StringRecord2 item;

    public ItemRenderer(Component owner) {
        item = (StringRecord2) owner;
    }

    public final void render(Frame frame, float scale) {
        frame.resetToBlack();
        BitmapFont.getFont(0, scale).draw(frame, item.getText(), new Float(item.getX() * scale).intValue(),
                new Float(item.getBaseline() * scale).intValue(), Graphics.BASELINE | Graphics.LEFT, false);
    }
}
