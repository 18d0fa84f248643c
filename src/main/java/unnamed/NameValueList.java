package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * One element of an XmlDocument: its name, its attributes and its entries in document order. An
 * entry is a NameValueList for a child element or a String for text (whitespace included; adjacent
 * text is one entry). Names are compared as written, so the namespace arguments are not used.
 */
public final class NameValueList {

	private final String name;
	private final Hashtable attributes = new Hashtable();
	private final Vector entries = new Vector();

	NameValueList(String name) {
		this.name = name;
	}

	void setAttribute(String attribute, String value) {
		attributes.put(attribute, value);
	}

	void addEntry(Object entry) {
		if (entry instanceof String && !entries.isEmpty() && entries.lastElement() instanceof String) {
			entries.setElementAt((String) entries.lastElement() + entry, entries.size() - 1);
		} else {
			entries.addElement(entry);
		}
	}

	/** The element name without its prefix: "Device" for "n1:Device". */
	public String getSuffix() {
		return name.substring(name.indexOf(':') + 1);
	}

	/** The value of the attribute, or null if the element has none of that name. */
	public String findValue(String namespace, String attribute) {
		return (String) attributes.get(attribute);
	}

	/** The first child element of that name, or null. */
	public NameValueList findEntry(String namespace, String elementName) {
		for (int i = 0; i < entries.size(); i++) {
			Object entry = entries.elementAt(i);
			if (entry instanceof NameValueList && ((NameValueList) entry).name.equals(elementName)) {
				return (NameValueList) entry;
			}
		}
		return null;
	}

	public int size() {
		return entries.size();
	}

	public Object getEntry(int index) {
		return entries.elementAt(index);
	}

	/** The text entry at that index, or "" if there is none (an element or no entry at all). */
	public String getValueAt(int index) {
		if (index < entries.size() && entries.elementAt(index) instanceof String) {
			return (String) entries.elementAt(index);
		}
		return "";
	}
}
