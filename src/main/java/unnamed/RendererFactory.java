package unnamed;

public abstract class RendererFactory {

	/** Create a spezialized instance. */
	public static RendererFactory create(Class cls, Component owner) {
		RendererFactory rf = null;
		// Each class is looked up by name once and cached in its static field; a missing class
		// raises NoClassDefFoundError.
		if (cls == (iiClass != null ? iiClass : (iiClass = class$("ii")))) {
			rf = new ItemRenderer(owner);
		} else if (cls == (dqClass != null ? dqClass : (dqClass = class$("dq")))) {
			rf = new GroupRenderer(owner);
		} else if (cls == (boClass != null ? boClass : (boClass = class$("bo")))) {
			rf = new RectangleRenderer(owner);
		} else if (cls == (exClass != null ? exClass : (exClass = class$("ex")))) {
			rf = new RectangleDrawer(owner);
		} else if (cls == (ibClass != null ? ibClass : (ibClass = class$("ib")))) {
			rf = new CompositeRenderer(owner);
		} else if (cls == (ejClass != null ? ejClass : (ejClass = class$("ej")))) {
			rf = new ScrollIndicatorDrawable(owner);
		} else if (cls == (ioClass != null ? ioClass : (ioClass = class$("io")))) {
			rf = new ConfigurationView(owner);
		}
		return rf;
	}

	/** Render the picture. */
	public abstract void render(ImageBuffer b, float scale);

	private static Class class$(String cls) {
		try {
			return Class.forName(cls);
		} catch(ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	private static Class iiClass;
	private static Class dqClass;
	private static Class boClass;
	private static Class exClass;
	private static Class ibClass;
	private static Class ejClass;
	private static Class ioClass;
}
