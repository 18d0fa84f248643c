package unnamed;

public abstract class Condition extends AbstractPacket {
    /**
     * Returns whether this condition matches the given command.
     */
    public abstract boolean accepts(ReplyPacket command);
}
