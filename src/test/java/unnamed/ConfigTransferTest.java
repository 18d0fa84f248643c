package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Properties;

import javax.bluetooth.ServiceRecord;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import drive.StandInDrive;
import testsupport.DriveStandIn;
import testsupport.Emulator;

/**
 * Download and Upload against the stand-in drive: for each drive type (the ATV71's in DownloadTest)
 * a .cfg file is stored through the strategy StoreToController picks for it, then read back
 * through the one UploadController picks, into a file the download takes again.
 */
public class ConfigTransferTest {
    /**
     * Files are read and written through this file URL; findDrive creates the matching folder
     * under Emulator.FS.
     */
    private static final String DIR = "file:///c/configuration/";
    private static StandInDrive drive;
    private static ServiceRecord record;
    /**
     * DriveSession is one shared instance, so every test leaves it disconnected for the next
     * connect.
     */
    private final DriveSession session = DriveSession.getInstance();

    @BeforeClass
    public static void findDrive() throws Exception {
        drive = DriveStandIn.start();
        record = DriveStandIn.serialPort("ATV71HU15N4");
        new File(Emulator.FS, "c/configuration").mkdirs();
    }

    @After
    public void disconnect() {
        // Runs after each test, pass or fail, so the next present starts from a closed session.
        session.disconnect();
    }

    @Test
    public void anAtv31ValueListTravelsBothWays() throws Exception {
        present("ATV31HU15N4");
        String file = cfg("MB_Family", 1, "30804", "0bc202030bc303040bc404050bea00100beb00080ce513010d490000",
                "0", "0.0.0.0", "00010002000300040005000600070008000900aa");
        assertRoundTrip(file);
    }

    @Test
    public void theFilesOfAnIocDeviceTravelBothWays() throws Exception {
        present("ATV32HU15N4");
        // Two files in slot 0; the second is 70 bytes, written as 140 hex digits.
        String file = cfg("IOC", 1, "30806", "0a0b0c0d", "0", "0.0.0.1", hexBytes(70), "0", "0.0.1.2", "0102ff");
        assertRoundTrip(file);
    }

    /** The files of every configuration slot are stored; the drive keeps them in one. */
    @Test
    public void theFilesOfEverySlotOfAnIocDeviceAreStored() throws Exception {
        present("ATV32HU15N4");
        // The second file is in slot 1, but the upload must report both files in slot 0, as in the
        // expected file.
        download(cfg("IOC", 1, "30806", "0a0b0c0d", "0", "0.0.0.1", "0a0b", "1", "0.0.1.2", "0102ff"));
        RegisterItem.writeFile(DIR + "expected.cfg", cfg("IOC", 1, "30806", "0a0b0c0d", "0", "0.0.0.1", "0a0b",
                "0", "0.0.1.2", "0102ff").getBytes("UTF-8"));
        ConfigUpload upload = upload();
        upload.execute();
        upload.save(DIR + "uploaded.cfg");
        assertEquals(contents(DIR + "expected.cfg"), contents(DIR + "uploaded.cfg"));
    }

    @Test
    public void anAtv212RegisterDumpTravelsBothWays() throws Exception {
        // After the product come name, value pairs. Register 300 starts at 3 here, so the 7
        // checked after the round trip comes from the file.
        present("ATV212HU15N4", "register.10", "1", "register.11", "2", "register.300", "3");
        // register, value pairs as the upload packs them: 0-255 in block 1, 256-510 in block 2
        String file = cfg("TSB", 0, "30805", "FB070212FB050001FB720032FE080000",
                "0", "0.0.0.1", "000a0005000b0006", "0", "0.0.0.2", "012c0007", "0", "0.0.0.3", "", "0", "0.0.0.4", "",
                "0", "0.0.0.5", "", "0", "0.0.0.6", "", "0", "0.0.0.7", "", "0", "0.0.0.8", "", "0", "0.0.0.9", "",
                "0", "0.0.0.16", "");
        // In the file's second block, the pair 012c0007 is register 0x012c (300) with value 7.
        assertRoundTrip(file);
        assertEquals(7, (int) drive.register(300));
    }

    @Test
    public void aFileOfAnotherDriveTypeIsRefusedBeforeAnythingIsSent() throws Exception {
        present("ATV71HU15N4");
        String module = "0bc101020bc303040bc404050bea00100beb00080ce513010d4900000dd535410de935610e1136010e393641";
        // StoreToController tells these apart (DownloadTest: an ATV31's file)
        assertRefused(cfg("IOC", 0, "30803", module, "0", "0.0.0.0", "01"), ProtocolException.class);
        // The same descriptor with only its last word changed, under MB_UMAS, is refused as
        // incompatible rather than as a protocol error.
        assertRefused(cfg("MB_UMAS", 0, "30803", module.replace("3641", "3642"), "0", "0.0.0.0", "01"),
                IncompatibleDeviceException.class);
        // The register stays 0, so neither refusal wrote anything to the drive.
        assertEquals(0, (int) drive.register(8020));
    }

    @Test
    public void aDescriptorWrappedOverLinesIsReadWhole() throws Exception {
        Property[] descriptors = { new DeviceSettings(), new ModuleConfig(-1), new ByteTable(), new RegisterProperty() };
        String[] values = { "0bc202030bc303040bc404050bea00100beb00080ce513010d490000",
                "0bc101020bc303040bc404050bea00100beb00080ce513010d4900000dd535410de935610e1136010e393641",
                "0a0b0c0d", "FB070212FB050001FB720032FE080000" };
        for (int i = 0; i < descriptors.length; i++) {
            // CRLF and LF breaks inside the value: each text is split after 2 and after 6
            // characters.
            String wrapped = values[i].substring(0, 2) + "\r\n" + values[i].substring(2, 6) + "\n" + values[i].substring(6);
            // Breaks before and after as well; getValue must return the text without any of them.
            descriptors[i].setValue("\n" + wrapped + "\r\n");
            assertEquals(values[i], descriptors[i].getValue());
        }
    }

    /**
     * The service channel of an IOC device: the answer to a session's opening and to its
     * keep-alive reaches its caller while another channel's poll, which the drive has no answer
     * for, waits on the same lock; that wait goes on.
     */
    @Test
    public void aServiceChannelAnswerReachesItsOwnCaller() throws Exception {
        present("ATV32HU15N4");
        ServiceChannel polled = new ServiceChannel();
        ServiceChannel tablePolled = new ServiceChannel();
        ServiceChannel channel = new ServiceChannel();
        polled.start();
        tablePolled.start();
        channel.start();
        // Neither poll has an answer coming; poll returns only once each thread is in a timed
        // wait.
        Thread poll = poll(() -> polled.request(null));
        Thread tablePoll = poll(() -> tablePolled.requestKeepAlive(null));
        try {
            assertTrue(channel.request(new OpenSessionRequest(5000)) instanceof SessionResponse);
            assertTrue(channel.requestKeepAlive(new KeepAliveRequest()) instanceof KeepAliveReply);
            // Both polls are still waiting, so neither answer was handed to them.
            assertTrue(poll.isAlive() && tablePoll.isAlive());
        } finally {
            // Stopping the channels ends the waiting polls; the threads are daemons in case a stop
            // does not.
            polled.stop();
            tablePolled.stop();
            channel.stop();
        }
    }

    /** Two callers on one channel: the answer to the second is not handed to the first. */
    @Test
    public void aServiceChannelAnswersOneCallerAtATime() throws Exception {
        present("ATV32HU15N4");
        ServiceChannel channel = new ServiceChannel();
        channel.start();
        Object[] first = new Object[1];
        // first[0] stays null unless the second caller's answer is handed to the first.
        Thread poll = poll(() -> first[0] = channel.request(null));
        call(() -> channel.request(new OpenSessionRequest(5000)));
        // Gives a wrongly delivered answer up to 1 s to arrive before stop ends the wait.
        poll.join(1000);
        channel.stop();
        // No timeout: stop must end the waiting call, or this join never returns.
        poll.join();
        assertEquals(null, first[0]);
    }

    /** A drive that stops answering during an IOC download fails it at once, not 15 s later. */
    @Test(timeout = 10000)
    public void anIocDownloadToASilentDriveFailsAtOnce() throws Exception {
        // The 10 s test timeout fails the test if the download waits out the 15 s.
        present("ATV32HU15N4");
        Properties settings = DriveStandIn.settings();
        settings.setProperty("product", "ATV32HU15N4");
        // With only unit 247 answering, the session's unit 248 gets no reply during the download.
        settings.setProperty("units", "247");
        drive.load(settings);
        try {
            download(cfg("IOC", 1, "30806", "0a0b0c0d", "0", "0.0.0.1", "0102ff"));
            fail("DriveException expected");
        } catch (DriveException e) {
            // the channel stopped with its worker
        }
    }

    /** Starts a call on the service channel that waits for an answer, and returns once it waits. */
    private static Thread poll(Runnable call) throws InterruptedException {
        Thread thread = call(call);
        // A call that returns or throws before it waits ends its thread, and this loop then never
        // ends.
        while (thread.getState() != Thread.State.TIMED_WAITING) {
            Thread.sleep(5);
        }
        return thread;
    }

    /** Starts a call on the service channel on a thread of its own; a stopped channel ends it. */
    private static Thread call(Runnable call) {
        Thread thread = new Thread(() -> {
            try {
                // Any exception ends the thread quietly; tests see the outcome only through their
                // own checks.
                call.run();
            } catch (Exception e) {
                // the channel stopped
            }
        });
        // A daemon, so a call still blocked does not keep the JVM running after the tests.
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    /** Connects to the stand-in presenting this product, with these settings changed, and detects it. */
    private void present(String product, String... settings) throws Exception {
        Properties properties = DriveStandIn.settings();
        properties.setProperty("product", product);
        // Settings come as name, value pairs; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < settings.length; i += 2) {
            properties.setProperty(settings[i], settings[i + 1]);
        }
        drive.load(properties);
        session.connect(record);
        session.setAddress(248);
        session.detectDrive();
    }

    /**
     * Stores the file, reads the drive's configuration into another, compares the two and stores
     * the second.
     */
    private void assertRoundTrip(String file) throws Exception {
        download(file);
        ConfigUpload upload = upload();
        upload.execute();
        upload.save(DIR + "uploaded.cfg");
        // Compared through contents, so layout and whitespace in the XML do not count, only mode,
        // devices and files.
        assertEquals(contents(DIR + "stored.cfg"), contents(DIR + "uploaded.cfg"));
        // The uploaded file must also download cleanly.
        download(new String(RegisterItem.readFile(DIR + "uploaded.cfg"), "UTF-8"));
    }

    private void assertRefused(String file, Class<? extends Exception> expected) throws Exception {
        try {
            download(file);
            fail(expected.getName() + " expected");
        } catch (Exception e) {
            // Exact class match: a subclass of the expected exception fails too.
            assertEquals(e.toString(), expected, e.getClass());
        }
    }

    private void download(String file) throws Exception {
        RegisterItem.writeFile(DIR + "stored.cfg", file.getBytes("UTF-8"));
        ConfigDownload download = StoreToController.getConfiguration(new StoreToController(null));
        download.parse(DIR + "stored.cfg");
        download.run();
    }

    private ConfigUpload upload() {
        return UploadController.getTransferOf(new UploadController(null));
    }

    /** What a .cfg file holds, read back as the download reads it. */
    private static String contents(String path) throws Exception {
        SystemConfiguration configuration = new SystemConfiguration();
        configuration.loadFromFile(path);
        // Mode first, then one line per device and one per file in each slot, in file order.
        StringBuilder text = new StringBuilder(configuration.getTransferMode());
        for (int i = 0; i < configuration.getDeviceTable().size(); i++) {
            DeviceEntry device = configuration.getDeviceTable().getItem(i);
            text.append("\n").append(device.getDeviceId()).append(" ").append(device.getCodeHex())
                    .append(" ").append(device.getDescriptor().getValue());
            for (int j = 0; j < device.getRecordCount(); j++) {
                ConfigurationSlot slot = device.getRecord(j);
                for (int k = 0; k < slot.getItemCount(); k++) {
                    text.append("\n").append(slot.getName()).append(" ").append(slot.getItem(k).getAddress())
                            .append(" ").append(slot.getItem(k).getData());
                }
            }
        }
        return text.toString();
    }

    /** A .cfg file: mode, device slot, id and descriptor, then slot id, file id and data per file. */
    private static String cfg(String mode, int slot, String id, String descriptor, String... files) {
        StringBuilder text = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                .append("<n1:SystemConfigurationFile SystemCfgTransferMode=\"").append(mode)
                .append("\" xmlns:n1=\"http://schemas.vendor.example/ML/configuration/1.0\">\n")
                .append("<Device DeviceSlot=\"").append(slot).append("\" DeviceID=\"").append(id).append("\">\n")
                .append("<DeviceCompatibilityData>").append(descriptor).append("</DeviceCompatibilityData>\n");
        for (int i = 0; i < files.length; i += 3) {
            // A new ConfigurationSlot element opens only when the slot id differs from the
            // previous file's, so files must be grouped by slot.
            if (i == 0 || !files[i].equals(files[i - 3])) {
                text.append(i == 0 ? "" : "</ConfigurationSlot>\n")
                        .append("<ConfigurationSlot ConfigurationSlotID=\"").append(files[i]).append("\">\n");
            }
            // DataSize is the length of the hex text in characters; "0102ff" gives 6.
            text.append("<CfgFile DataSize=\"").append(files[i + 2].length()).append("\" CfgFileID=\"")
                    .append(files[i + 1]).append("\"><Data>").append(files[i + 2]).append("</Data></CfgFile>\n");
        }
        return text.append("</ConfigurationSlot>\n</Device>\n</n1:SystemConfigurationFile>").toString();
    }

    private static String hexBytes(int count) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Varying but repeatable bytes: i = 0 gives 0b, i = 1 gives 30 (48), i = 7 wraps to 0e
            // (270 & 0xFF = 14).
            hex.append(String.format("%02x", (i * 37 + 11) & 0xFF));
        }
        return hex.toString();
    }
}
