package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import javax.microedition.lcdui.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import drive.StandInDrive;
import testsupport.App;
import testsupport.DriveStandIn;
import testsupport.MidletRunner;

@RunWith(MidletRunner.class)
public class DownloadTest {
    /**
     * The same folder the test reaches on disk as App.WORKSPACE/configuration.
     */
    private static final String DIR = "file:///c/PowerMobile/configuration/";
    /** A file an ATV31 uploads: another drive family than the ATV71's. */
    private static final String ATV31 = "<n1:SystemConfigurationFile SystemCfgTransferMode=\"MB_Family\" xmlns:n1=\"x\">"
            + "<Device DeviceSlot=\"1\" DeviceID=\"30804\"><DeviceCompatibilityData>"
            + "0bc202030bc303040bc404050bea00100beb00080ce513010d490000</DeviceCompatibilityData>"
            + "<ConfigurationSlot ConfigurationSlotID=\"0\"><CfgFile DataSize=\"8\" CfgFileID=\"0.0.0.0\">"
            + "<Data>00010002</Data></CfgFile></ConfigurationSlot></Device></n1:SystemConfigurationFile>";

    @Test
    public void aFileIsStoredToTheDriveOneOfAnotherFamilyIsRefusedAndASilentDriveEndsTheLink() throws Exception {
        StandInDrive drive = DriveStandIn.start();
        App app = App.start();
        List driveMenu = app.connect("ATV71HU15N4");
        app.choose("Download to drive");
        app.press("Continue");
        // Before any file is written, the list is empty.
        assertEquals(0, ((List) app.await("the file list", d -> "Configuration files".equals(d.getTitle()))).size());
        app.press("Back");

        // The drive's configuration in a file, as Upload writes it, with other data.
        ConfigUpload upload = new MbUmasConfigUpload();
        // Reads the drive's configuration directly, outside the app's screens.
        upload.execute();
        upload.save(DIR + "ATV71.cfg");
        File file = new File(App.WORKSPACE, "configuration/ATV71.cfg");
        // Changes the start of the data, so the download must change the drive and the later
        // upload must give back this exact text.
        String text = new String(Files.readAllBytes(file.toPath()), "UTF-8").replace("<Data>\n0b01", "<Data>\nc0de");
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        Files.write(new File(file.getParentFile(), "ATV31.cfg").toPath(), ATV31.getBytes("UTF-8"));

        app.choose("Download to drive");
        app.press("Continue");
        app.choose("ATV71.cfg");
        app.alert("Download ATV71.cfg to the drive?");
        app.press("Yes");
        app.alert("Download to ATV71HU15N4");
        app.press("Done");
        app.await("the drive menu", d -> d == driveMenu);
        upload.execute();
        upload.save(DIR + "back.cfg");
        // Byte for byte: the drive holds the edited data, written back in the same layout.
        assertEquals(text, new String(Files.readAllBytes(new File(file.getParentFile(), "back.cfg").toPath()), "UTF-8"));

        app.choose("Download to drive");
        app.press("Continue");
        app.choose("ATV31.cfg");
        app.press("Yes");
        // The ATV31 file is of another family and is refused with the invalid-file alert.
        app.alert("The configuration file is not valid.");
        app.press("Done");
        // After a refused file, Continue returns to the file list, not to the drive menu.
        app.press("Continue");
        app.await("the file list", d -> "Configuration files".equals(d.getTitle()));

        Properties settings = DriveStandIn.settings();
        // Only unit 247 answers now, so the next download finds the drive silent.
        settings.setProperty("units", "247");
        drive.load(settings);
        app.choose("ATV71.cfg");
        app.press("Yes");
        app.alert("Communication with the drive failed.");
        app.press("Done");
        app.press("Continue");
        // A failed link leaves the drive menu behind and returns to the device list.
        app.await("the device list", d -> d == App.screen(app.midlet.getPVSD(), "mainList"));
    }
}
