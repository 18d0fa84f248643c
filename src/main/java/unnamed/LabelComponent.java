package unnamed;

public class LabelComponent extends LabelRenderer {

    public String caption;

    public LabelComponent(Packet packet) {
        super(packet);
        this.caption = ((StringResponse) this.getLayout()).getText();
    }

    /**
     * Draws the translated caption; the font comes from the owner's length2 value.
     */
    public final void drawAt(LayerItem item, int x, Frame dest,
        float scale) {

        StringResponse message = (StringResponse) this.getLayout();
        String text = Messages.getString(message.getText());

        // Untranslated key: fall back to the part after '#' without its prefix
        if (text.equalsIgnoreCase("???")) {
            // For example "A#T_NAME" becomes "NAME".
            text = message.getText().substring(
                message.getText().lastIndexOf('#') + 1);
            if (text.startsWith("T_") || text.startsWith("M_")) {
                text = text.substring(2);
            }
        }

        this.drawText(item, x, text, message.getLength2(), dest,
            scale);
    }

    public final int getWidth(float scale) {
        StringResponse text = (StringResponse) this.getLayout();

        // The width uses the translated text only, so it can differ from the fallback that drawAt
        // shows.
        return BitmapFont.getFont(text.getLength2(), scale)
            .measure(Messages.getString(text.getText()));
    }
}
