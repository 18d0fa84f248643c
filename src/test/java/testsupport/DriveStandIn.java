package testsupport;

import java.util.Properties;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.lcdui.Command;

import org.microemu.MIDletBridge;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;

import drive.StandInDrive;
import unnamed.BluetoothManager;

/**
 * The stand-in drive (stubs/drive) for tests run by the plain JUnit runner: started once per JVM,
 * in this JVM, from stubs/drive/drive.properties with the emulator inside the JVM (no RMI). The
 * stand-in serves from a Bluetooth stack of its own; the test thread is the phone.
 */
public final class DriveStandIn {
    private static final String SETTINGS = "stubs/drive/drive.properties";
    private static StandInDrive drive;

    private DriveStandIn() {
    }

    /**
     * Synchronized, so only the first call starts the drive; every later call returns that same
     * drive.
     */
    public static synchronized StandInDrive start() throws Exception {
        if (drive == null) {
            Properties settings = settings();
            // As the class comment says, the drive runs inside this JVM with no RMI.
            settings.setProperty("rmiPort", "0");
            drive = StandInDrive.start(settings);
            // The phone's stack, for every thread that has none of its own.
            EmulatorTestsHelper.useThreadLocalEmulator();
            BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
        }
        return drive;
    }

    /** The settings of stubs/drive/drive.properties, to change and load into the running drive. */
    public static Properties settings() throws Exception {
        return StandInDrive.read(SETTINGS);
    }

    /**
     * Finds the device as the program does, with BluetoothManager's inquiry and then its service
     * search for the Serial Port UUID, and returns the first service record; null if no device of
     * that name was found.
     */
    public static ServiceRecord serialPort(String name) throws Exception {
        start();
        Emulator.display();
        // This holds room for two commands, the inquiry's end and the service search's end. add
        // throws if a third arrives while both are still queued.
        final BlockingQueue<Command> done = new ArrayBlockingQueue<Command>(2);
        BluetoothManager manager = new BluetoothManager(MIDletBridge.getCurrentMIDlet(), (c, d) -> done.add(c));
        manager.startDeviceInquiry(DiscoveryAgent.GIAC, new UUID[] { new UUID(0x1106) }, null);
        // poll gives null after 30 s, and that fails this identity check just as any other command
        // does.
        if (done.poll(30, TimeUnit.SECONDS) != BluetoothManager.deviceSearchCommand) {
            throw new IllegalStateException("The inquiry did not end.");
        }
        for (int i = 0; i < BluetoothManager.getDevices().size(); i++) {
            // With false, the cached name is used and the device is not asked again.
            if (((RemoteDevice) BluetoothManager.getDevices().elementAt(i)).getFriendlyName(false).equals(name)) {
                // The service search takes no device, so the index of the match is set first.
                BluetoothManager.setSelectedIndex(i);
                manager.startServiceInquiry(new UUID(BluetoothManager.serialPortUuid));
                if (done.poll(30, TimeUnit.SECONDS) != BluetoothManager.serviceSearchCommand) {
                    throw new IllegalStateException("The service search did not end.");
                }
                return BluetoothManager.getFirstServiceRecord();
            }
        }
        // No device by that name was found.
        return null;
    }
}
