package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Provides a simple paintable area allowing to reset, clip and blit itself.
 */
public final class Frame {

	private Image image=null;
	private Graphics graphics = null;
	private int clipX;
	private int clipY;
	private int clipWidth;
	private int clipHeight;
	private int width;
	private int height;
	
	/**
	 * Constructs with the specified size.
	 * 
	 * @param width
	 * @param height
	 */
	public Frame(int width,int height) {
		this.width = width;
		this.height = height;
		// The image starts fully opaque white, so only the border stroke drawn below leaves a
		// visible mark.
		image = Image.createImage(width, height);

		clipX = 0;
		clipY = 0;
		clipWidth = image.getWidth();
		clipHeight = image.getHeight();
		// Calling getGraphics here creates the cached Graphics with the full-size clip just
		// stored.
		Graphics graphics = getGraphics();
		graphics.setColor(255,255,255);
		// drawRect spans width+1 by height+1 pixels, so the right and bottom edges fall outside
		// the image.
		graphics.drawRect(0,0,image.getWidth(),image.getHeight());
		graphics.setColor(0,0,0);
	}

	/**
	 * Return a Graphics object which allows to paint to this Frame object.
	 * 
	 * @return Graphics
	 */
	public final Graphics getGraphics() {
		// One Graphics is created lazily and reused, so colour and clip set by any caller persist
		// across calls.
		if(graphics==null){
			graphics = image.getGraphics();
			graphics.setClip(clipX, clipY, clipWidth, clipHeight);
		}
		return graphics;
	}
	
	/**
	 * Adjusts the clipping frame for this painting area.
	 * 
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public final void setClip(int x, int y, int width, int height) {
		clipX = x;
		clipY = y;
		clipWidth = width;
		clipHeight = height;
		
		Graphics graphics = getGraphics();
		graphics.setClip(x, y, width, height);
	}
	
	/**
	 * Resets the clipping for this Frame.
	 * The clipping frame will equal the full Frame size.
	 * 
	 */
	
	public final void reset(){
		setClip(0,0,width,height);
	}
	
	/**
	 * Resets the clipping and selects black as the current color.
	 */
	public final void resetToBlack(){
		reset();
		getGraphics().setColor(0,0,0);
	}
	
	/**
	 * Fills the rectangle in the current color.
	 */
	public final void fillRect(int x, int y, int width, int height) {
		getGraphics().fillRect(x, y, width, height);
	}

	/**
	 * Outlines the rectangle in the current color.
	 */
	public final void drawRect(int x, int y, int width, int height) {
		getGraphics().drawRect(x, y, width, height);
	}

	/**
	 * Draws this Frame onto the given Graphics at the given x position and y = 0.
	 * 
	 * @param graphics
	 * @param x
	 * @param y
	 */
	public final void drawTo(Graphics graphics, int x, int y) {
		// The y argument is ignored; the frame is always drawn at the top edge.
		graphics.drawImage(image,x,0,Graphics.LEFT | Graphics.TOP);
	}
	
	/**
	 * Inverts the colors within the specified rectangle.
	 * 
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public final void invertRegion(int x,int y,int width,int height){
	
		Image image = this.image;
		// Width times height ints are allocated per call; the rectangle must lie inside the image
		// or getRGB throws.
		int[] data = new int[width*height];
		image.getRGB(data, 0, width, x, y, width, height);

		for (int i = 0; i < data.length; i++) {
			// XOR with 0xffffff flips the RGB bits and keeps alpha, e.g. 0xff102030 becomes
			// 0xffefdfcf.
			data[i] = data[i]^0xffffff;
		}

		Image invertedImage = Image.createRGBImage(data, width, height, false);
		this.image.getGraphics().drawImage(invertedImage, x, y, Graphics.LEFT | Graphics.TOP);

	}
	
	
	/**
	 * Blackens every other pixel of the specified rectangle in a checkerboard pattern.
	 */
	public final void ditherRegion(int x,int y,int width,int height){
	    Image image = this.image;
	    int[] data = new int[width*height];
	    int row;
	    image.getRGB(data, 0, width, x, y, width, height);
	    int col;
	    for (row=0;row<height;row++)
	      for (col=0; col < width; col++) data[row*width+col] &= ((row%2)^(col%2))*0xffffff;
	    Image ditheredImage = Image.createRGBImage(data, width, height, false);
	    this.image.getGraphics().drawImage(ditheredImage, x, y, Graphics.LEFT | Graphics.TOP);
	  }


	
}
