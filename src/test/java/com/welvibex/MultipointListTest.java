package com.welvibex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Properties;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;
import org.junit.runner.RunWith;

import drive.StandInDrive;
import testsupport.App;
import testsupport.DriveStandIn;
import testsupport.MidletRunner;
import unnamed.DriveSession;
import unnamed.PollingWorker;
import unnamed.Settings;

/**
 * multipoint.txt in the workspace the first run chooses, and the stand-in at units 1 and 3 (none
 * at 248): connecting shows the unit list of the stored addresses.
 */
@RunWith(MidletRunner.class)
public class MultipointListTest {
    private StandInDrive drive;
    private App app;

    /** The first run, the stored unit addresses, then the drive from a scan. */
    private void start(String addresses) throws Exception {
        drive = DriveStandIn.start();
        load("ATV71HU15N4");
        // The workspace is emptied and recreated, so the first run finds nothing but an empty
        // multipoint.txt.
        App.delete(App.WORKSPACE);
        App.WORKSPACE.mkdirs();
        // createNewFile returns false if the file already exists, so this also checks that the
        // workspace was emptied.
        assertTrue(new File(App.WORKSPACE, "multipoint.txt").createNewFile());
        app = App.firstRun();
        // The addresses are stored after the first run and before the scan.
        Settings.getInstance().setAddressList(addresses);
        app.press("Menu");
        app.choose("Drives (VSD)");
        app.press("Scan");
        app.choose("ATV71HU15N4");
    }

    private void load(String product) throws Exception {
        Properties settings = DriveStandIn.settings();
        settings.setProperty("units", "1,3");
        settings.setProperty("product", product);
        settings.setProperty("register.3401", "0x80");
        drive.load(settings);
    }

    /** Waits until the unit list shows these rows. */
    private void units(String rows) throws Exception {
        // Rows are matched exactly, leading space included; each address is right-aligned in three
        // characters.
        app.await("the units" + rows, d -> App.describe(d).equals("List \"Units\"" + rows));
    }

    private List driveMenu() throws Exception {
        return (List) app.await("the drive menu", d -> d == App.screen(app.midlet.getPVSD(), "atvMenuList"));
    }

    /** Back from the drive menu, and the drive again. */
    private void reconnect() throws Exception {
        app.press("Back");
        app.choose("ATV71HU15N4 00A1");
    }

    @Test
    public void theUnitListMarksTheStoredAddressesAndOpensTheDriveMenuOfAUnit() throws Exception {
        start("1,2");
        units(" [  1 connected] [  2 not connected]");
        app.press("Addresses");
        TextBox editor = (TextBox) app.await("the address editor", d -> d instanceof TextBox);
        // Appends to the stored list, which is expected to read 1,2,3 afterwards.
        editor.insert(",3", editor.size());
        app.press("OK");
        units(" [  1 connected] [  2 not connected] [  3 connected]");
        assertEquals("1,2,3", Settings.getInstance().getAddressList());

        app.choose("  3");
        List menu = driveMenu();
        assertEquals("ATV71HU15N4", menu.getTitle());
        assertEquals("Graphic keypad", menu.getString(0));

        reconnect();
        units(" [  1 connected] [  2 not connected] [  3 connected]");
        // The unit list's polling worker is kept to check later that leaving the list stops it.
        PollingWorker worker = (PollingWorker) App.screen(App.screen(app.midlet.getPVSD(), "connectionListScreen"), "worker");
        app.press("Back");
        app.await("the main menu", d -> d == App.screen(app.midlet, "menuList"));
        // Leaving the list must stop the polling and leave no client.
        app.await("the polling to stop", d -> worker.isFinished());
        assertNull(DriveSession.getClient());
    }

    @Test
    public void aUnitGetsTheMenuOfItsOwnModelAndAFailedDetectionGoesThroughTheErrorRouting() throws Exception {
        start("3");
        units(" [  3 connected]");
        app.choose("  3");
        assertEquals("Graphic keypad", driveMenu().getString(0));

        load("ATV31H037M2");
        // Unit 3 now presents an ATV31 product, so its menu gets that model's title and keypad.
        reconnect();
        units(" [  3 connected]");
        app.choose("  3");
        List menu = driveMenu();
        assertEquals("ATV312H037M2", menu.getTitle());
        assertEquals("Keypad ATV31", menu.getString(0));

        // A product code too short for a model: an invalid answer, and back to the device list.
        load("X1");
        reconnect();
        units(" [  3 connected]");
        app.choose("  3");
        Alert alert = app.alert();
        assertEquals("The drive gave an invalid answer.", alert.getString());
        app.press("Done");
        app.await("the device list", d -> d == App.screen(app.midlet.getPVSD(), "mainList"));
        // A failed detection also leaves no client behind.
        assertNull(DriveSession.getClient());
    }
}
