package com.welvibex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Properties;

import javax.microedition.lcdui.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import drive.StandInDrive;
import testsupport.App;
import testsupport.DriveStandIn;
import testsupport.MidletRunner;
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
        assertEquals("List \"My menu\" [ACC Acceleration] [dEC Deceleration] [LSP Low speed] [HSP High speed]"
                + " [tCC 2/3-wire control] [tHd Drive thermal state]",
                App.describe(app.await("My menu", d -> "My menu".equals(d.getTitle()))));

        // a read-only value is read again every second
        app.choose("tHd");
        app.await("the drive's value", d -> App.describe(d).contains("[Value: 45]"));
        Properties settings = DriveStandIn.settings();
        settings.setProperty("register.3209", "47");
        drive.load(settings);
        app.await("the value the drive changed", d -> App.describe(d).contains("[Value: 47]"));
        app.press("Back");

        app.choose("ACC");
        app.await("the drive's value", d -> App.describe(d).contains("[Value: 30]"));
        app.type("45");
        app.press("Save");
        assertEquals(45, (int) drive.register(9001));
        app.type("10000");
        app.press("Save");
        assertEquals("The value 10000 is outside the allowed range.", app.alert().getString());
        assertEquals(45, (int) drive.register(9001));
        app.press("Done");
        app.press("Back");
        // a value the drive refuses (a register it does not hold) is not taken for written
        try {
            new DriveParameter("X", "", "9999", "0", "10", "", "", "", "", "").setValue("1");
            fail("CommException expected");
        } catch (CommException e) {
            // the form reports it
        }

        // a value from the list: another one, the first one, and the one the drive holds
        app.choose("tCC");
        app.press("Edit");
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
}
