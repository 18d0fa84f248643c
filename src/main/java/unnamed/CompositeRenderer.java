package unnamed;

/**
 * Draws the text line of one slot where its LayerItem places it: every renderer DisplayCanvas
 * holds for the slot, and the whole line inverted while the slot is active (the cursor line).
 */
public final class CompositeRenderer extends RendererFactory {
    private final LayerItem item;

    public CompositeRenderer(Component owner) {
        item = (LayerItem) owner;
    }

    public final void render(Frame frame, float scale) {
        // Null when the slot has no renderers; then nothing is drawn, but an active slot is still
        // inverted.
        Renderer[] renderers = DisplayCanvas.getSlot(item.getSlot());
        if (renderers != null) {
            for (int i = 0; i < renderers.length; i++) {
                // packets of types no renderer supports have none
                if (renderers[i] != null) {
                    renderers[i].draw(item, frame, scale);
                }
            }
        }
        if (DisplayCanvas.isSlotActive(item.getSlot())) {
            // Inverted after the renderers so it flips what they drew; the box spans height above
            // y.
            frame.invertRegion(new Float(item.getX() * scale).intValue(),
                    new Float((item.getY() - item.getHeight()) * scale).intValue(),
                    new Float(item.getWidth() * scale).intValue(),
                    new Float(item.getHeight() * scale).intValue());
        }
    }
}
