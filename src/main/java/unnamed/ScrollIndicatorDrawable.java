/*
 * Draws the up and down scroll arrows at positions taken from a four-value record, using filled or
 * empty bitmaps as the shared static flags say.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollIndicatorDrawable extends RendererFactory {
    private FourByteRecord indicator;
    /**
     * Static, so every instance draws the same arrow states.
     */
    public static boolean upActive = false;
    public static boolean downActive = false;

    public ScrollIndicatorDrawable(Component component) {
        // The component must be a FourByteRecord, or the cast throws ClassCastException.
        indicator = (FourByteRecord) component;
    }

    public final void render(Frame frame, float scale) {
        frame.resetToBlack();
        Graphics graphics = frame.getGraphics();
        try {
            String upBitmap = "scrollIndicUp_10.bmp";
            String downBitmap = "scrollIndicDown_10.bmp";
            String emptyBitmap = "scrollIndicEmpty_10.bmp";
            // Only a scale of exactly 1.5 picks the larger bitmaps; any other scale uses the 10
            // set.
            if (scale == 1.5) {
                upBitmap = "scrollIndicUp_15.bmp";
                downBitmap = "scrollIndicDown_15.bmp";
                emptyBitmap = "scrollIndicEmpty_15.bmp";
            }

            Image upImage = Image.createImage("/bitmaps/"
                    + (upActive ? upBitmap : emptyBitmap));
            Image downImage = Image.createImage("/bitmaps/"
                    + (downActive ? downBitmap : emptyBitmap));
            // The up arrow's x comes from the second value and its y from the first; with
            // BOTTOM|LEFT the point is the image's lower-left corner. Example: a second value of 7
            // at scale 1.5 gives x 10, as the cast truncates 10.5.
            graphics.drawImage(upImage, (int) (indicator.getSecond()
                    * scale), (int) (indicator.getFirst()
                    * scale), Graphics.BOTTOM | Graphics.LEFT);
            graphics.drawImage(downImage, (int) (indicator
                    .getFourth() * scale),
                    (int) (indicator.getThird()
                    * scale),
                    Graphics.BOTTOM | Graphics.LEFT);
        } catch (IOException e) {
            Logger.getInstance().log(1,
                    "ScrollIndicatorDrawable::draw() :" + e.getMessage());
            e.printStackTrace();
        }
    }
}
