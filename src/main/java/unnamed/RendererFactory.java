package unnamed;

public abstract class RendererFactory {

	/** Create a spezialized instance. */
	public static RendererFactory create(Class cls, Component owner) {
		RendererFactory rf = null;
		if (cls == TextComponent.class) {
			rf = new ItemRenderer(owner);
		} else if (cls == RegionComponent.class) {
			rf = new GroupRenderer(owner);
		} else if (cls == QuadByteComponent.class) {
			rf = new RectangleRenderer(owner);
		} else if (cls == OutlinedRectangle.class) {
			rf = new RectangleDrawer(owner);
		} else if (cls == LayerItem.class) {
			rf = new CompositeRenderer(owner);
		} else if (cls == FourByteRecord.class) {
			rf = new ScrollIndicatorDrawable(owner);
		} else if (cls == PairRecord.class) {
			rf = new ListBounds(owner);
		}
		return rf;
	}

	/** Render the picture. */
	public abstract void render(Frame b, float scale);
}
