package unnamed;

public final class ConfigurationView extends RendererFactory {
   /**
    * These statics are overwritten by each new instance, so they hold the position of the most
    * recently created view.
    */
   public static int positionX = -1;
   public static int positionY = -1;
   private PairRecord source;

   public ConfigurationView(Component parent) {
      // The parent has to be a PairRecord, or this throws ClassCastException.
      this.source = (PairRecord)parent;
      positionX = this.source.getFirstByte();
      positionY = this.source.getSecondByte();
   }

   public final void render(Frame canvas, float progress) {
      canvas.reset();
   }
}
