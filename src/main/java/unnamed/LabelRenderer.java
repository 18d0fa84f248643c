package unnamed;

/**
 * The base class for text label rendering.
 */
public abstract class LabelRenderer extends Renderer {
	public LabelRenderer(Packet owner) {
		this.owner = owner;
	}

	public final void draw(LayerItem layerItem, Frame b, float ratio) {
		drawAt(layerItem, 0, b, ratio);
	}

	/** Draw the text on a position. */
	public abstract void drawAt(LayerItem	layerItem, int offset, Frame b, float ratio);

	public final void drawText(LayerItem	layerItem, int offset, String text, int fontId,
			Frame b, float ratio) {
		final BitmapFont font = BitmapFont.getFont(fontId, ratio);
		// The label's x plus the owner's extra is scaled by ratio, then the pixel offset is added
		// unscaled.
		final int xPos = new Float((float)(layerItem.getX() + owner.getExtra()) * ratio + offset).intValue();
		b.resetToBlack();
		font.draw(b, text, xPos,
			   new Float((float)(layerItem.getY() - layerItem.getBaselineOffset()) * ratio).intValue(),
			   DiagnosticDefinition.getTypeLetter(owner.getFlags()),this.grey);
		// Group 1 also draws a box around the text, moved for centered or right alignment.
		if(owner.getGroup() == 1) {
			int globalOffsetX = 0;
			final int fontWidth = font.measure(text);
			switch(owner.getFlags()) {
			case 1: // halign center
				// Centered text: the box starts half the text width to the left, e.g. width 40
				// gives -20 (the width is measured in the scaled font, in screen pixels).
				globalOffsetX = -fontWidth / 2;
				break;
			case 2: // halign right
				globalOffsetX = -fontWidth;
				break;
			}
			b.drawRect(
				     xPos + globalOffsetX,
				     new Float((float)(layerItem.getY() - layerItem.getBaselineOffset()) * ratio - (float)font.getHeight() - (float)font.getOffsetY()).intValue(),
				     fontWidth,
				     font.getHeight()
				    );
		}

	}
	
	public final Packet getLayout() {
		return owner;
	}

	/** Sets whether the text is drawn grey. */
	public final void setGrey(boolean grey) {
		this.grey = grey;
	}

	private Packet owner;
	private boolean grey = false;
}
