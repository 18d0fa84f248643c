package unnamed;

import java.util.Vector;

/**
 * One device of a configuration: its slot (device id), the port it answers on, its code, the
 * compatibility descriptor and one ConfigurationSlot per configuration slot, in order.
 */
public final class DeviceEntry {
    private int deviceId;
    private int port;
    private int code;
    private Property descriptor;
    /**
     * ConfigurationSlot items in the order addRecord received them.
     */
    private Vector records = new Vector();

    public DeviceEntry(int deviceId, int port, int code) {
        this.deviceId = deviceId;
        this.port = port;
        this.code = code;
    }

    public final int getDeviceId() {
        return deviceId;
    }

    public final int getPort() {
        return port;
    }

    public final int getCode() {
        return code;
    }

    /**
     * The code in hexadecimal without padding, as the DeviceID attribute holds it.
     */
    public final String getCodeHex() {
        // Lowercase with no leading zeros: code 255 gives "ff", code 10 gives "a".
        return Integer.toHexString(code);
    }

    public final void setDescriptor(Property descriptor) {
        this.descriptor = descriptor;
    }

    public final Property getDescriptor() {
        // Null until setDescriptor is called.
        return descriptor;
    }

    public final void addRecord(ConfigurationSlot record) {
        records.addElement(record);
    }

    public final ConfigurationSlot getRecord(int i) {
        // The index must run from 0 to getRecordCount()-1; any other index throws.
        return (ConfigurationSlot) records.elementAt(i);
    }

    public final int getRecordCount() {
        return records.size();
    }
}
