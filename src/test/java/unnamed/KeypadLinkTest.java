package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Properties;

import javax.bluetooth.ServiceRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import drive.StandInDrive;
import testsupport.DriveStandIn;

/**
 * The three keypads' drive calls, as DeviceCommand, DriveMenu and DisplayCanvas make them through
 * DriveSession, against the stand-in drive: a key press goes out and the next display comes back.
 */
public class KeypadLinkTest {
    private static StandInDrive drive;
    private static ServiceRecord record;
    private final DriveSession session = DriveSession.getInstance();

    @BeforeClass
    public static void findDrive() throws Exception {
        drive = DriveStandIn.start();
        record = DriveStandIn.serialPort("ATV71HU15N4");
    }

    @Before
    public void connect() throws Exception {
        Properties settings = DriveStandIn.settings();
        settings.setProperty("units", "248,249");
        drive.load(settings);
        session.connect(record);
        session.setAddress(248);
    }

    @After
    public void disconnect() {
        session.disconnect();
    }

    /** DeviceCommand: refresh, then a poll every 100 ms; a key is pending from press to release. */
    @Test
    public void keypadLiteShowsTheNextCodeAfterAKeyPress() throws Exception {
        DriveSession.checkDriveType();
        assertArrayEquals(new int[] { 0x50, 0x5E, 0x6E, 0x00 }, digits(session.pollStatus()));

        press(0x08);
        assertArrayEquals(new int[] { 0x77, 0x39, 0x39, 0x00 }, digits(session.pollStatus()));
        press(0x40);
        // " 3.0": the point is bit 7 of the digit before it
        assertArrayEquals(new int[] { 0x00, 0x00, 0x4F | 0x80, 0x3F }, digits(session.pollStatus()));
    }

    /** DriveMenu: the poll writes the pending key on unit 249 and reads the ASCII display. */
    @Test
    public void keypadAtv31ShowsTheNextCodeAndTakesTheSameKeyAgain() throws Exception {
        DriveSession.sendReset();
        assertEquals("rdY ", text(session.readLostCommandState()));
        for (String next : new String[] { "ACC ", "dEC " }) {
            session.setPendingCommand(8);
            session.readLostCommandState();
            session.reportLostCommand(8);
            // the release of the first press must reach the drive, or the second is not seen
            assertEquals(next, text(session.readLostCommandState()));
        }
        session.setPendingCommand(1);
        session.readLostCommandState();
        session.reportLostCommand(1);
        int[] value = session.readLostCommandState();
        assertEquals("  30", text(value));
        assertEquals(0x80, (value[1] & 0xFF) & 0x80);
    }

    /** DisplayCanvas: session, screen, layout, slots, jog and keys, and the version exchange. */
    @Test
    public void graphicKeypadReadsTheScreenAndFollowsJogAndKeys() throws Exception {
        assertEquals(1, session.readRegisterAt(0, 1, 0, 0));
        assertEquals(1, session.readCounter(0, 0, 0));
        ExplicitStatusRecord status = DriveSession.getClient().getLastResponse();
        assertEquals(1, status.getCommandCode());
        assertEquals(0xFFFF, status.getEnabledMask());
        assertEquals(1 << 2, status.getActiveMask());
        assertEquals(1, status.getMode());
        assertEquals(0, status.getFlag());

        Component[] layout = session.readEvents(1);
        assertEquals(13, layout.length);
        LayerItem line = (LayerItem) layout[1];
        assertEquals(2, line.getSlot());
        assertEquals(30, line.getY());
        assertEquals(14, line.getHeight());
        assertEquals(2, ((PairRecord) layout[10]).getFirstByte());
        assertEquals(6, ((PairRecord) layout[10]).getSecondByte());
        assertEquals("RDY", ((StringRecord2) layout[7]).getText());
        Packet[] title = session.readDiagnostics(0);
        assertEquals("A#T_MAIN_MENU", ((StringResponse) title[0]).getText());
        assertEquals(2, ((StringResponse) title[0]).getLength2());
        assertEquals(1, title[0].getFlags());
        assertEquals(null, session.readDiagnostics(8));

        // the drive asks the keypad's version
        assertEquals(2, session.readCounter(0, 0, 0));
        assertEquals(18 + 128, session.transferBytes(ConfigRegisters.header, 32)[0] & 0xFF);
        assertEquals(-1, session.transferBytes(ConfigRegisters.entries, 32)[0]);
        session.exchangeBytes(ConfigRegisters.version, ConfigRegisters.encodeVersion("1.0.0"));
        assertEquals(1, session.readCounter(0, 0, 0));

        // jog: down a line, back up, then ENT on Settings
        assertEquals(1, session.readCounter(0, 0 + 1, 0));
        assertEquals(1 << 3, DriveSession.getClient().getLastResponse().getActiveMask());
        assertEquals(1, session.readCounter(0, 128 + 1, 0));
        assertEquals(1 << 2, DriveSession.getClient().getLastResponse().getActiveMask());
        assertEquals(1, session.readCounter(0, 0, 16));
        assertEquals(0, session.readCounter(0, 0, 16));
        assertEquals(2, DriveSession.getClient().getLastResponse().getCommandCode());
        Packet[] acc = session.readDiagnostics(2);
        assertEquals("A#P_ACC", ((StringResponse) acc[0]).getText());
        assertEquals("3.0 s", ((TextControl) acc[1]).getText());
        assertEquals(50, ((TwoByteRecord) session.readDiagnostics(5)[0]).getSecondByte());
        assertEquals(1, session.readDiagnostics(8)[0].getGroup());

        // F1 goes home, ESC there closes the session
        assertEquals(1, session.readCounter(0, 0, 1));
        assertEquals(1, DriveSession.getClient().getLastResponse().getCommandCode());
        assertEquals(3, session.readCounter(0, 0, 32));
    }

    private void press(int key) {
        session.setCommandState(key);
        session.pollStatus();
        session.reportLostCommandAtv12(key);
    }

    /** The four digits' segment masks of 62208..62209, low byte first. */
    private static int[] digits(int[] words) {
        return new int[] { words[0] & 0xFF, words[0] >> 8, words[1] & 0xFF, words[1] >> 8 };
    }

    private static String text(int[] words) {
        char[] chars = new char[4];
        for (int i = 0; i < 4; i++) {
            chars[i] = (char) ((words[i / 2] >> (8 * (i % 2))) & 0x7F);
        }
        return new String(chars);
    }
}
