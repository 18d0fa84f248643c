package com.welvibex;

import static org.junit.Assert.assertEquals;

import java.util.Properties;

import javax.microedition.lcdui.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.app.util.MIDletSystemProperties;

import drive.StandInDrive;
import testsupport.App;
import testsupport.DriveStandIn;
import testsupport.MidletRunner;
import unnamed.DiagnosticListScreen;
import unnamed.UploadWaitForm;

@RunWith(MidletRunner.class)
public class DiagnosticTest {
    private static final String LIST = "DiagnosticListScreen \"Diagnostic of ATV71HU15N4\" [ETA: 0x637 ]"
            + " [CMD: 0000 0000 0000 0000 ] [FRH: 0.00 Hz] [LCR: 12.50 A] [ULN: 230.0 V] [THD: 45 %] [OPR: -10 %]"
            + " [CNF: C1 ] [PTH: 100000 s] [THR: 62 %]";

    @Test
    public void theListShowsTheModelsValuesADetailFollowsTheDriveAndCancelReturnsToTheMenu() throws Exception {
        final StandInDrive drive = DriveStandIn.start();
        App app = App.start();
        List menu = app.connect("ATV71HU15N4");
        app.choose("Diagnostic");
        assertEquals(LIST, App.describe(app.await("the list", d -> d instanceof DiagnosticListScreen)));

        app.choose("FRH");
        app.await("the details", d -> App.describe(d).contains("[Value 0.00]"));
        Properties settings = DriveStandIn.settings();
        // 0xFFF6 is -10 as a signed word. Shown with two decimals it is -0.10, as the wait below
        // expects.
        settings.setProperty("register.8502", "0xFFF6");
        drive.load(settings);
        app.await("the value the drive changed", d -> App.describe(d).contains("[Value -0.10]"));
        app.press("Back");
        app.await("the list", d -> d instanceof DiagnosticListScreen);
        app.press("Back");
        app.await("the drive menu", d -> d == menu);

        // a slow drive (each answer waits up to 100 ms), so the list is still being read on Cancel;
        // then, at once, the list again
        Thread slow = new Thread(() -> {
            try {
                while (true) {
                    // Holding the drive's monitor for 100 ms at a time delays each answer. The 5
                    // ms gap lets the drive take it back between holds.
                    synchronized (drive) {
                        Thread.sleep(100);
                    }
                    Thread.sleep(5);
                }
            } catch (InterruptedException e) {
                // the drive answers at once again
            }
        });
        slow.start();
        try {
            app.choose("Diagnostic");
            app.await("the wait screen", d -> d instanceof UploadWaitForm);
            app.press("Cancel");
            app.await("the drive menu", d -> d == menu);
        } finally {
            // The interrupt is in finally, so the slowdown stops even when an await fails.
            slow.interrupt();
        }
        app.choose("Diagnostic");
        // The list read after Cancel shows the frequency the drive was changed to above.
        assertEquals(LIST.replace("0.00 Hz", "-0.10 Hz"), App.describe(app.await("the list", d -> d instanceof DiagnosticListScreen)));
        // the refresh of the details ended with them
        app.press("Back");
        app.await("the drive menu", d -> d == menu);
        app.leaveDrive();
    }

    /** A phone that does not name its platform shows the details as well. */
    @Test
    public void aDetailShowsOnAPhoneWithoutAPlatformName() throws Exception {
        DriveStandIn.start();
        App app = App.start();
        List menu = app.connect("ATV71HU15N4");
        // The platform property is cleared only while the form is built, and restored in finally
        // even on failure.
        String platform = MIDletSystemProperties.clearProperty("microedition.platform");
        try {
            app.choose("Diagnostic");
            app.choose("FRH");
            app.await("the details", d -> App.describe(d).startsWith("Form \"Details of FRH\""));
        } finally {
            MIDletSystemProperties.setProperty("microedition.platform", platform);
        }
        app.press("Back");
        app.await("the list", d -> d instanceof DiagnosticListScreen);
        app.press("Back");
        app.await("the drive menu", d -> d == menu);
        app.leaveDrive();
    }

    /** A detail whose read failed: an alert, the refresh ended with it, and read again the next time. */
    @Test
    public void aDetailIsReadAgainAfterAFailedRead() throws Exception {
        StandInDrive drive = DriveStandIn.start();
        App app = App.start();
        Properties settings = DriveStandIn.settings();
        drive.load(settings);
        List menu = app.connect("ATV71HU15N4");
        app.choose("Diagnostic");
        app.choose("FRH");
        app.await("the details", d -> App.describe(d).contains("[Value 0.00]"));
        // Without this register, the next refresh read is refused.
        settings.remove("register.8502");
        drive.load(settings);
        try {
            assertEquals("The drive refused the request.", app.alert().getString());
            app.press("Done");
            app.await("the drive menu", d -> d == menu);
            // After 1.5 s the drive menu must still be shown, so no further refresh followed the
            // failed one.
            Thread.sleep(1500);
            assertEquals(App.describe(menu), App.describe(app.current()));
        } finally {
            // The full register set comes back even when an assertion fails.
            drive.load(DriveStandIn.settings());
        }
        app.choose("Diagnostic");
        app.choose("FRH");
        app.await("the details read again", d -> App.describe(d).contains("[Value 0.00]"));
        app.press("Back");
        app.await("the list", d -> d instanceof DiagnosticListScreen);
        app.press("Back");
        app.await("the drive menu", d -> d == menu);
        app.leaveDrive();
    }
}
