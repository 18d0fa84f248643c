package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.util.Vector;

/**
 * Small pull parser for the XML files of the application. It does no namespace processing: names
 * are reported as written ("n1:Device"), and the namespace of every element and attribute is "".
 * next() reports START_TAG, END_TAG, TEXT and END_DOCUMENT; the XML declaration, processing
 * instructions, comments and the DOCTYPE are skipped, a CDATA section is reported as TEXT, and the
 * five predefined entities and character references are decoded. Whitespace is kept as TEXT.
 */
public final class XmlParser implements PullParser {

	static final int START_DOCUMENT = 0;
	static final int END_DOCUMENT = 1;
	static final int START_TAG = 2;
	static final int END_TAG = 3;
	static final int TEXT = 4;

	private Reader reader;
	// -2 means no character is pushed back.
	private int peeked = -2;

	private int eventType = START_DOCUMENT;
	private int depth;
	private boolean leaveElement;
	private boolean emptyTag;
	private String name;
	private String text;
	private final Vector attributeNames = new Vector();
	private final Vector attributeValues = new Vector();
	// Names of the open elements, to match each end tag with its start tag.
	private final Vector openElements = new Vector();

	public void setInput(Reader input) {
		reader = input;
		peeked = -2;
		eventType = START_DOCUMENT;
		depth = 0;
		leaveElement = false;
		emptyTag = false;
		name = null;
		text = null;
		attributeNames.removeAllElements();
		attributeValues.removeAllElements();
		openElements.removeAllElements();
	}

	/** The parser has no properties, so this is always null. */
	public Object getProperty(String property) {
		return null;
	}

	/** No namespace is ever declared, as namespaces are not processed. */
	public int getNamespaceCount(int level) {
		return 0;
	}

	public String getNamespacePrefix(int pos) {
		throw new IndexOutOfBoundsException();
	}

	public String getNamespaceUri(int pos) {
		throw new IndexOutOfBoundsException();
	}

	public int getDepth() {
		return depth;
	}

	public String getNamespace() {
		return "";
	}

	public String getName() {
		return name;
	}

	public String getPrefix() {
		return null;
	}

	public String getText() {
		return text;
	}

	public boolean isEmptyElementTag() throws XmlParseException {
		if (eventType != START_TAG) {
			throw new XmlParseException("Not a start tag");
		}
		return emptyTag;
	}

	public int getEventType() {
		return eventType;
	}

	public String getAttributeValue(int index) {
		return (String) attributeValues.elementAt(index);
	}

	public String getAttributeName(int index) {
		return (String) attributeNames.elementAt(index);
	}

	public String getAttributeNamespace(int index) {
		return "";
	}

	/** -1 unless the current event is a start tag. */
	public int getAttributeCount() {
		return eventType == START_TAG ? attributeNames.size() : -1;
	}

	public int next() throws IOException, XmlParseException {
		if (leaveElement) {
			leaveElement = false;
			depth--;
		}
		text = null;
		attributeNames.removeAllElements();
		attributeValues.removeAllElements();
		// An empty element tag <a/> is reported as a start tag followed by its end tag.
		if (emptyTag) {
			emptyTag = false;
			leaveElement = true;
			eventType = END_TAG;
			return eventType;
		}
		name = null;
		while (true) {
			int c = read();
			if (c == -1) {
				if (!openElements.isEmpty()) {
					throw new XmlParseException("Unexpected end of document in <"
							+ openElements.lastElement() + ">");
				}
				eventType = END_DOCUMENT;
				return eventType;
			}
			if (c != '<') {
				text = readText(c);
				eventType = TEXT;
				return eventType;
			}
			c = read();
			if (c == '/') {
				name = readName();
				skipWhitespace();
				expect('>');
				if (openElements.isEmpty() || !openElements.lastElement().equals(name)) {
					throw new XmlParseException("Unexpected end tag </" + name + ">");
				}
				openElements.removeElementAt(openElements.size() - 1);
				leaveElement = true;
				eventType = END_TAG;
				return eventType;
			} else if (c == '?') {
				skipPast("?>");
			} else if (c == '!') {
				if (peek() == '-') {
					expect('-');
					expect('-');
					skipPast("-->");
				} else if (peek() == '[') {
					expect('[');
					if (!"CDATA".equals(readUntil("[", true))) {
						throw new XmlParseException("Unknown <![ section");
					}
					text = readUntil("]]>", false);
					eventType = TEXT;
					return eventType;
				} else {
					skipDeclaration();
				}
			} else {
				peeked = c;
				readStartTag();
				eventType = START_TAG;
				return eventType;
			}
		}
	}

	public void require(int type, String namespace, String elementName) throws XmlParseException {
		if (type != eventType || (namespace != null && !namespace.equals(getNamespace()))
				|| (elementName != null && !elementName.equals(name))) {
			throw new XmlParseException("Expected " + EVENT_TYPES[type] + " " + elementName
					+ " but found " + EVENT_TYPES[eventType] + " " + name);
		}
	}

	private void readStartTag() throws IOException, XmlParseException {
		name = readName();
		while (true) {
			skipWhitespace();
			int c = read();
			if (c == '>') {
				break;
			}
			if (c == '/') {
				expect('>');
				emptyTag = true;
				break;
			}
			peeked = c;
			String attribute = readName();
			skipWhitespace();
			expect('=');
			skipWhitespace();
			int quote = read();
			if (quote != '"' && quote != '\'') {
				throw new XmlParseException("Unquoted value of attribute " + attribute);
			}
			StringBuffer value = new StringBuffer();
			while ((c = read()) != quote) {
				if (c == -1 || c == '<') {
					throw new XmlParseException("Unterminated value of attribute " + attribute);
				}
				if (c == '&') {
					value.append(readEntity());
				} else {
					value.append((char) c);
				}
			}
			attributeNames.addElement(attribute);
			attributeValues.addElement(value.toString());
		}
		depth++;
		if (emptyTag) {
			// The end tag that follows leaves the element again.
			return;
		}
		openElements.addElement(name);
	}

	private String readText(int first) throws IOException, XmlParseException {
		StringBuffer result = new StringBuffer();
		int c = first;
		while (c != -1 && c != '<') {
			if (c == '&') {
				result.append(readEntity());
			} else {
				result.append((char) c);
			}
			c = read();
		}
		peeked = c;
		return result.toString();
	}

	/** Reads what follows an '&' up to its ';' and gives the character it stands for. */
	private char readEntity() throws IOException, XmlParseException {
		String entity = readUntil(";", true);
		if (entity.equals("lt")) {
			return '<';
		} else if (entity.equals("gt")) {
			return '>';
		} else if (entity.equals("amp")) {
			return '&';
		} else if (entity.equals("quot")) {
			return '"';
		} else if (entity.equals("apos")) {
			return '\'';
		}
		try {
			if (entity.startsWith("#x")) {
				return (char) Integer.parseInt(entity.substring(2), 16);
			} else if (entity.startsWith("#")) {
				return (char) Integer.parseInt(entity.substring(1));
			}
		} catch (NumberFormatException e) {
			// reported below
		}
		throw new XmlParseException("Unknown entity &" + entity + ";");
	}

	private String readName() throws IOException, XmlParseException {
		StringBuffer result = new StringBuffer();
		int c;
		while ((c = read()) != -1 && " \t\r\n/>=".indexOf((char) c) == -1) {
			result.append((char) c);
		}
		peeked = c;
		if (result.length() == 0) {
			throw new XmlParseException("Name expected");
		}
		return result.toString();
	}

	/** Skips a declaration such as <!DOCTYPE ...>, with its internal subset in brackets. */
	private void skipDeclaration() throws IOException, XmlParseException {
		int brackets = 0;
		int c;
		while ((c = read()) != '>' || brackets > 0) {
			if (c == -1) {
				throw new XmlParseException("Unterminated declaration");
			} else if (c == '[') {
				brackets++;
			} else if (c == ']') {
				brackets--;
			}
		}
	}

	private void skipPast(String end) throws IOException, XmlParseException {
		readUntil(end, false);
	}

	/**
	 * Reads up to the end mark and gives what came before it. A single-character mark that is
	 * not found within a short distance is an error, as it closes an entity or a keyword.
	 */
	private String readUntil(String end, boolean shortToken) throws IOException, XmlParseException {
		StringBuffer result = new StringBuffer();
		while (true) {
			int c = read();
			if (c == -1 || (shortToken && result.length() > 10)) {
				throw new XmlParseException("Missing " + end);
			}
			result.append((char) c);
			int len = result.length() - end.length();
			boolean found = len >= 0;
			for (int i = 0; found && i < end.length(); i++) {
				found = result.charAt(len + i) == end.charAt(i);
			}
			if (found) {
				return result.toString().substring(0, len);
			}
		}
	}

	private void skipWhitespace() throws IOException {
		int c;
		while ((c = read()) != -1 && " \t\r\n".indexOf((char) c) != -1) {
			// skip
		}
		peeked = c;
	}

	private void expect(char expected) throws IOException, XmlParseException {
		int c = read();
		if (c != expected) {
			throw new XmlParseException("Expected '" + expected + "' in <" + name + ">");
		}
	}

	private int peek() throws IOException {
		if (peeked == -2) {
			peeked = reader.read();
		}
		return peeked;
	}

	private int read() throws IOException {
		int c = peek();
		peeked = -2;
		return c;
	}
}
