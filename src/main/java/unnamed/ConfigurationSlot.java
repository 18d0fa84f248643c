/*
 * Items are held in a Vector. getItem casts each element back to ConfigFile and fails for an index
 * outside 0 to getItemCount() minus one.
 */
package unnamed;

import java.util.Vector;

/**
 * A named group of ConfigFile items, kept in insertion order.
 */
public final class ConfigurationSlot {

    private Vector items;
    private String name;

    public ConfigurationSlot(String name) {
        this.name = name;
        this.items = new Vector();
    }

    public final String getName() {
        return this.name;
    }

    public final void addItem(ConfigFile file) {
        items.addElement(file);
    }

    public final int getItemCount() {
        return items.size();
    }


    public final ConfigFile getItem(int i) {
        return (ConfigFile) items.elementAt(i);
    }
}
