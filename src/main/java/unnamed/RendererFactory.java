package unnamed;

/**
 * Maps a component class to the RendererFactory subclass that draws it, and declares the render
 * call those subclasses implement.
 */
public abstract class RendererFactory {

	/** Create a spezialized instance. */
	public static RendererFactory create(Class cls, Component owner) {
		RendererFactory renderer = null;
		// Classes are compared with ==, so a subclass or any unlisted class gets null.
		if (cls == TextComponent.class) {
			renderer = new ItemRenderer(owner);
		} else if (cls == RegionComponent.class) {
			renderer = new RegionRenderer(owner);
		} else if (cls == QuadByteComponent.class) {
			renderer = new RectangleRenderer(owner);
		} else if (cls == OutlinedRectangle.class) {
			renderer = new RectangleDrawer(owner);
		} else if (cls == LayerItem.class) {
			renderer = new CompositeRenderer(owner);
		} else if (cls == FourByteRecord.class) {
			renderer = new ScrollIndicatorDrawable(owner);
		} else if (cls == PairRecord.class) {
			renderer = new ListBounds(owner);
		}
		return renderer;
	}

	/** Render the picture. */
	public abstract void render(Frame b, float scale);
}
