package com.welvibex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import javax.microedition.lcdui.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.app.util.MIDletSystemProperties;

import drive.StandInDrive;
import testsupport.App;
import testsupport.DriveStandIn;
import testsupport.MidletRunner;
import unnamed.Settings;
import unnamed.CommException;
import unnamed.DriveParameter;

@RunWith(MidletRunner.class)
public class MyMenuTest {

    @Test
    public void myMenuShowsTheDefaultMenuReadsRefreshesAndSavesWithinRange() throws Exception {
        StandInDrive drive = DriveStandIn.start();
        App app = App.start();
        List menu = app.connect("ATV71HU15N4");
        app.choose("My menu");
        app.press("Continue");
        // The default menu, shown because no profile has been loaded.
        assertEquals("List \"My menu\" [ACC Acceleration] [dEC Deceleration] [LSP Low speed] [HSP High speed]"
                + " [tCC 2/3-wire control] [tHd Drive thermal state]",
                App.describe(app.await("My menu", d -> "My menu".equals(d.getTitle()))));

        // a read-only value is read again every second
        app.choose("tHd");
        app.await("the drive's value", d -> App.describe(d).contains("[Value: 45]"));
        Properties settings = DriveStandIn.settings();
        // A new value in register 3209 must appear on the open form without any key being pressed.
        settings.setProperty("register.3209", "47");
        drive.load(settings);
        app.await("the value the drive changed", d -> App.describe(d).contains("[Value: 47]"));
        app.press("Back");

        app.choose("ACC");
        app.await("the drive's value", d -> App.describe(d).contains("[Value: 30]"));
        // 45 is within range and reaches register 9001 at once.
        app.type("45");
        app.press("Save");
        assertEquals(45, (int) drive.register(9001));
        // 10000 is out of range; an alert reports it and the drive keeps 45.
        app.type("10000");
        app.press("Save");
        assertEquals("The value 10000 is outside the allowed range.", app.alert().getString());
        assertEquals(45, (int) drive.register(9001));
        app.press("Done");
        app.press("Back");
        // a value the drive refuses (a register it does not hold) is not taken for written
        try {
            // Built outside any form with register 9999; setValue must throw and not return.
            new DriveParameter("X", "", "9999", "0", "10", "", "", "", "", "").setValue("1");
            fail("CommException expected");
        } catch (CommException e) {
            // the form reports it
        }

        // a value from the list: another one, the first one, and the one the drive holds
        app.choose("tCC");
        app.press("Edit");
        // Choosing 3C writes 1 to register 11101, and 2C below writes 0.
        app.choose("3C");
        app.press("Save");
        assertEquals(1, (int) drive.register(11101));
        app.press("Edit");
        app.choose("2C");
        app.press("Save");
        assertEquals(0, (int) drive.register(11101));
        app.press("Edit");
        app.choose("2C");
        // nothing to save: the form offers Back
        app.await("the form", d -> App.describe(d).startsWith("ParameterEditForm"));
        app.press("Back");
        app.await("My menu", d -> "My menu".equals(d.getTitle()));
        // the refresh of tHd's form ended with it
        app.press("Back");
        app.await("the drive menu", d -> d == menu);
        app.leaveDrive();
    }

    /** A read-only list value, from a menu file, follows the drive, also to a value the list does not hold. */
    @Test
    public void aReadOnlyListValueFollowsTheDriveAlsoToAValueNotInTheList() throws Exception {
        StandInDrive drive = DriveStandIn.start();
        App app = App.start();
        Files.write(new File(App.WORKSPACE, "state.xml").toPath(), ("<menu title=\"State\"><p code=\"tCC\""
                + " designation=\"2/3-wire control\" Adl=\"11101\" type=\"enum\" access=\"R\"><e value=\"0\""
                + " label=\"2C\" detail=\"\"/><e value=\"1\" label=\"3C\" detail=\"\"/></p></menu>").getBytes("UTF-8"));
        // The menu is read from this file until the URL is reset in finally, even if the test
        // fails.
        Settings.getInstance().setUrl("file:///c/PowerMobile/state.xml");
        Properties settings = DriveStandIn.settings();
        drive.load(settings);
        try {
            List menu = app.connect("ATV71HU15N4");
            app.choose("My menu");
            app.press("Continue");
            app.choose("tCC");
            app.await("the drive's value", d -> App.describe(d).contains("[Value: 2C]"));
            // 5 is neither of the list's values 0 and 1, so the form shows the raw number.
            settings.setProperty("register.11101", "5");
            drive.load(settings);
            app.await("a value not in the list", d -> App.describe(d).contains("[Value: 5]"));
            app.press("Back");
            app.await("My menu", d -> "State".equals(d.getTitle()));
            app.press("Back");
            app.await("the drive menu", d -> d == menu);
            app.leaveDrive();
        } finally {
            Settings.getInstance().setUrl("");
            drive.load(DriveStandIn.settings());
        }
    }

    /** A read-only value whose read failed: an alert, the refresh ended with it, and read again the next time. */
    @Test
    public void aReadOnlyValueIsReadAgainAfterAFailedRead() throws Exception {
        StandInDrive drive = DriveStandIn.start();
        App app = App.start();
        Properties settings = DriveStandIn.settings();
        drive.load(settings);
        List menu = app.connect("ATV71HU15N4");
        app.choose("My menu");
        app.press("Continue");
        app.choose("tHd");
        app.await("the drive's value", d -> App.describe(d).contains("[Value: 45]"));
        // Without register 3209, the drive refuses the next refresh.
        settings.remove("register.3209");
        drive.load(settings);
        try {
            assertEquals("The drive refused the request.", app.alert().getString());
            app.press("Done");
            app.await("the drive menu", d -> d == menu);
            // After 1.5 s the drive menu must still be shown, so the refresh ended with the first
            // failure.
            Thread.sleep(1500);
            assertEquals(App.describe(menu), App.describe(app.current()));
        } finally {
            drive.load(DriveStandIn.settings());
        }
        app.choose("My menu");
        app.press("Continue");
        app.choose("tHd");
        app.await("the value read again", d -> App.describe(d).contains("[Value: 45]"));
        app.press("Back");
        app.await("My menu", d -> "My menu".equals(d.getTitle()));
        app.press("Back");
        app.await("the drive menu", d -> d == menu);
        app.leaveDrive();
    }

    /** A phone that does not name its platform shows the form as well. */
    @Test
    public void aPhoneWithoutAPlatformNameShowsTheForm() throws Exception {
        DriveStandIn.start();
        App app = App.start();
        List menu = app.connect("ATV71HU15N4");
        // Cleared only while the form is built, and restored in finally even on failure.
        String platform = MIDletSystemProperties.clearProperty("microedition.platform");
        try {
            app.choose("My menu");
            app.press("Continue");
            app.choose("ACC");
            app.await("the form", d -> App.describe(d).startsWith("ParameterEditForm"));
        } finally {
            MIDletSystemProperties.setProperty("microedition.platform", platform);
        }
        app.press("Back");
        app.await("My menu", d -> "My menu".equals(d.getTitle()));
        app.press("Back");
        app.await("the drive menu", d -> d == menu);
        app.leaveDrive();
    }
}
