/*
 * Draws a row of child renderers into one frame, placing them side by side according to the
 * alignment flag in the layout settings. It takes two passes over the children. The first sums the
 * widths at the given zoom, and the second draws each child at an x offset built from that sum and
 * from the widths drawn so far.
 */
package unnamed;

public final class LayoutContainer extends Renderer {

    private LayoutSettings layoutSettings;
    private Renderer[] children;

    public LayoutContainer(Packet layoutSettings) {
        // The Packet is cast here, so a Packet of any other class fails with ClassCastException at
        // construction time.
        this.layoutSettings = (LayoutSettings) layoutSettings;
    }

    public final void draw(LayerItem layer, Frame frame, float zoomLevel) {
        // The frame is cleared before the null check, so a container with no children still leaves
        // an empty frame.
        frame.reset();

        if (children == null)
            return;
        // First: compute the layout size (width or height)
        int totalLayoutSize = 0;
        // Only the exact classes TextRenderer and LabelComponent add to the total; subclasses
        // and bitmaps add nothing.
        for (int i = 0; i < this.children.length; i++) {
            if (this.children[i].getClass() == TextRenderer.class) {
                TextRenderer p = (TextRenderer) this.children[i];
                // Each width is truncated to an int before it is summed, so, for example, widths
                // 10.7 and 20.9 give a total of 30.
                totalLayoutSize += new Float(p.getWidth(zoomLevel)).intValue();
            }
            else if (this.children[i].getClass() == LabelComponent.class) {
                LabelComponent p = (LabelComponent) this.children[i];
                totalLayoutSize += new Float(p.getWidth(zoomLevel)).intValue();
            }
        }

        // Then: layout all children
        int j = 0;
        for (int i = 0; i < this.children.length; i++) {
            if (this.children[i].getClass() == TextRenderer.class) {               
            	TextRenderer p = (TextRenderer) this.children[i];
                int xAdjust = 0;
                if (layoutSettings.getFlags() == 1) {
                    // Flag 1 centres the row around zero. With a total of 100 and children 40 and
                    // 60 wide, the first child gets -50+0+20 = -30 and the second gets -50+40+30 =
                    // 20.
                    xAdjust = -totalLayoutSize / 2 + j + p.getWidth(zoomLevel) / 2;
                }
                else if (layoutSettings.getFlags() == 0) {
                    // Flag 0 aligns the row to the left: each child starts at the running width j,
                    // which is 0 and then 40 in the same example.
                    xAdjust = j;
                }
                else if (layoutSettings.getFlags() == 2) {
                    // Flag 2 aligns the row to the right so that the last child ends at zero. In
                    // the example the offsets are -(100-0-40) = -60 and -(100-40-60) = 0. Any
                    // other flag value leaves xAdjust at 0.
                    xAdjust = -(totalLayoutSize - j - p.getWidth(zoomLevel));
                }
                    
                p.drawAt(layer, xAdjust, frame, zoomLevel);
                j += new Float(p.getWidth(zoomLevel)).intValue();
            }
            else if (this.children[i].getClass() == LabelComponent.class) {
            	LabelComponent p = (LabelComponent) this.children[i];
                int xAdjust = 0;
                if (layoutSettings.getFlags() == 1) {
                    xAdjust = -totalLayoutSize / 2 + j + p.getWidth(zoomLevel) / 2;
                }
                else if (layoutSettings.getFlags() == 0) {
                    xAdjust = j;
                }
                else if (layoutSettings.getFlags() == 2) {
                    xAdjust = -(totalLayoutSize - j - p.getWidth(zoomLevel));
                }
                
                p.drawAt(layer, xAdjust, frame, zoomLevel);
                j += new Float(p.getWidth(zoomLevel)).intValue();
            }
            else if (this.children[i].getClass() == BitmapDrawable.class) {
                ((BitmapDrawable) this.children[i]).drawAt(layer, j, frame, zoomLevel);
            }
        }
    }
    
    /**
     * May stay null; draw then returns early.
     */
    public final void setChildren(Renderer[] children) {
        this.children = children;
    }
    
    public final Packet getLayout() {
        return layoutSettings;
    }
}
