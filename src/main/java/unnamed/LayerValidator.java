package unnamed;

/**
 * Decides from a slot's renderer count and the level of its first renderer (Renderer.getLevel)
 * whether the key bound to that slot may be sent: the F keys need a boxed legend (level 1), the
 * alternate arrow keys any content.
 */
public final class LayerValidator {

    private LayerValidator() {
    }

    /**
     * True only when the slot has at least one renderer and its first renderer has level 1.
     */
    public static boolean isUsable(int count, int level) {
        return count > 0 && level == 1;
    }

    /**
     * The level is ignored here; any renderer at all is enough.
     */
    public static boolean isReady(int count, int level) {
        return count > 0;
    }
}
