package com.welvibex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.lcdui.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import testsupport.App;
import testsupport.DriveStandIn;
import testsupport.MidletRunner;

@RunWith(MidletRunner.class)
public class ProgramStartTest {

    @Test
    public void firstRunMakesTheWorkspaceThenTheDriveMenuOfTheModelShows() throws Exception {
        DriveStandIn.start();
        App app = App.start();
        assertTrue(new File(App.WORKSPACE, "configuration").isDirectory());
        List menu = app.connect("ATV71HU15N4");
        assertEquals("Graphic keypad", menu.getString(0));
    }
}
