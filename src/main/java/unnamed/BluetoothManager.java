/*
 * Drives JSR-82 discovery. startDeviceInquiry runs a general inquiry, setSelectedIndex picks a
 * found device, and startServiceInquiry searches that device for one UUID so that
 * getFirstServiceRecord can return a match. Both searches report to a BluetoothDiscoveryListener
 * built with this manager. The package-level static accessors expose the vectors, the return code,
 * the displayable and the command listener to such helpers. CommandRunnable uses them to fire
 * deviceSearchCommand or serviceSearchCommand at the CommandListener given to the constructor. The
 * device list, device classes, selection and service records are static, so every instance shares
 * them.
 */
package unnamed;

import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public final class BluetoothManager {
    private LocalDevice localDevice;
    private DiscoveryAgent discoveryAgent;
    private Displayable displayable;
    private CommandListener listener;
    public static Command deviceSearchCommand = new Command("DEVICE_SEARCH_COMPLETED", Command.SCREEN, 1);
    public static Command serviceSearchCommand = new Command("SERVICE_SEARCH_COMPLETED", Command.SCREEN, 1);
    /**
     * The Serial Port service UUID (0x1101) that a service search asks the chosen device for.
     */
    public static long serialPortUuid = 4353L;
    private static Vector devices = new Vector();
    private static Vector deviceClasses = new Vector();
    /**
     * A value of -1 means no device is chosen. setSelectedIndex only stores an index inside
     * devices, and each device inquiry resets the value to -1.
     */
    private static int selectedIndex = -1;
    private static Vector serviceRecords = new Vector();
    private int accessCode;
    private int returnCode;
    private BluetoothDiscoveryListener discoveryListener = null;

    public BluetoothManager(MIDlet midlet, CommandListener commandlistener) {
        displayable = null;

        listener = commandlistener;
        Display.getDisplay(midlet);

        // Construction makes the local device discoverable with the general inquiry access code.
        try {
            localDevice = LocalDevice.getLocalDevice();
            localDevice.setDiscoverable(DiscoveryAgent.GIAC);
        } catch (BluetoothStateException e) {
            e.printStackTrace();
            // The BluetoothStateException is only printed. Callers receive an unchecked
            // DriveException, raised through sneakyThrow without a throws clause.
            throw sneakyThrow(new DriveException());
        }
    }

    public static Vector getDevices() {
        return devices;
    }

    public static void setSelectedIndex(int i) {
        // Indexes out of range, including negative ones, are ignored and the previous selection
        // stays. For example, with 3 devices an index of 3 is dropped.
        if (i >= 0 && i < devices.size()) {
            selectedIndex = i;
        }
    }

    public static RemoteDevice getSelectedDevice() {
        RemoteDevice remotedevice = null;
        // Returns null until a valid index has been selected.
        if (selectedIndex != -1) {
            remotedevice = (RemoteDevice) devices.elementAt(selectedIndex);
        }
        return remotedevice;
    }

    public static ServiceRecord getFirstServiceRecord() {
        // Only the first record is offered. The result is null when the last service search found
        // nothing or none has run.
        if (serviceRecords.size() > 0) {
            return (ServiceRecord) serviceRecords.elementAt(0);
        } else {
            return null;
        }
    }

    private DiscoveryAgent getDiscoveryAgent() {
        // The agent is fetched once and then reused, so every inquiry, search and cancel goes
        // through the same agent.
        if (discoveryAgent == null) {
            discoveryAgent = localDevice.getDiscoveryAgent();
            return discoveryAgent;
        } else {
            return discoveryAgent;
        }
    }

    public final void setDisplayable(Displayable newDisplayable) {
        displayable = newDisplayable;
    }

    /**
     * Resets the selection and replaces the device and device class vectors before starting the
     * inquiry. Code still holding the old vectors keeps stale contents.
     */
    public final void startDeviceInquiry(int inquiryAccessCode, UUID serviceUuids[], Displayable newDisplayable) {
        displayable = newDisplayable;
        selectedIndex = -1;
        // The old vector is emptied before it is replaced.
        devices.removeAllElements();
        devices = null;
        devices = new Vector();
        deviceClasses.removeAllElements();
        deviceClasses = null;
        deviceClasses = new Vector();
        try {
            accessCode = DiscoveryAgent.GIAC;
            localDevice = LocalDevice.getLocalDevice();
            localDevice.setDiscoverable(accessCode);

            discoveryListener = new BluetoothDiscoveryListener(this);
            // The end of an earlier inquiry is not this one's.
            returnCode = 0;
            // startInquiry returns immediately and results arrive later through the listener. The
            // listener is kept in discoveryListener so that cancelDeviceInquiry can target this
            // inquiry.
            getDiscoveryAgent().startInquiry(accessCode, discoveryListener);

        } catch (BluetoothStateException e) {
            e.printStackTrace();
            throw sneakyThrow(new DriveException());
        }

        // returnCode is set through setReturnCode when an inquiry ends; here only when this one
        // ended already. An inquiry error raises a user-facing Bluetooth error.
        if (returnCode == DiscoveryListener.INQUIRY_ERROR) {
            throw sneakyThrow(new MessageException(Messages.getString("ERRORBLUETOOTH_MSG")));
        }
        Logger.getInstance().log(4, "startScan : getDeviceDiscoveryReturnCode");
    }

    public final void startServiceInquiry(UUID uuid) {
        Logger.getInstance().log(4, "BluetoothManager::StartServiceInquiry() start");
        serviceRecords.removeAllElements();
        serviceRecords = null;
        serviceRecords = new Vector();

        // A device must be selected after an inquiry first. With no selection, elementAt(-1)
        // throws before the search starts.
        RemoteDevice remotedevice = (RemoteDevice) devices.elementAt(selectedIndex);

        try {
            // A null attribute set asks only for the default attributes. The search runs in the
            // background and reports to a new listener rather than to discoveryListener.
            getDiscoveryAgent().searchServices(null, new UUID[] {
                uuid
            }, remotedevice, new BluetoothDiscoveryListener(this));
        } catch (Exception e) {
            // Any exception from searchServices is logged and rethrown as an unchecked
            // DriveException.
            Logger.getInstance().log(4, "BluetoothManager::StartServiceInquiry Exception:" + e.getMessage());
            e.printStackTrace();
            throw sneakyThrow(new DriveException());
        }

        Logger.getInstance().log(4, "BluetoothManager::StartServiceInquiry() end");
    }

    public final void cancelDeviceInquiry() {
        // Cancels the inquiry whose listener was stored by the most recent startDeviceInquiry.
        getDiscoveryAgent().cancelInquiry(discoveryListener);
    }

    static Vector getDeviceVector() {
        return devices;
    }

    static Vector getDeviceClasses() {
        return deviceClasses;
    }

    /**
     * Returns the code it stores, so a caller can set the value and test it in one expression.
     */
    static int setReturnCode(BluetoothManager bluetoothmanager, int code) {
        bluetoothmanager.returnCode = code;
        return code;
    }

    static Vector getServiceRecords() {
        return serviceRecords;
    }

    static Displayable getDisplayable(BluetoothManager bluetoothmanager) {
        return bluetoothmanager.displayable;
    }

    /**
     * Lets CommandRunnable reach the listener that receives the completion commands.
     */
    static CommandListener getListener(BluetoothManager bluetoothmanager) {
        return bluetoothmanager.listener;
    }

    // Throws the given exception without requiring it to be declared.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
