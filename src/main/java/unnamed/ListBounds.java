package unnamed;

public final class ListBounds extends RendererFactory {
   /**
    * These statics are overwritten by each new instance, so they hold the first and last list slot of
    * the most recently created instance.
    */
   public static int firstListSlot = -1;
   public static int lastListSlot = -1;
   private PairRecord source;

   public ListBounds(Component component) {
      // The component has to be a PairRecord, or this throws ClassCastException.
      this.source = (PairRecord)component;
      // Reading these bytes here means the statics change as soon as an instance is built, before
      // any render.
      firstListSlot = this.source.getFirstByte();
      lastListSlot = this.source.getSecondByte();
   }

   /**
    * Draws nothing; rendering only clears the frame.
    */
   public final void render(Frame frame, float scale) {
      frame.reset();
   }
}
