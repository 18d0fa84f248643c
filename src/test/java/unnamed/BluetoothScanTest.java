package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.bluetooth.ServiceRecord;

import org.junit.Test;

import testsupport.DriveStandIn;

public class BluetoothScanTest {

    @Test
    public void inquiryFindsTheDriveByNameAndItsSerialPortService() throws Exception {
        ServiceRecord record = DriveStandIn.serialPort("ATV71HU15N4");
        assertNotNull("no device named ATV71HU15N4 with a serial port service", record);
        assertEquals("btspp://0B10000000A1:1;authenticate=false;encrypt=false;master=false",
                record.getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false));
    }
}
