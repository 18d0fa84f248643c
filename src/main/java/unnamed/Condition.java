package unnamed;

public abstract class Condition extends AbstractPacket {
    /**
     * Returns whether this condition matches the given reply.
     */
    public abstract boolean accepts(ReplyPacket reply);
}
