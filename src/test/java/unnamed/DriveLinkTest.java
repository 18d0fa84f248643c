package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Properties;

import javax.bluetooth.ServiceRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import drive.StandInDrive;
import testsupport.DriveStandIn;

/**
 * DriveSession against the stand-in drive over the emulated Bluetooth link, as
 * AtvConnectionScreens calls it: connect to the scanned service record, unit 248.
 */
public class DriveLinkTest {
    private static StandInDrive drive;
    private static ServiceRecord record;
    /**
     * DriveSession is one shared instance; each test connects it before and disconnects it after.
     */
    private final DriveSession session = DriveSession.getInstance();

    @BeforeClass
    public static void findDrive() throws Exception {
        drive = DriveStandIn.start();
        record = DriveStandIn.serialPort("ATV71HU15N4");
    }

    @Before
    public void connect() throws Exception {
        // Fresh settings before each connect undo whatever a test loaded.
        drive.load(DriveStandIn.settings());
        session.connect(record);
        session.setAddress(248);
    }

    @After
    public void disconnect() {
        session.disconnect();
    }

    @Test
    public void detectsTheDriveThenReadsAndWritesItsRegisters() throws Exception {
        session.detectDrive();
        assertEquals("ATV71HU15N4", session.getModel());
        assertEquals(1, session.getDriveType());

        session.writeCommand(8501, 7);
        assertEquals(7, session.readValue(8501, 1));
    }

    @Test
    public void anAtv31ReportingRevision0x80IsAnAtv312() throws Exception {
        Properties settings = DriveStandIn.settings();
        settings.setProperty("product", "ATV31HU15N4");
        // Revision 0x80 reports an ATV312 and 0x7F an ATV31, so the boundary lies between them.
        settings.setProperty("register.3401", "0x80");
        drive.load(settings);
        session.detectDrive();
        assertEquals("ATV312HU15N4", session.getModel());
        assertEquals(0, session.getDriveType());

        // The same settings with a lower revision, detected again on the same session.
        settings.setProperty("register.3401", "0x7F");
        drive.load(settings);
        session.detectDrive();
        assertEquals("ATV31HU15N4", session.getModel());
    }

    @Test
    public void registerValuesTravelWhole() throws Exception {
        // two words whose high bytes are 0x80 and above, read as registers and as one value
        assertArrayEquals(new int[] { 0x8123, 0xF456 }, session.readRegisters(3202, 2));
        // The two words are joined high word first: 0x8123 and 0xF456 give 0x8123F456, a negative
        // int.
        assertEquals(0x8123F456, session.readValue(3202, 2));

        // Sent to unit 248 directly, outside the session instance.
        DriveSession.sendCommands(248, 8501, new int[] { 0xBEEF }, 1);
        assertArrayEquals(new int[] { 0xBEEF }, session.readRegisters(8501, 1));
    }

    @Test
    public void failuresBecomeTheExceptionsDriveSessionMaps() throws Exception {
        // exception reply 2, a register the drive does not hold
        assertThrown(CommException.class, () -> session.readValue(9999, 1));
        assertThrown(CommException.class, () -> session.writeCommand(9999, 1));
        // a unit that does not answer (multipoint): detection fails instead of waiting
        session.setAddress(3);
        assertThrown(DriveException.class, () -> session.detectDrive());
        // a closed link
        session.setAddress(248);
        // The client link is closed under the session; a read then reports busy, not a
        // communication failure.
        DriveSession.getClient().disconnect();
        assertThrown(BusyException.class, () -> session.readValue(3401, 1));
    }

    private interface Call {
        void run() throws Exception;
    }

    /**
     * Passes for the expected class or a subclass; a call that throws nothing falls through to
     * fail.
     */
    private static void assertThrown(Class<? extends Exception> expected, Call call) {
        try {
            call.run();
        } catch (Exception e) {
            assertTrue(e.getClass().getName() + ": " + e.getMessage(), expected.isInstance(e));
            return;
        }
        fail(expected.getName() + " expected");
    }
}
