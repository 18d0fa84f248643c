package unnamed;

/**
 * Fills the black block of a BlockPacket, its bottom on the item's baseline, from the item's x
 * plus the packet's extra.
 */
public final class BlockRenderer extends Renderer {
    private final BlockPacket block;

    public BlockRenderer(Packet packet) {
        block = (BlockPacket) packet;
    }

    public final void draw(LayerItem item, Frame frame, float scale) {
        // The frame is reset to black before every block is filled.
        frame.resetToBlack();
        // The baseline in unscaled units. The block rises its height above it, so its top is
        // bottom minus height.
        int bottom = item.getY() - item.getBaselineOffset();
        // Float.intValue truncates each scaled value. Example: x 10, extra 3 and scale 1.5 give
        // 19.5, so the block starts at 19.
        frame.fillRect(new Float((item.getX() + block.getExtra()) * scale).intValue(),
                new Float((bottom - block.getHeight()) * scale).intValue(),
                new Float(block.getWidth() * scale).intValue(),
                new Float(block.getHeight() * scale).intValue());
    }

    public final Packet getLayout() {
        return block;
    }
}
