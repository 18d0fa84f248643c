package unnamed;

public class LabelComponent extends LabelRenderer {

    public String caption;

    public LabelComponent(Packet packet) {
        super(packet);
        this.caption = ((LabelPacket) this.getLayout()).getText();
    }

    /**
     * Draws the translated caption; the font comes from the owner's fontId value.
     */
    public final void drawAt(LayerItem item, int x, Frame dest,
        float scale) {

        LabelPacket message = (LabelPacket) this.getLayout();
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

        this.drawText(item, x, text, message.getFontId(), dest,
            scale);
    }

    public final int getWidth(float scale) {
        LabelPacket label = (LabelPacket) this.getLayout();

        // The width uses the translated text only, so it can differ from the fallback that drawAt
        // shows.
        return BitmapFont.getFont(label.getFontId(), scale)
            .measure(Messages.getString(label.getText()));
    }
}
