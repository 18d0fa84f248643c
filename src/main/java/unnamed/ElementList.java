/*
 * Named, ordered list of ValueEntry items that keeps insertion order and allows duplicates.
 * getEntry throws for any index outside 0 to size minus one.
 */
package unnamed;

import java.util.Vector;

public final class ElementList {
    private String name;
    private Vector entries = new Vector();

    public ElementList(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public final void addEntry(ValueEntry entry) {
        entries.addElement(entry);
    }

    public final int size() {
        return entries.size();
    }

    public final ValueEntry getEntry(int i) {
        return (ValueEntry) entries.elementAt(i);
    }
}
