package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Test;
import org.junit.runner.RunWith;

import drive.StandInDrive;
import testsupport.App;
import testsupport.DriveStandIn;
import testsupport.MidletRunner;

@RunWith(MidletRunner.class)
public class UploadTest {

    @Test
    public void theDrivesConfigurationIsSavedUnderASafeNameAndReplacesAFileOnlyWhenAsked() throws Exception {
        StandInDrive drive = DriveStandIn.start();
        App app = App.start();
        List driveMenu = app.connect("ATV71HU15N4");
        app.choose("Upload from drive");
        app.alert("Upload from ATV71HU15N4");
        app.press("Done");
        TextField name = nameField(app);
        assertEquals("ATV71", name.getString());
        // A slash is refused as a file name, and the form then comes back holding the earlier name
        // "ATV71", not the typed one.
        name.setString("a/b");
        app.press("Ok");
        app.alert("Invalid file name for ATV71HU15N4");
        app.press("Done");
        assertEquals("ATV71", nameField(app).getString());
        app.press("Ok");
        app.await("the drive menu", d -> d == driveMenu);
        File file = new File(App.WORKSPACE, "configuration/ATV71.cfg");
        String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        // The whole file text is the assertion message, so a failure shows what was saved; the
        // data is written as lower-case hex.
        assertTrue(text, text.contains("SystemCfgTransferMode=\"MB_UMAS\"")
                && text.contains("<Data>\n0b0102030405060708090a0b0c0d0e0f10111213"));

        // The drive's configuration changes; saving it under the same name asks first.
        Properties settings = DriveStandIn.settings();
        settings.setProperty("file.1.0.0.0.0", "FFEE");
        drive.load(settings);
        app.choose("Upload from drive");
        app.press("Done");
        app.press("Ok");
        app.alert("Replace the file ATV71?");
        // "No" returns to the name form and leaves the saved file byte for byte as it was.
        app.press("No");
        nameField(app);
        assertEquals(text, new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        app.press("Ok");
        // The second Ok asks again, and only "Yes" replaces the file.
        app.press("Yes");
        app.await("the drive menu", d -> d == driveMenu);
        assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("<Data>\nffee</Data>"));
    }

    private static TextField nameField(App app) throws Exception {
        return (TextField) ((Form) app.await("the name form", d -> "Save configuration".equals(d.getTitle()))).get(0);
    }
}
