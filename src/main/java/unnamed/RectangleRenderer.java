/*
 * Clears the frame to black, then fills one rectangle from the component's four values, all
 * multiplied by scale. The second value is x, the third is width, the fourth is height, and the
 * first is the y of the bottom edge.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class RectangleRenderer extends RendererFactory {

    private QuadByteComponent shape;

    public RectangleRenderer(Component component) {
        shape = (QuadByteComponent) component;
    }

    public final void render(Frame image, float scale) {
        image.resetToBlack();
        Graphics g = image.getGraphics();
        g.fillRect((int) (shape.getSecond() * scale),
                (int) (shape.getFirst() * scale - shape.getFourth() * scale),
                (int) (shape.getThird() * scale),
                (int) (shape.getFourth() * scale));
    }
}
