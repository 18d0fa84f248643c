package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.lcdui.Command;

import org.junit.Test;
import org.microemu.MIDletBridge;

import testsupport.DriveStandIn;
import testsupport.Emulator;

public class BluetoothScanTest {

    @Test
    public void inquiryFindsTheDriveByNameAndItsSerialPortService() throws Exception {
        // The record is found by the device's friendly name; null means no device or no serial
        // port service was found.
        ServiceRecord record = DriveStandIn.serialPort("ATV71HU15N4");
        assertNotNull("no device named ATV71HU15N4 with a serial port service", record);
        assertEquals("btspp://0B10000000A1:1;authenticate=false;encrypt=false;master=false",
                record.getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false));
    }

    /** A scan after one that ended with an error runs: the earlier error is not this scan's. */
    @Test
    public void aScanAfterOneThatFailedRuns() throws Exception {
        DriveStandIn.start();
        Emulator.display();
        // Capacity 2 allows one completion per scan; add throws if a third arrives.
        BlockingQueue<Command> done = new ArrayBlockingQueue<Command>(2);
        BluetoothManager manager = new BluetoothManager(MIDletBridge.getCurrentMIDlet(), (c, d) -> done.add(c));
        // A scan that ended in error comes first, so the scan below starts after a failure.
        new BluetoothDiscoveryListener(manager).inquiryCompleted(DiscoveryListener.INQUIRY_ERROR);
        assertEquals(BluetoothManager.deviceSearchCommand, done.poll(30, TimeUnit.SECONDS));
        // This scan must run and report completion despite the earlier error.
        manager.startDeviceInquiry(DiscoveryAgent.GIAC, new UUID[] { new UUID(0x1106) }, null);
        assertEquals(BluetoothManager.deviceSearchCommand, done.poll(30, TimeUnit.SECONDS));
        // The device list is read through the class, and the second scan filled it.
        assertEquals("ATV71HU15N4", ((RemoteDevice) BluetoothManager.getDevices().elementAt(0)).getFriendlyName(false));
    }
}
