package unnamed;

/**
 * Checked: the XML text is not well formed.
 */
public final class XmlParseException extends Exception {
	public XmlParseException(final String s) {
		super(s);
	}
}
