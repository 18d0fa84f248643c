package unnamed;

/**
 * Base class for renderers used to render Layout elements.
 * A renderer implementation is required for each Layout type.
 */
public abstract class Renderer {

	/**
	 * Paints the specifed layer item on the given Frame object.
	 * 
	 * @param item
	 * @param frame
	 * @param scale
	 */
	public abstract void draw(LayerItem item, Frame frame, float scale);
	
	/**
	 * Return the Packet object translated by this Renderer.
	 * 
	 * @return 
	 */
	public abstract Packet getLayout();
	
	/**
	 * The frame level of its packet, the header's group (1: drawn boxed, as the F-key legends);
	 * LayerValidator reads it.
	 */
	public final int getLevel() {
		return getLayout().getGroup();
	}
	
	/**
	 * Creates a Renderer object for the requested layout class.
	 * Returns null if the class is not supported.
	 * 
	 * @param requestedType
	 * @param layout
	 * @return
	 */
	
	public static Renderer create(Class requestedType,Packet layout){
		Renderer renderer = null;

		// The test is on exact class identity, so a subclass of a listed layout gets no renderer
		// and null is returned.
		if(requestedType == TextPacket.class){
			renderer = new TextRenderer(layout);
		}else if(requestedType == LayoutSettings.class){
			renderer = new LayoutContainer(layout);
			// Child renderers are built recursively; an unsupported child yields a null entry in
			// the child array.
			Packet[] subLayouts = ((LayoutSettings)layout).getLayouts();
			Renderer subRenderers[] = new Renderer[subLayouts.length];
			
			for (int i = 0; i < subLayouts.length; i++) {
				Packet subLayout = subLayouts[i];
				subRenderers[i] = Renderer.create(subLayout.getClass(), subLayout);
			}
			
			((LayoutContainer)renderer).setChildren(subRenderers);
			
		}
		else if(requestedType == BarGraphPacket.class){
			renderer = new BarGraphRenderer(layout);
		}else if(requestedType == BitmapPacket.class){
			renderer = new BitmapDrawable(layout);
		}
		else if(requestedType == LabelPacket.class){
			renderer = new LabelComponent(layout);
		}
		else if(requestedType == BlockPacket.class){
			renderer = new BlockRenderer(layout);
		}
		
		
		return renderer;
	}
	
}
