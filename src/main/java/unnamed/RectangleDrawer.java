package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A drawer of rectangles
 */
public final class RectangleDrawer extends RendererFactory {
	/**
	 * The associated 4-byte record
	 */
	private OutlinedRectangle rectangle;

	/**
	 * The constructor
	 * 
	 * @param item a rectangle
	 */
	public RectangleDrawer(Component item) {
		this.rectangle = (OutlinedRectangle) item;
	}

	public final void render(Frame frame, float scale) {
		// The clip is cleared before drawing, so the rectangle is not cut off by an earlier clip.
		frame.reset();
		Graphics g = frame.getGraphics();

		// The vertical position is the first field minus the height, so the first field is the
		// bottom edge. Width and height are reduced by 1 so drawRect, which adds one pixel, covers
		// exactly the scaled size.
		g.drawRect((int) (rectangle.getSecond() * scale),
				(int) (rectangle.getFirst() * scale - ((rectangle.getFourth()) * scale)),
				(int) ((rectangle.getThird()) * scale - 1),
				(int) ((rectangle.getFourth()) * scale - 1));
	}

}
