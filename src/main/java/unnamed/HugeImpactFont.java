/*
 * Sets up a bitmap font of 41 characters: five symbols, ten digits and the letters A to Z. The
 * resolution scale picks the height, the per-character widths, the drawing offsets and the normal
 * and inverse images. Metrics and images are chosen by two separate checks. The small metrics are
 * used only at exactly 1.0, and the "_15" images only at exactly 1.5. So a scale such as 2.0 gets
 * the large metrics with the "_10" images.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class HugeImpactFont extends BitmapFont {
    private static final int[] widthsSmall;
    private static final int[] widthsLarge;
    
    static {
        // There is one width per charset character, in charset order. The large widths are about
        // 1.5 times the small ones, for example 18 becomes 27 and 34 becomes 51.
        widthsSmall = new int[]{18, 34, 11, 19, 12, 34, 24, 32, 33, 31, 34, 34, 25, 34, 33, 33, 35, 35, 35, 26, 25, 35, 35, 18, 21, 34, 24, 45, 34, 34, 32, 34, 34, 33, 29, 34, 32, 50, 30, 30, 25};
        widthsLarge = new int[]{27, 51, 16, 28, 18, 51, 36, 48, 50, 47, 51, 51, 37, 51, 51, 48, 52, 53, 53, 39, 38, 52, 53, 27, 31, 51, 36, 68, 51, 52, 48, 52, 51, 49, 44, 52, 50, 76, 46, 45, 38};
    }
    
    public HugeImpactFont(final float resolutionScale) {
        Logger.getInstance().log(4, "HugeImpactFont::ctor()");
        // The test is exact float equality, so any other scale takes the large metrics.
        if (resolutionScale == 1.0f) {
            this.setHeight(57);
            this.setCharWidths(HugeImpactFont.widthsSmall);
            this.setOffsetX(-2);
            this.setOffsetY(-6);
            this.setCharset("*+,-." + "0123456789" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ");
        }
        else {
            this.setHeight(86);
            this.setCharWidths(HugeImpactFont.widthsLarge);
            this.setOffsetX(-1);
            this.setOffsetY(-10);
            this.setCharset("*+,-." + "0123456789" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ");
        }
        try {
            if (resolutionScale == 1.5f) {
                Logger.getInstance().log(4, "image name:/fonts/hugeImpactFont_15.png");
                this.setNormalImage(Image.createImage("/fonts/hugeImpactFont_15.png"));
                Logger.getInstance().log(4, "image name:/fonts/hugeImpactFont_15Inverse.png");
                this.setInverseImage(Image.createImage("/fonts/hugeImpactFont_15Inverse.png"));
            }
            else {
                Logger.getInstance().log(4, "image name:/fonts/hugeImpactFont_10.png");
                this.setNormalImage(Image.createImage("/fonts/hugeImpactFont_10.png"));
                Logger.getInstance().log(4, "image name:/fonts/hugeImpactFont_10Inverse.png");
                this.setInverseImage(Image.createImage("/fonts/hugeImpactFont_10Inverse.png"));
            }
        }
        catch (Throwable t) {
            t.printStackTrace();
            Logger.getInstance().log(1, "HugeImpactFont::ctor()" + t.getMessage());
            throw new IllegalArgumentException(Messages.getString("ERROR_GFX_CREATE_IMG"));
        }
    }
}
