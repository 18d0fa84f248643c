package unnamed;

import java.io.IOException;

/**
 * An XML document read whole from a parser into a tree of NameValueList elements.
 */
public final class XmlDocument {

	private NameValueList root;

	/**
	 * Reads the parser's input to the end of the root element. What comes before the root (the
	 * declaration, whitespace) is passed over.
	 */
	public void load(PullParser parser) throws IOException, XmlParseException {
		int type;
		while ((type = parser.next()) != XmlParser.START_TAG) {
			if (type == XmlParser.END_DOCUMENT) {
				throw new XmlParseException("No root element");
			}
		}
		root = readElement(parser);
	}

	public NameValueList getRoot() {
		return root;
	}

	/** Reads the element whose start tag is the current event, up to and with its end tag. */
	private static NameValueList readElement(PullParser parser) throws IOException, XmlParseException {
		NameValueList element = new NameValueList(parser.getName());
		for (int i = 0; i < parser.getAttributeCount(); i++) {
			element.setAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
		}
		int type;
		while ((type = parser.next()) != XmlParser.END_TAG) {
			if (type == XmlParser.START_TAG) {
				element.addEntry(readElement(parser));
			} else if (type == XmlParser.TEXT) {
				element.addEntry(parser.getText());
			}
		}
		return element;
	}
}
