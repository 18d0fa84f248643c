/*
 * Lets a JSR-82 RemoteDevice be built directly from its address string.
 */
package unnamed;

import javax.bluetooth.RemoteDevice;

public final class DeviceAddress extends RemoteDevice {


    public DeviceAddress(String id) {
        super(id);
    }
}
