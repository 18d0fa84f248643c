package com.welvibex;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;

import testsupport.App;
import testsupport.DriveStandIn;
import testsupport.MidletRunner;
import unnamed.DiagnosticListScreen;

@RunWith(MidletRunner.class)
public class DiagnosticSaveTest {

    @Test
    public void saveWritesTheValuesIntoDiagnosticAsksBeforeOverwritingAndRefusesAnUnsafeNameOrAFailedWrite() throws Exception {
        DriveStandIn.start();
        App app = App.start();
        app.connect("ATV71HU15N4");
        app.choose("Diagnostic");
        app.await("the list", d -> d instanceof DiagnosticListScreen);
        app.press("Save");
        // A slash is refused as a file name.
        app.type("a/b");
        app.press("Save");
        assertEquals("Invalid file name", app.alert().getTitle());
        // Back returns to the name entry, where the next name is typed.
        app.press("Back");
        app.type("motor");
        app.press("Save");
        app.await("the list", d -> d instanceof DiagnosticListScreen);
        File file = new File(App.WORKSPACE, "diagnostic/motor.txt");
        // Each row is four quoted fields separated by semicolons and ended by CRLF. The thermal
        // state's designation holds a literal backslash followed by n.
        String csv = "\"Code\";\"Designation\";\"Value\";\"Unit\"\r\n\"ETA\";\"Status word\";\"0x637\";\"\"\r\n"
                + "\"CMD\";\"Command word\";\"0000 0000 0000 0000\";\"\"\r\n\"FRH\";\"Frequency reference\";\"0.00\";\"Hz\"\r\n"
                + "\"LCR\";\"Motor current\";\"12.50\";\"A\"\r\n\"ULN\";\"Mains voltage\";\"230.0\";\"V\"\r\n"
                + "\"THD\";\"Drive thermal\\nstate\";\"45\";\"%\"\r\n\"OPR\";\"Output power\";\"-10\";\"%\"\r\n"
                + "\"CNF\";\"Active configuration\";\"C1\";\"\"\r\n\"PTH\";\"Power-on time\";\"100000\";\"s\"\r\n"
                + "\"THR\";\"Motor thermal state\";\"62\";\"%\"\r\n";
        // The file is read as UTF-8 and compared whole.
        assertEquals(csv, new String(Files.readAllBytes(file.toPath()), "UTF-8"));

        // Other content already in the file makes an overwrite, or its absence, visible.
        Files.write(file.toPath(), "old".getBytes());
        app.press("Save");
        app.type("motor");
        app.press("Save");
        assertEquals("Replace the file motor?", app.alert().getString());
        // No keeps the old content and returns to the name entry.
        app.press("No");
        app.type("motor");
        assertEquals("old", new String(Files.readAllBytes(file.toPath())));
        app.press("Save");
        app.alert();
        // Yes replaces the file with the values read from the drive.
        app.press("Yes");
        app.await("the list", d -> d instanceof DiagnosticListScreen);
        assertEquals(csv, new String(Files.readAllBytes(file.toPath()), "UTF-8"));

        // a file that cannot be written is reported
        App.delete(file.getParentFile());
        // With the folder gone, saving must end in Internal error, not in a success.
        app.press("Save");
        app.type("lost");
        app.press("Save");
        assertEquals("Internal error", app.alert().getString());
    }
}
