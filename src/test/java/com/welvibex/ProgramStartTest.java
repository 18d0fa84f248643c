package com.welvibex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Properties;

import javax.microedition.lcdui.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import drive.StandInDrive;
import testsupport.App;
import testsupport.DriveStandIn;
import testsupport.Emulator;
import testsupport.MidletRunner;
import unnamed.DriveSession;

@RunWith(MidletRunner.class)
public class ProgramStartTest {

    @Test
    public void firstRunMakesTheWorkspaceASecondStartWelcomesAndTheDriveMenuIsTheModels() throws Exception {
        // The drive starts once per JVM. It is kept here so that the second start can load other
        // settings into it.
        StandInDrive drive = DriveStandIn.start();
        // Another device nearby, found first, which the list leaves out: the emulator names it
        // EmuDevice0B10000000B2.
        Properties other = DriveStandIn.settings();
        other.setProperty("rmiPort", "0");
        other.setProperty("address", "0B10000000B2");
        other.setProperty("product", "ATV12H018M2");
        StandInDrive.start(other);
        App app = App.start();
        for (String dir : new String[] { "configuration", "diagnostic", "encapsulated" }) {
            assertTrue(dir, new File(App.WORKSPACE, dir).isDirectory());
        }
        app.press("Menu");
        List main = app.highlight("Load profile");
        // The greedy pattern drops everything up to the last quote and space, that is, the class
        // and the title, and leaves only the entries: List "Menu" [Drives (VSD)] becomes [Drives
        // (VSD)].
        assertEquals("[Drives (VSD)] [Conversion] [Load profile]", App.describe(main).replaceAll(".*\" ", ""));
        app.press("Back");

        List menu = app.connect("ATV71HU15N4");
        assertEquals("ATV71HU15N4", menu.getTitle());
        assertEquals("Graphic keypad", menu.getString(0));
        app.press("Back");
        app.await("the device list", d -> d == App.screen(app.midlet.getPVSD(), "mainList"));
        assertEquals("List \"Drives\" [ATV71HU15N4 00A1]", App.describe(app.current()));
        // Going back from the drive menu must leave no client in DriveSession.
        assertNull(DriveSession.getClient());
        app.press("Back");
        app.await("the main menu", d -> d == main);
        app.press("Back");
        app.await("the welcome form", d -> d == App.screen(app.midlet, "welcomeForm"));
        app.press("Exit");

        // A second start: the stored workspace, and the drive used last before any scan.
        App second = App.launch();
        second.await("the welcome form", d -> d == App.screen(second.midlet, "welcomeForm"));
        second.press("Menu");
        second.choose("Drives (VSD)");
        Properties atv312 = DriveStandIn.settings();
        atv312.setProperty("product", "ATV31H037M2");
        atv312.setProperty("register.3401", "0x80");
        // The drive reports other settings before the entry is chosen. The title and first entry
        // of the menu must therefore come from the drive as it is now, not from the name listed.
        drive.load(atv312);
        second.choose("ATV71HU15N4 00A1");
        menu = (List) second.await("the drive menu", d -> d == App.screen(second.midlet.getPVSD(), "atvMenuList"));
        assertEquals("ATV312H037M2", menu.getTitle());
        assertEquals("Keypad ATV31", menu.getString(0));
    }

    @Test
    public void aDriveTypeTheMenuFileLacksGetsAnEmptyDriveMenu() throws Exception {
        Properties atv340 = DriveStandIn.settings();
        atv340.setProperty("product", "ATV340U15N4");
        DriveStandIn.start().load(atv340);
        List menu = App.start().connect("ATV71HU15N4");
        assertEquals("ATV340U15N4", menu.getTitle());
        // A drive type the menu file lacks gets a menu with no entries at all, not an error.
        assertEquals(0, menu.size());
    }

    /** The workspace checks of the first run and of a later start (multipoint.txt too) close their files. */
    @Test
    public void theWorkspaceChecksLeaveNoFileOpen() throws Exception {
        int open = Emulator.openFiles();
        App app = App.start();
        assertEquals("open files after the first run", open, Emulator.openFiles());
        app.press("Exit");
        // createNewFile is true only if multipoint.txt did not exist yet.
        assertTrue(new File(App.WORKSPACE, "multipoint.txt").createNewFile());
        App second = App.launch();
        second.await("the welcome form", d -> d == App.screen(second.midlet, "welcomeForm"));
        assertEquals("open files after a second start with multipoint.txt", open, Emulator.openFiles());
    }

    /** "..", selected in a folder of c/ on the first run, makes the workspace in c/. */
    @Test
    public void theParentEntrySelectedNamesTheFolderAbove() throws Exception {
        File folder = new File(Emulator.FS, "c/phone");
        App.delete(folder);
        App.delete(App.WORKSPACE);
        // An empty record store, remade below, means no settings are stored, so this is a first
        // run.
        App.delete(Emulator.RMS);
        assertTrue(folder.mkdirs() && Emulator.RMS.mkdirs());
        App app = App.launch();
        app.choose("c/");
        app.choose("phone/");
        // The title's closing quote right before [..] means ".." is the folder's only entry.
        app.await("the empty folder", d -> App.describe(d).endsWith("\" [..]"));
        app.highlight("..");
        app.press("Select");
        app.await("the welcome form", d -> d == App.screen(app.midlet, "welcomeForm"));
        // The folder is deleted before the assertion, so it is gone even when the assertion fails.
        App.delete(folder);
        assertTrue(new File(App.WORKSPACE, "configuration").isDirectory());
    }
}
