package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Fills the shape's rectangle with the current image color.
 */
public final class RectangleRenderer extends RendererFactory {

    private RectangleShape shape;

    public RectangleRenderer(Component component) {
        shape = (RectangleShape) component;
    }

    public final void render(ImageBuffer image, float scale) {
        image.applyColor();
        Graphics g = image.getGraphics();
        g.fillRect((int) (shape.getX() * scale),
                (int) (shape.getBottom() * scale - shape.getHeight() * scale),
                (int) (shape.getWidth() * scale),
                (int) (shape.getHeight() * scale));
    }
}
