/*
 * Draws a bar-graph item. It picks a big or a small frame bitmap from the packet's length and the
 * scale, then draws it with its bottom edge at the item's scaled y. It then fills a bar whose
 * width follows the packet's second byte. The packet passed to the constructor must be a
 * BarGraphPacket, or the cast fails.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BarGraphRenderer extends Renderer {

    private BarGraphPacket barGraph;

    public BarGraphRenderer(Packet packet) {
        barGraph = (BarGraphPacket) packet;
    }

    public final void draw(LayerItem layeritem, Frame image, float scale) {
        Graphics graphics = image.getGraphics();
        try {
            // A length of 0 selects the big bitmap and any other length selects the small one. A
            // scale of exactly 1.5 switches to the _15 files, and every other scale uses _10.
            String file = barGraph.getLength() == 0 ? "bigBarGraph_10.bmp" : "smallBarGraph_10.bmp";
            if (scale == 1.5F) {
                file = barGraph.getLength() == 0 ? "bigBarGraph_15.bmp" : "smallBarGraph_15.bmp";
            }
            // j is 9 for the big bitmap and 7 for the small one. It is scaled and taken off the
            // image height to set the fill height. For example, with j 7 at scale 1.5, 10.5 is
            // removed before the result is truncated.
            int j = barGraph.getLength() == 0 ? 9 : 7;
            Image barImage = Image.createImage((new StringBuffer()).append("/bitmaps/").append(file).toString());

            // Anchor 20 is TOP|LEFT. The image is drawn so its bottom edge sits at the item's y;
            // a _15 image is already at scale 1.5.
            graphics.drawImage(barImage, (new Float(layeritem.getX() * scale)).intValue(),
                    (new Float(layeritem.getY() * scale - barImage.getHeight())).intValue(), 20);

            // The fill starts one pixel right of the image's left edge and one pixel above the
            // item's y. For example, a second byte of 40 at scale 1.5 gives a fill 60 pixels wide.
            graphics.fillRect((new Float(layeritem.getX() * scale + 1.0F)).intValue(),
                    (new Float(layeritem.getY() * scale - 1.0F)).intValue(),
                    (new Float(barGraph.getSecondByte() * scale)).intValue(),
                    (new Float(barImage.getHeight() - j * scale)).intValue());
        } catch (IOException ioexception) {
            // If the bitmap cannot be loaded, only the stack trace is printed and nothing is
            // drawn.
            ioexception.printStackTrace();
        }
    }

    public final Packet getLayout() {
        return barGraph;
    }
}
