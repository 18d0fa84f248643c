package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws the pixel columns of a BitmapPacket: its bottom row on the item's baseline, from the item's
 * x plus the packet's extra.
 */
public final class BitmapDrawable extends Renderer {
    private final BitmapPacket bitmap;

    public BitmapDrawable(Packet packet) {
        bitmap = (BitmapPacket) packet;
    }

    public final void draw(LayerItem item, Frame frame, float scale) {
        drawAt(item, 0, frame, scale);
    }

    /**
     * Each set bit is one black pixel, a square of scale pixels; offset is added unscaled.
     */
    public final void drawAt(LayerItem item, int offset, Frame frame, float scale) {
        // The frame is reset before every draw, so nothing earlier remains.
        frame.resetToBlack();
        Graphics g = frame.getGraphics();
        byte[] columns = bitmap.getColumns();
        // Rounds to the nearest whole pixel for positive scales: 1.6 + 0.5 = 2.1 gives 2.
        int size = new Float(scale + 0.5f).intValue();
        // The top is 8 pixels above the baseline, the bitmap's fixed height.
        int top = item.getY() - item.getBaselineOffset() - 8;
        for (int i = 0; i < columns.length; i++) {
            for (int bit = 0; bit < 8; bit++) {
                if ((columns[i] & (1 << bit)) != 0) {
                    // The offset is added after scaling, so it moves the bitmap by screen pixels.
                    g.fillRect(new Float((item.getX() + bitmap.getExtra() + i) * scale).intValue() + offset,
                            new Float((top + bit) * scale).intValue(), size, size);
                }
            }
        }
    }

    public final Packet getLayout() {
        return bitmap;
    }
}
