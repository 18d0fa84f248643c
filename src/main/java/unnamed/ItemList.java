/*
 * Ordered list of DeviceEntry items, added either ready-made or built from a device id, a port and
 * a code. findItem scans the list in order for an entry that matches both the device id and the
 * code, ignoring the port. It returns null when nothing matches.
 */
package unnamed;

import java.util.Vector;

public final class ItemList {
    private Vector items = new Vector();

    public final void addItem(int deviceId, int port, int code) {
        DeviceEntry deviceentry = new DeviceEntry(deviceId, port, code);
        items.addElement(deviceentry);
    }

    public final void addItem(DeviceEntry deviceentry) {
        items.addElement(deviceentry);
    }

    public final int size() {
        return items.size();
    }

    public final DeviceEntry getItem(int i) {
        return (DeviceEntry) items.elementAt(i);
    }

    public final DeviceEntry findItem(int deviceId, int code) {
        DeviceEntry deviceentry = null;
        boolean found = false;
        // The loop stops at the first match, so when duplicates exist the earliest one added wins.
        for (int i = 0; !found && i < items.size(); i++) {
            deviceentry = getItem(i);
            found = deviceentry.getDeviceId() == deviceId && deviceentry.getCode() == code;
        }

        if (found) {
            return deviceentry;
        } else {
            return null;
        }
    }
}
