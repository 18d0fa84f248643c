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
	 * Return the Layout object translated by this Renderer.
	 * 
	 * @return 
	 */
	public abstract Layout getLayout();
	
	
	/**
	 * Layout classes are resolved by name once and cached, so each later call compares class
	 * references only.
	 */
	private static Class lookupLayoutClass;
	private static Class compositeLayoutClass;
	private static Class barGraphLayoutClass;
	private static Class bitmapLayoutClass;
	private static Class labelLayoutClass;
	private static Class layerLayoutClass;
	
	/**
	 * Creates a Renderer object for the requested layout class.
	 * Returns null if the class is not supported.
	 * 
	 * @param requestedType
	 * @param layout
	 * @return
	 */
	
	public static Renderer create(Class requestedType,Layout layout){
		Renderer renderer = null;

		// The test is on exact class identity, so a subclass of a listed layout gets no renderer
		// and null is returned.
		if(requestedType == (lookupLayoutClass==null?lookupLayoutClass=loadClass("gl"):lookupLayoutClass)){
			renderer = new LookupRenderer(layout);
		}else if(requestedType == (compositeLayoutClass==null?compositeLayoutClass=loadClass("fm"):compositeLayoutClass)){
			renderer = new CompositeRenderer(layout);
			// Child renderers are built recursively; an unsupported child yields a null entry in
			// the child array.
			Layout[] subLayouts = ((fm)layout).getLayouts();
			Renderer subRenderers[] = new Renderer[subLayouts.length];
			
			for (int i = 0; i < subLayouts.length; i++) {
				Layout subLayout = subLayouts[i];
				subRenderers[i] = Renderer.create(subLayout.getClass(), subLayout);
			}
			
			((CompositeRenderer)renderer).setChildren(subRenderers);
			
		}
		else if(requestedType == (barGraphLayoutClass==null?barGraphLayoutClass=loadClass("cx"):barGraphLayoutClass)){
			renderer = new BarGraphRenderer(layout);
		}else if(requestedType == (bitmapLayoutClass==null?bitmapLayoutClass=loadClass("gj"):bitmapLayoutClass)){
			renderer = new BitmapDrawable(layout);
		}
		else if(requestedType == (labelLayoutClass==null?labelLayoutClass=loadClass("ds"):labelLayoutClass)){
			renderer = new LabelComponent(layout);
		}
		else if(requestedType == (layerLayoutClass==null?layerLayoutClass=loadClass("gw"):layerLayoutClass)){
			renderer = new LayerRenderer(layout);
		}
		
		
		return renderer;
	}

	private static Class loadClass(String name){
		try{
			return Class.forName(name);
		}catch(ClassNotFoundException cnfe){
			// A missing layout class is treated as a fatal linkage error rather than a checked
			// failure.
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
	
}
