package com.welvibex;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;

import testsupport.App;
import testsupport.DriveStandIn;
import testsupport.MidletRunner;
import unnamed.FileBrowser;

@RunWith(MidletRunner.class)
public class LoadProfileTest {

    @Test
    public void theProfileChosenInTheWorkspaceIsWhatMyMenuLists() throws Exception {
        DriveStandIn.start();
        App app = App.start();
        // A one-parameter menu file, which the browser shows under c/PowerMobile/.
        Files.write(new File(App.WORKSPACE, "pump.xml").toPath(), ("<menu title=\"Pump\"><p code=\"LSP\""
                + " designation=\"Low speed\" Adl=\"3105\" type=\"dec\" access=\"RW\"/></menu>").getBytes("UTF-8"));
        app.press("Menu");
        app.choose("Load profile");
        app.await("the file browser", d -> d instanceof FileBrowser);
        // Leaving the browser once must not stop it from opening again.
        app.press("Back");
        app.choose("Load profile");
        app.choose("c/");
        app.choose("PowerMobile/");
        app.choose("pump.xml");
        // Choosing the file takes the program back to the main menu.
        app.await("the main menu", d -> d == App.screen(app.midlet, "menuList"));
        app.press("Back");
        app.connect("ATV71HU15N4");
        app.choose("My menu");
        app.press("Continue");
        // My menu now lists only the file's parameter, under the file's title.
        assertEquals("List \"Pump\" [LSP Low speed]", App.describe(app.await("My menu", d -> "Pump".equals(d.getTitle()))));
    }
}
