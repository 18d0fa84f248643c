package unnamed;

/**
 * Component of type 5 or 6, which keeps its type: a screen region the drive shows inverted (5) or
 * greyed (6), laid out as QuadByteComponent: bottom, x, width and height.
 */
public final class RegionComponent extends QuadByteComponent {

    public RegionComponent(int type) {
        // The type is not checked; RegionRenderer greys any region whose type is not 5.
        setType(type);
    }
}
