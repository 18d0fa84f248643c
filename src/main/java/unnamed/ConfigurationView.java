package unnamed;

public final class ConfigurationView extends LegendItem {
   /**
    * These statics are overwritten by each new instance, so they hold the position of the most
    * recently created view.
    */
   public static int positionX = -1;
   public static int positionY = -1;
   private ConfigurationSource source;

   public ConfigurationView(Component parent) {
      // The parent has to be a ConfigurationSource, or this throws ClassCastException.
      this.source = (ConfigurationSource)parent;
      positionX = this.source.getPositionX();
      positionY = this.source.getPositionY();
   }

   public final void render(Frame canvas, float progress) {
      canvas.flush();
   }
}
