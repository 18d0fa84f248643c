package unnamed;

import java.util.Vector;

/**
 * A named group of Address items, kept in insertion order.
 */
public final class DiagnosticGroup {

    private Vector items;
    private String name;

    public DiagnosticGroup(String pName) {
        this.name = pName;
        this.items = new Vector();
    }

    public final String getName() {
        return this.name;
    }

    public final void addItem(Address data) {
        items.addElement(data);
    }

    public final int getItemCount() {
        return items.size();
    }


    /**
     * Vector.elementAt throws for an index outside 0 to getItemCount()-1.
     */
    public final Address getItem(int i) {
        return (Address) items.elementAt(i);
    }
}
