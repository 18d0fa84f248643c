package com.welvibex;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import unnamed.FileBrowser;

/**
 * Load profile: a file browser in which the user picks a profile, a menu file as MenuModel reads
 * it (kept in the workspace folder); the one chosen becomes the menu file that My menu shows.
 */
public final class LoadProfileController implements CommandListener {
    private final PowerMobile midlet;

    public LoadProfileController(PowerMobile midlet) {
        this.midlet = midlet;
    }

    /**
     * A new browser on every call, opened at the roots of the file system, so files added since
     * show up. Its listener is set before it is shown, as FileBrowser hands it every command.
     */
    public Displayable getProfileList() {
        FileBrowser browser = new FileBrowser(midlet.getDisplay());
        browser.addCommand(midlet.getBackCommand());
        browser.setCommandListener(this);
        return browser;
    }

    /**
     * The chosen file goes to AtvConnectionScreens, which loads it into My menu and stores it as
     * the menu URL; then, as on Back, the main menu shows again.
     */
    public void commandAction(Command command, Displayable displayable) {
        if (command == FileBrowser.selectCommand) {
            // The browser and its select command are passed on unchanged, so the receiver reads
            // the chosen file from it.
            midlet.getPVSD().commandAction(command, displayable);
        }
        // This runs for every command, Back included, so any command leaves the browser.
        midlet.switchDisplayable(null, midlet.getPowerMobileMenuList());
    }
}
