package unnamed;

/**
 * Inverts (type 5) or greys (type 6) the region of a RegionComponent in what is drawn before it.
 */
public final class RegionRenderer extends RendererFactory {
    private final RegionComponent region;

    public RegionRenderer(Component owner) {
        // Throws ClassCastException if owner is not a RegionComponent.
        region = (RegionComponent) owner;
    }

    public final void render(Frame frame, float scale) {
        // Float.intValue truncates toward zero, so 12.9 becomes 12.
        int x = new Float(region.getSecond() * scale).intValue();
        // first is the bottom edge, so the top is bottom minus height. For example, bottom 40,
        // height 10 and scale 2 give y = 60.
        int y = new Float((region.getFirst() - region.getFourth()) * scale).intValue();
        int width = new Float(region.getThird() * scale).intValue();
        int height = new Float(region.getFourth() * scale).intValue();
        if (region.getType() == 5) {
            frame.invertRegion(x, y, width, height);
        } else {
            frame.ditherRegion(x, y, width, height);
        }
    }
}
